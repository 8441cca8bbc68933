/*
 * Lists the recorded spans of one camera channel for a chosen day and opens the player from that
 * list. changeDay moves the calendar, formats the day into date, clears the list and asks the
 * device. The callback fills the adapter only when its device, channel and date match the current
 * ones. A tap on any span opens playback with the channel's parameters; which span was tapped is
 * not passed on.
 */
package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevel.play_tool.CPlayParams;
import com.obmevel.view_camera.listview_group_item;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import vv.android.params.PlaybackGetMinListItem;
import vv.ppview.PpviewClientInterface;

/**
 * A camera's recordings, one day at a time: the recorded spans its device reports for the day. A
 * tap on a span opens the playback screen of the camera, as SetCameraActivity does.
 */
public class CameraRecordActivity extends Activity {
	private listview_group_item cam_item;
	/**
	 * Starts at today. Each arrow moves it one day, with no limit either way.
	 */
	private Calendar day = Calendar.getInstance();
	/**
	 * The day last requested. Answers are matched against this string.
	 */
	private String date;
	private TextView text_date;
	private ArrayAdapter<String> adapter;
	private PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_record);
		cam_item = (listview_group_item) getIntent().getSerializableExtra("cam_item");
		text_date = (TextView) findViewById(R.id.record_date);
		ListView list = (ListView) findViewById(R.id.record_list);
		list.setEmptyView(findViewById(R.id.record_empty));
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toPlayBack();
			}
		});
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.btn_return)
					finish();
				else
					changeDay(v.getId() == R.id.record_prev ? -1 : 1);
			}
		};
		findViewById(R.id.btn_return).setOnClickListener(onClick);
		findViewById(R.id.record_prev).setOnClickListener(onClick);
		findViewById(R.id.record_next).setOnClickListener(onClick);
		// Set before the first request so that its answer has a listener.
		onvif_c2s.setOnPlaybackListCallback(onPlaybackListCallback);
		// A step of zero shows today and requests its spans.
		changeDay(0);
	}

	@Override
	protected void onResume() {
		// Single-slot listener: the playback screen sets its own.
		onvif_c2s.setOnPlaybackListCallback(onPlaybackListCallback);
		super.onResume();
	}

	private void changeDay(int days) {
		// Calendar.add carries into the month and year, so a step back from the first of a month
		// lands on the last day of the month before.
		day.add(Calendar.DAY_OF_MONTH, days);
		// Locale.US keeps the digits the same whatever the device locale, so the string can be
		// compared with the date the callback returns.
		date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
		text_date.setText(date);
		// Cleared before the request, so the empty view shows while the answer is awaited and also
		// when it fails.
		adapter.clear();
		onvif_c2s.c2d_get_playback_list_fun(cam_item.m_devid, cam_item.m_dev_user, cam_item.m_dev_pass,
				cam_item.m_chlid, date);
	}

	/** The same parameters SetCameraActivity.toPlayBack hands the playback screen. */
	private void toPlayBack() {
		// A camera whose state is not 1 ignores the tap.
		if (cam_item.m_state != 1)
			return;
		// process_stream runs once for this item, before its main and sub stream fields are read.
		if (!cam_item.is_stream_process)
			cam_item.process_stream();
		CPlayParams params = new CPlayParams();
		params.dev_id = cam_item.m_devid;
		params.user = cam_item.m_dev_user;
		params.pass = cam_item.m_dev_pass;
		params.chl_name = cam_item.m_title;
		params.chl_id = cam_item.m_chlid;
		params.chl_port = cam_item.m_pos;
		params.mainstream = cam_item.main_stream.stream_url;
		params.substream = cam_item.sub_stream.stream_url;
		params.main_id = cam_item.main_stream.stream_id;
		params.sub_id = cam_item.sub_stream.stream_id;
		params.main_frame_rate = cam_item.main_stream.frame_rate;
		params.sub_frame_rate = cam_item.sub_stream.frame_rate;
		params.shared = cam_item.m_shared;
		params.cloudId = cam_item.m_ptz;
		// The rtsp fields repeat the sub stream's url, id and frame rate.
		params.rtsp_url = cam_item.sub_stream.stream_url;
		params.rtsp_id = cam_item.sub_stream.stream_id;
		params.frame_rate = cam_item.sub_stream.frame_rate;
		params.uid = cam_item.m_id;
		params.ifp2ptalk = cam_item.voicetalk_type;
		params.play_type = cam_item.play_type;
		params.fishEyeInfo = cam_item.fishEyeInfo;
		Intent intent = new Intent(this, VideoPlayBackActivityEx.class);
		intent.putExtra("item", params);
		startActivity(intent);
	}

	PpviewClientInterface.OnPlaybackListCallbackListener onPlaybackListCallback = new PpviewClientInterface.OnPlaybackListCallbackListener() {
		@Override
		public void on_playback_list_callback(final int nResult, final String devId, final int chlId,
				final String listDate, final ArrayList<PlaybackGetMinListItem> list) {
			// The date comparison and the adapter changes both run on the UI thread, the same
			// thread changeDay runs on.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// An answer for another camera or an earlier day is dropped.
					if (!cam_item.m_devid.equals(devId) || chlId != cam_item.m_chlid || !listDate.equals(date))
						return;
					// A non-200 result shows its code after the error text and leaves the list
					// empty.
					if (nResult != 200) {
						Toast.makeText(CameraRecordActivity.this, getString(R.string.add_info_three) + nResult,
								Toast.LENGTH_SHORT).show();
						return;
					}
					// Minutes from midnight become hh:mm. For example, start_min 605 and end_min
					// 630 show as 10:05 - 10:30.
					for (PlaybackGetMinListItem item : list)
						adapter.add(String.format(Locale.US, "%02d:%02d - %02d:%02d", item.start_min / 60,
								item.start_min % 60, item.end_min / 60, item.end_min % 60));
				}
			});
		}
	};
}
