/*
 * Adapts the device list held by the shared dev_list_manager_Ex singleton to rows of a ListView.
 * Each row shows a device's name, maker, model and state, and has a button that deletes the device
 * after a confirmation dialog. After a deletion the adapter posts message 0x103 to
 * MainActivity_Ex.mainHandler instead of refreshing itself. A refresh happens only when reset_list
 * is called, which fetches the manager's list again.
 */
package com.MelneBex.view_dev_manager_ex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.MelneBex.MainActivity_Ex;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.view_dev_manager.lv_dev_item;

import java.util.ArrayList;

public class listview_dev_adapter_Ex extends BaseAdapter{	
	Context m_Context = null;
	
	dev_list_manager_Ex manager = dev_list_manager_Ex.getInstance();
	ArrayList<lv_dev_item> m_dev_list = null;
	public listview_dev_adapter_Ex(Context m_Context) {
		this.m_Context = m_Context;
		// Holds the list reference the manager returns, so rows reflect that list until reset_list
		// fetches it again.
		m_dev_list = manager.get_dev_list();
	}

	/**
	 * Call after the manager's list changes so the ListView re-queries getCount and getView.
	 */
	public void reset_list(){
		m_dev_list = manager.get_dev_list();
		this.notifyDataSetChanged(); 
	}
	
	@Override
	public int getCount() {
		// Assumes the manager returned a non-null list, since there is no null check here.
		return m_dev_list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Bounds-checked lookup used by the item-click handler; with three devices, position 3 gives
	 * null instead of an exception.
	 */
	public lv_dev_item getDevItem(int position) {
		if(position >= 0 && position < getCount())
			return m_dev_list.get(position);

		return null;
	}
	
	
	/**
	 * Caches the row's child views in the row's tag, so recycled rows skip repeated findViewById
	 * calls.
	 */
	public class viewholder {
		public TextView tv_name;
		public TextView tv_factory;
		public TextView tv_type;
		public TextView tv_state;
		public Button item_manage_btn;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		final   lv_dev_item cur_item = m_dev_list.get(position);
		
		if (cur_item != null) {
				// A fresh holder is created on every call but is replaced by the cached one when a
				// recycled view is passed in.
				viewholder holder = new viewholder();

				if (convertView == null) {
					convertView = LayoutInflater.from(this.m_Context).inflate(R.layout.item_dev_manage, null);

					holder.tv_name = (TextView) convertView.findViewById(R.id.item_manage_tv_name);
					holder.tv_factory = (TextView) convertView.findViewById(R.id.item_manage_tv_factory);
					holder.tv_type = (TextView) convertView.findViewById(R.id.item_manage_tv_model);
					holder.tv_state = (TextView) convertView.findViewById(R.id.item_manage_tv_state);
					holder.item_manage_btn = (Button) convertView.findViewById(R.id.item_manage_btn);

					convertView.setTag(holder);
				} else {
					holder = (viewholder) convertView.getTag();
				}
				
				holder.tv_name.setText(cur_item.m_name);
				holder.tv_factory.setText(cur_item.m_factory);
				holder.tv_type.setText(cur_item.m_type);
				// The listener is set again on every bind so that a recycled row deletes the item
				// it currently shows, not the one it showed before.
				holder.item_manage_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteDev(cur_item);
					}
				});
				
				// State 1 shows online in orange, 2 shows the pass_bug string in red, and any
				// other value shows offline in gray.
				if (cur_item.m_state == 1) {
					holder.tv_state.setText(R.string.on_line);
					holder.tv_state.setTextColor(m_Context.getResources().getColor(R.color.orange));
				} else if (cur_item.m_state == 2){
					holder.tv_state.setText(R.string.pass_bug);
					holder.tv_state.setTextColor(m_Context.getResources().getColor(R.color.red));
				} else {
					holder.tv_state.setText(R.string.off_line);
					holder.tv_state.setTextColor(m_Context.getResources().getColor(R.color.text_gray));
				}
				view = convertView;
		}
		
		// Null when the list entry at this position is null.
		return view;
	}
	
	/**
	 * Asks for confirmation first; cancel only closes the dialog.
	 */
	private void deleteDev(final lv_dev_item item) {
		new AlertDialog.Builder(m_Context)
        .setTitle(R.string.delete_dev)
        .setIcon(android.R.drawable.ic_dialog_info)
        .setPositiveButton(m_Context.getText(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	// Deletes through the singleton by device id, then lets the main activity's
                	// handler react to 0x103.
                	dev_list_manager_Ex.getInstance().delete_dev(item.m_devid);
                	MainActivity_Ex.mainHandler.sendEmptyMessage(0x103);	
                }
            })
        .setNegativeButton(m_Context.getText(android.R.string.cancel), null)
        .show();
	}
}
