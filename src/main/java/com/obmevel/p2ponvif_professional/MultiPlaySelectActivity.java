/*
 * Lists the cameras that are not offline as multiple-choice rows. On the play button, it copies
 * each ticked camera into the shared CPlayParamsList and opens the multi-channel player. cams and
 * the adapter's names are filled in the same loop, so row i of the ListView is cams index i. The
 * shared play list is rebuilt from scratch on every press.
 */
package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obmevel.play_tool.CPlayParams;
import com.obmevel.play_tool.CPlayParamsList;
import com.obmevel.tool.ToastUtils;
import com.obmevel.view_camera.listview_group_item;
import com.obmevel.view_camera.listview_manager;

import java.util.ArrayList;

/**
 * Ticks several cameras of the camera list and plays them together, as the list page's select
 * mode does.
 */
public class MultiPlaySelectActivity extends Activity {
	private ListView multi_play_list;
	/**
	 * Index-aligned with the adapter rows: it holds only the cameras offered here, not the whole
	 * camera list.
	 */
	private final ArrayList<listview_group_item> cams = new ArrayList<listview_group_item>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_play_select);
		// As in the list page's select mode, offline cameras cannot be chosen.
		ArrayList<String> names = new ArrayList<String>();
		// For example, a list of A (online), B (state 0) and C (online) gives cams = [A, C], so
		// ticking row 1 plays C.
		for (listview_group_item item : listview_manager.getInstance(this).getReference_cameralist()) {
			if (item.m_state != 0) {
				cams.add(item);
				names.add(item.m_title);
			}
		}
		multi_play_list = (ListView) findViewById(R.id.multi_play_list);
		multi_play_list.setEmptyView(findViewById(R.id.multi_play_empty));
		multi_play_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.multi_play_btn_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toPlaySelectChannel();
			}
		});
	}

	/** Fills the shared play list with the ticked cameras, as the list adapters do, and plays it. */
	private void toPlaySelectChannel() {
		ArrayList<CPlayParams> list = CPlayParamsList.get_instance().get_list();
		// The list is a shared singleton, so clearing it drops the channels of any earlier play
		// and leaves only this selection.
		list.clear();
		SparseBooleanArray checked = multi_play_list.getCheckedItemPositions();
		for (int i = 0; i < cams.size(); i++) {
			// Positions never ticked are absent from the sparse array and read as false.
			if (!checked.get(i)) {
				continue;
			}
			listview_group_item item = cams.get(i);
			// Runs before main_stream and sub_stream are read into the params below.
			item.process_stream();
			CPlayParams params = new CPlayParams();
			params.dev_id = item.m_devid;
			params.user = item.m_dev_user;
			params.pass = item.m_dev_pass;
			params.chl_name = item.m_title;
			params.chl_id = item.m_chlid;
			params.chl_port = item.m_pos;
			params.mainstream = item.main_stream.stream_url;
			params.substream = item.sub_stream.stream_url;
			params.main_id = item.main_stream.stream_id;
			params.sub_id = item.sub_stream.stream_id;
			params.main_frame_rate = item.main_stream.frame_rate;
			params.sub_frame_rate = item.sub_stream.frame_rate;
			params.shared = item.m_shared;
			params.cloudId = item.m_ptz;
			// rtsp_url, rtsp_id and frame_rate describe the stream now played, and they start as
			// the sub stream. The main-stream fields are carried alongside.
			params.rtsp_url = item.sub_stream.stream_url;
			params.rtsp_id = item.sub_stream.stream_id;
			params.frame_rate = item.sub_stream.frame_rate;
			params.uid = item.m_id;
			params.ifp2ptalk = item.voicetalk_type;
			params.play_type = item.play_type;
			params.fishEyeInfo = item.fishEyeInfo;
			list.add(params);
		}
		// If nothing is ticked, the shared list stays empty, the toast shows and this screen stays
		// open.
		if (list.isEmpty()) {
			ToastUtils.showShort(this, R.string.multi_play_none);
			return;
		}
		// The player the adapters open on Android 4 and later.
		startActivity(new Intent(this, PlayerActivityNewEx.class));
		// Closing this screen means leaving the player does not return to the selection.
		finish();
	}
}
