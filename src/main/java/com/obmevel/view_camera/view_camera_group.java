/*
 * Builds the camera-group screen: it inflates the group layout, binds a list adapter to the list
 * view, and wires the filter buttons, the multi-select toggle and the bottom play bar. The static
 * handler receives numbered messages from elsewhere and passes each one to a matching adapter
 * call. Selection mode is tracked by ifSelecting and mirrored in the adapter's list mode. The
 * bottom bar's "(n)" text is kept up to date through the adapter callback. Calls that need the
 * parent screen are forwarded to view_mycamera, and alarm playback launches VideoPlayBackActivity
 * with a CPlayParams built from a list item.
 */
package com.obmevel.view_camera;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevel.p2ponvif_professional.MainActivity;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.p2ponvif_professional.VideoPlayBackActivity;
import com.obmevel.play_tool.CPlayParams;
import com.obmevel.playback_tool.OnListViewListAdapterCallbackListener;

public class view_camera_group implements OnListViewListAdapterCallbackListener {
	/**
	 * Static, so each new instance replaces the view that getView returns for every instance.
	 */
	private static View m_View = null;
	listview_group_adapter adapter;
	private Context m_Context = null;
	private RelativeLayout group_top_rl;
	private LinearLayout view_group_ll_select;
	private Button view_group_btn_selectmore, view_group_btn_all,
			view_group_btn_on_line, view_group_btn_off_line;
	/**
	 * True while multi-select is on; the select-more button reads it to decide whether a click
	 * enters or leaves selection mode.
	 */
	private boolean ifSelecting = false;
	private RelativeLayout view_group_bottom_rl;
	private TextView view_group_bottom_text;
	private RelativeLayout myToolLayout;
	private LinearLayout myButtonLiner;
	private ListView myListvivew;
	private view_mycamera m_parent;
	listview_manager manager;

	/**
	 * Static and reassigned by every constructor, so messages reach only the handler of the most
	 * recently built instance.
	 */
	public static Handler group_gandler = null;

