/*
 * Adapter that shows the shared device list as rows with name, factory, model and a coloured
 * state, each row with a button to delete that device. A delete goes through a confirm dialog,
 * then a progress dialog, then an asynchronous PpviewClientInterface call that uses the saved
 * account. The delete callback forwards the result to view_dev_manager's handler as message 101.
 * That handler's side is expected to call dismissDialog to close the progress dialog.
 */
package com.obmevel.view_dev_manager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obmevel.p2ponvif_professional.R;
import com.obmevel.view_more.SaveParammeter;

import java.util.ArrayList;

import vv.ppview.PpviewClientInterface;

public class listview_dev_adapter extends BaseAdapter {
	dev_list_manager manager = null;
	PpviewClientInterface onvif_c2s = null;
	/**
	 * Holds the same list object that dev_list_manager owns, so changes made through the manager
	 * show up here.
	 */
	ArrayList<lv_dev_item> m_dev_list = null;
	Context m_Context;
	SaveParammeter sp = null;
	public ProgressDialog m_LoginWaitDialog=null;

	public listview_dev_adapter(Context context) {
		manager = dev_list_manager.getInstance();
		onvif_c2s = PpviewClientInterface.getInstance();
		sp = SaveParammeter.getInstance();
		m_Context = context;
		// The delete callback is registered at construction and again before each delete request.
		m_dev_list = manager.get_dev_list();
		onvif_c2s.setOnDevDeleteCallback(deleteCallback);
		
	}

	public void reset_list() {
		// Fetching again returns the same list object; the call exists so the change is picked up
		// together with notifyDataSetChanged.
		m_dev_list = manager.get_dev_list();
		// 刷新控件
		notifyDataSetChanged();
	}

	public void list_status_change(String devId, int status) {
		// 在列表中找出对应的元素并改变状态
		for (int i = 0; i < m_dev_list.size(); i++) {
			// Only the first entry with a matching id is updated, then the loop stops.
			if (m_dev_list.get(i).m_devid.equals(devId)) {
				m_dev_list.get(i).m_state = status;
				break;
			}
		}
		// 刷新这个list
		m_dev_list = manager.get_dev_list();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return m_dev_list.size();
	}

	@Override
	public Object getItem(int arg0) {

		// The BaseAdapter accessor always returns null; row data comes from getDevItem instead.
		return null;
	}

	@Override
	public long getItemId(int arg0) {

		return 0;
	}

	// 根据在列表中的位置获取数据层的对应数据
	public lv_dev_item getDevItem(int position) {
		lv_dev_item cur_item = null;
		// Returns null for any position outside 0..count-1, for example -1 or a position equal to
		// getCount().
		if ((position >= 0) && (position < getCount())) {
			cur_item = m_dev_list.get(position);
		}
		return cur_item;
	}

	public class viewholder {
		public TextView tv_name = null;
		public TextView tv_factory = null;
		public TextView tv_type = null;
		public TextView tv_state = null;
		public Button item_manage_btn = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		View view = null;
		lv_dev_item cur_item = m_dev_list.get(position);
		if (cur_item != null) {
			final lv_dev_item _finalitem = cur_item;
			viewholder cur_holder = new viewholder();
			// A new row inflates the layout and stores its holder in the tag; a recycled row
			// reuses that holder, so the findViewById lookups happen once per row view.
			if (convertView == null) {
				convertView = LayoutInflater.from(m_Context).inflate(
						R.layout.item_dev_manage, null);
				cur_holder = new viewholder();
				cur_holder.tv_name = (TextView) convertView
						.findViewById(R.id.item_manage_tv_name);
				cur_holder.tv_factory = (TextView) convertView
						.findViewById(R.id.item_manage_tv_factory);
				cur_holder.tv_type = (TextView) convertView
						.findViewById(R.id.item_manage_tv_model);
				cur_holder.tv_state = (TextView) convertView
						.findViewById(R.id.item_manage_tv_state);
				cur_holder.item_manage_btn = (Button) convertView
						.findViewById(R.id.item_manage_btn);
				convertView.setTag(cur_holder);
			} else {
				cur_holder = (viewholder) convertView.getTag();
			}

			cur_holder.tv_name.setText(cur_item.m_name);
			cur_holder.tv_factory.setText(cur_item.m_factory);
			cur_holder.tv_type.setText(cur_item.m_type);
			// A new listener is set on every bind, because recycled rows must delete the item they
			// show now, not the one they were first built for.
			cur_holder.item_manage_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					deleteDev(_finalitem);
				}
			});
			// State 1 shows the online text in orange, state 2 shows the pass_bug text in red, and
			// every other value shows the offline text in gray.
			if (cur_item.m_state == 1) {
				cur_holder.tv_state.setText(R.string.on_line);
				cur_holder.tv_state.setTextColor(m_Context.getResources()
						.getColor(R.color.orange));
			} else if (cur_item.m_state == 2) {
				cur_holder.tv_state.setText(R.string.pass_bug);
				cur_holder.tv_state.setTextColor(m_Context.getResources()
						.getColor(R.color.red));
			} else {
				cur_holder.tv_state.setText(R.string.off_line);
				cur_holder.tv_state.setTextColor(m_Context.getResources()
						.getColor(R.color.text_gray));
			}

			view = convertView;
		}
		// Returns null if the list holds a null entry at this position.
		return view;
	}
	
	private void deleteDev(final lv_dev_item cur_item) {
		AlertDialog diaBuilder = new AlertDialog.Builder(m_Context)
				.setTitle(R.string.delete_dev)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton(m_Context.getText(android.R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 删除功能
								m_LoginWaitDialog = new ProgressDialog(
										m_Context);
								m_LoginWaitDialog.setMessage(m_Context
										.getResources().getString(
												R.string.dev_deleting));
								// The progress dialog is kept in m_LoginWaitDialog so
								// dismissDialog can close it when the result arrives.
								m_LoginWaitDialog.show();
								onvif_c2s.setOnDevDeleteCallback(deleteCallback);
								// Sends the saved user name and password with the device id, and
								// an empty string as the last argument.
								onvif_c2s
										.c2s_delete_dev_fun(
												SaveParammeter.getInstance(
														m_Context)
														.getStrUserName(),
												SaveParammeter.getInstance(
														m_Context)
														.getStrUserPass(),
												cur_item.m_devid,
												"");
							}
						})
				.setNegativeButton(m_Context.getText(android.R.string.cancel),
						null).show();
	}
	
	public void dismissDialog(){
		// Does nothing if no delete has been started yet.
		if(m_LoginWaitDialog!=null){
			m_LoginWaitDialog.dismiss();
		}
	}
	
	PpviewClientInterface.OnDeleteDevCallbackListener deleteCallback = new PpviewClientInterface.OnDeleteDevCallbackListener() {

		@Override
		public void on_delete_dev_callback(int nResult, String devid,
				Object m_usrtag) {
			Log.i("info", "listview_dev_adapter    delete_dev   nResult="
					+ nResult + "    devid=" + devid + "     mtag=" + m_usrtag);
			// arg1 carries the result code and obj the device id; the handler decides what to do
			// with them.
			Message message = new Message();
			message.what = 101;
			message.arg1 = nResult;
			message.obj = devid;
			view_dev_manager.dev_handler.sendMessage(message);
		}
	};

}