	public view_camera_group(Context context, view_mycamera parent) {
		m_Context = context;
		m_parent = parent;
		manager = listview_manager.getInstance(m_Context);
		m_View = LayoutInflater.from(m_Context).inflate(R.layout.view_group,
				null);
		group_top_rl = (RelativeLayout) m_View
				.findViewById(R.id.group_top_rl);
		view_group_ll_select = (LinearLayout) m_View
				.findViewById(R.id.view_group_ll_select);
		view_group_btn_selectmore = (Button) view_group_ll_select
				.findViewById(R.id.view_btn_selectmore);
		view_group_btn_selectmore.setOnClickListener(BtnOnclick);
		view_group_btn_all = (Button) view_group_ll_select
				.findViewById(R.id.view_btn_all);
		view_group_btn_all.setOnClickListener(buttonOnClickListener);
		view_group_btn_on_line = (Button) view_group_ll_select
				.findViewById(R.id.view_btn_on_line);
		view_group_btn_on_line.setOnClickListener(buttonOnClickListener);
		view_group_btn_off_line = (Button) view_group_ll_select
				.findViewById(R.id.view_btn_off_line);
		view_group_btn_off_line.setOnClickListener(buttonOnClickListener);

		view_group_bottom_rl = (RelativeLayout) m_View
				.findViewById(R.id.view_group_bottom_rl);
		view_group_bottom_rl.setVisibility(View.GONE);
		view_group_bottom_rl.setOnClickListener(buttonOnClickListener);
		view_group_bottom_text = (TextView) m_View
				.findViewById(R.id.view_group_bottom_text);

		myToolLayout = (RelativeLayout) m_View
				.findViewById(R.id.view_group_rl_top);
		myButtonLiner = (LinearLayout) m_View
				.findViewById(R.id.view_group_ll_top);
		myListvivew = (ListView) m_View.findViewById(R.id.view_group_listview);
		myListvivew.setOnItemClickListener(itemClick);

		adapter = new listview_group_adapter(context, myButtonLiner, this,this);
		// The list starts at the manager's root group; the adapter walks deeper groups itself
		// through toNextFloor.
		adapter.ResetGroupList(manager.getrootid(), true);
		myListvivew.setAdapter(adapter);

		// Created without a Looper argument, so the handler runs on the looper of the thread that
		// builds this view.
		group_gandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				listview_manager m_manager = listview_manager
						.getInstance(m_Context);
				switch (msg.what) {
				case 200:
					adapter.RefereshListView();
					break;
				case 201:
					// arg2 picks which adapter update runs: 0 updates the list status with arg1,
					// and any other value updates the alert status.
					if (msg.arg2 == 0) {
						adapter.list_status_change((String) msg.obj, msg.arg1);
					} else {
						adapter.alert_status_change((String) msg.obj, msg.arg1);
					}
					break;
				case 202:
					adapter.list_private_change((String) msg.obj, msg.arg1);
					break;
				case 203:
					String cam_id = (String) msg.obj;
					listview_group_array array = m_manager
							.getReference_cameraarray();
					adapter.toPlayCam(array.getitem(cam_id));
					break;
				case 204:
					String play_cam_id = (String) msg.obj;
					// arg1 is an int here and is widened to the long that toAlarmPlayCam takes.
					long playTime = msg.arg1;
					int alarmTime = msg.arg2;
					listview_group_array array2 = m_manager
							.getReference_cameraarray();
					adapter.toAlarmPlayCam(array2.getitem(play_cam_id),
							playTime, alarmTime);
					break;
				case 1000:
					adapter.RefereshListView();
					break;
				case 1001:
					// The adapter stack is reset before the refresh, so the redraw reflects the
					// cleared stack.
					adapter.reset_stack();
					adapter.RefereshListView();
					break;
				case 1002:
					adapter.setAlarmState((String) msg.obj, msg.arg1);
					break;
				}
				// Called after every case, including codes this switch does not handle.
				super.handleMessage(msg);
			}
		};
	}

	public void set_cur_groupid(String groupid) {
		adapter.set_cur_groupid(groupid);
	}

	public void DealMsg200() {
		adapter.RefereshListView();
	}

	public void setTopVisible() {
		group_top_rl.setVisibility(View.VISIBLE);
	}

	public void setTopToGone() {
		group_top_rl.setVisibility(View.GONE);
	}

	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The clicked row position goes straight to the adapter, which decides whether to open
			// a subgroup or do something else.
			adapter.toNextFloor(arg2);
		}
	};

	private void selectAll() {
		// The All and Offline buttons use left and right orange drawables, while Online gets a
		// flat orange colour, so the three read as one segmented control.
		view_group_btn_all
				.setBackgroundResource(R.drawable.png_btn_background_orange_l);
		view_group_btn_all.setTextColor(m_Context.getResources().getColor(
				R.color.white));
		view_group_btn_on_line.setBackgroundColor(m_Context.getResources()
				.getColor(R.color.no_color));
		view_group_btn_on_line.setTextColor(m_Context.getResources().getColor(
				R.color.text_gray));
		view_group_btn_off_line.setBackgroundColor(m_Context.getResources()
				.getColor(R.color.no_color));
		view_group_btn_off_line.setTextColor(m_Context.getResources().getColor(
				R.color.text_gray));
	}

	private void selectOnline() {
		view_group_btn_all.setBackgroundColor(m_Context.getResources()
				.getColor(R.color.no_color));
		view_group_btn_all.setTextColor(m_Context.getResources().getColor(
				R.color.text_gray));
		view_group_btn_on_line.setBackgroundColor(m_Context.getResources()
				.getColor(R.color.orange));
		view_group_btn_on_line.setTextColor(m_Context.getResources().getColor(
				R.color.white));
		view_group_btn_off_line.setBackgroundColor(m_Context.getResources()
				.getColor(R.color.no_color));
		view_group_btn_off_line.setTextColor(m_Context.getResources().getColor(
				R.color.text_gray));
	}

	private void selectOffline() {
		view_group_btn_all.setBackgroundColor(m_Context.getResources()
				.getColor(R.color.no_color));
		view_group_btn_all.setTextColor(m_Context.getResources().getColor(
				R.color.text_gray));
		view_group_btn_on_line.setBackgroundColor(m_Context.getResources()
				.getColor(R.color.no_color));
		view_group_btn_on_line.setTextColor(m_Context.getResources().getColor(
				R.color.text_gray));
		view_group_btn_off_line
				.setBackgroundResource(R.drawable.png_btn_background_orange_r);
		view_group_btn_off_line.setTextColor(m_Context.getResources().getColor(
				R.color.white));
	}

	public void updateHotImageview() {
		m_parent.updateHotImageview();
	}

	public void HostListAddNewItem(listview_group_item item) {
		m_parent.HostListAddNewItem(item);
	}
	public void display_all_group_view(){
		m_parent.display_all_group_view();
	}

	public void setToolbarVisable(boolean isVisable) {
		if (!isVisable) {
			myToolLayout.setVisibility(View.GONE);
		} else {
			myToolLayout.setVisibility(View.VISIBLE);
		}
	}

	public void scrolltopos(int pos) {
		// smoothScrollToPosition only exists from API level 8, so older devices jump with
		// setSelection instead.
		if (Build.VERSION.SDK_INT >= 8) {
			myListvivew.smoothScrollToPosition(pos);
		} else {
			myListvivew.setSelection(pos);
		}
	}

	public View getView() {
		return m_View;
	}

	View.OnClickListener BtnOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.view_btn_selectmore:
				if (ifSelecting) {
					noSearch();
				} else {
					isSearch();
				}
				break;
			}
		}
	};

	private void isSearch() {
		ifSelecting = true;
		view_group_btn_selectmore
				.setBackgroundResource(R.drawable.linearlayout_background_orange_nostroke);
		view_group_btn_selectmore.setTextColor(m_Context.getResources()
				.getColor(R.color.white));
		// Mode 1 turns on row selection in the adapter; noSearch sets it back to 0.
		adapter.set_list_mode(1);
		view_group_bottom_rl.setVisibility(View.VISIBLE);
		MainActivity.mainHandler.sendEmptyMessage(222);
	}

	/**
	 * Public so other code can force selection mode off; it also resets the counter text to "(0)",
	 * because the adapter callback may not report a count of zero.
	 */
	public void noSearch() {
		ifSelecting = false;
		view_group_btn_selectmore
				.setBackgroundResource(R.drawable.linearlayout_background_black_nostroke);
		view_group_btn_selectmore.setTextColor(m_Context.getResources()
				.getColor(R.color.text_gray));
		adapter.set_list_mode(0);
		MainActivity.mainHandler.sendEmptyMessage(221);
		view_group_bottom_text.setText("(0)");
		view_group_bottom_rl.setVisibility(View.GONE);
	}

	View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.view_btn_all:
				selectAll();
				// The filter values are -1 for all, 1 for online and 0 for offline; the matching
				// select method restyles the buttons before the adapter filters.
				adapter.filter_state_change(-1);
				break;
			case R.id.view_btn_on_line:
				selectOnline();
				adapter.filter_state_change(1);
				break;
			case R.id.view_btn_off_line:
				selectOffline();
				adapter.filter_state_change(0);
				break;
			case R.id.view_group_bottom_rl:
				// Playback starts only when something is selected, but selection mode is closed
				// either way, so tapping the bar with nothing selected just exits the mode.
				if (adapter.selected_count > 0) {
					adapter.toPlaySelectChannel();
				}
				noSearch();
				break;
			}
		}
	};

	@Override
	public void OnItemSelectedCountChanged(int selected_count) {
		view_group_bottom_text.setText("(" + selected_count + ")");
	}
	
	public void toPlayAlarmBack(listview_group_item item,String time){
		if(item==null){
			return;
		}
		// Only items whose m_state is 1 go on; any other state returns without opening playback.
		if (item.m_state != 1) {
			// 设备不在线
			return;
		}
		CPlayParams params = new CPlayParams();
		params.dev_id = item.m_devid;
		params.user = item.m_dev_user;
		params.pass = item.m_dev_pass;
		params.chl_name = item.m_title;
		params.chl_id = item.m_chlid;
		params.chl_port = item.m_pos;
		// Stream details are worked out lazily on first use; if either stream is still null
		// afterwards, no activity is launched.
		if (!item.is_stream_process)
			item.process_stream();
		if (item.main_stream == null || item.sub_stream == null) return;
		
		params.mainstream = item.main_stream.stream_url;
		params.substream = item.sub_stream.stream_url;
		params.main_id = item.main_stream.stream_id;
		params.sub_id = item.sub_stream.stream_id;
		params.main_frame_rate = item.main_stream.frame_rate;
		params.sub_frame_rate = item.sub_stream.frame_rate;
		params.shared = item.m_shared;
		params.cloudId = item.m_ptz;
		// The RTSP fields and frame rate are taken from the sub stream, not the main stream.
		params.rtsp_url = item.sub_stream.stream_url;
		params.rtsp_id = item.sub_stream.stream_id;
		params.frame_rate = item.sub_stream.frame_rate;
		params.uid = item.m_id;
		params.ifp2ptalk = item.voicetalk_type;
		params.play_type = item.play_type;
		Intent intent_playback = new Intent();
		intent_playback.setClass(m_Context,
				VideoPlayBackActivity.class);
		intent_playback.putExtra("item", params);
		intent_playback.putExtra("alarmtime", time);
		m_Context.startActivity(intent_playback);
	}
}
