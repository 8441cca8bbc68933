package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmevel.play_tool.CPlayParams;
import com.obmevel.widget.TimeAlgorithm;
import com.obmevel.widget.TimeAxis;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import vv.android.params.PlaybackGetMinListItem;
import vv.playlib.CPlayerEx;
import vv.playlib.OnPlayerCallbackListener;
import vv.ppview.PpviewClientInterface;

/**
 * The recordings of one camera (extra "item", a CPlayParams), a day at a time: the device lists
 * the recorded minutes of the day, the time axis shows them, and letting go of the axis plays the
 * recording from the time under its centre line. The axis then follows the playback.
 */
public class VideoPlayBackActivityEx extends Activity implements OnPlayerCallbackListener {
	protected CPlayParams params;
	/** The day shown, "yyyy-MM-dd"; today unless set before onCreate. */
	protected String date;
	protected TextView playback_txt_info;
	protected TimeAxis time_axis;
	private TextView playback_txt_date;
	private ProgressBar playback_pb;
	private CPlayerEx player;
	private String uuid = "";
	private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private final Handler handler = new Handler();
	private final PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();

	/** Once a second while playing: the time of the frame shown. */
	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			long time = player.getFrameLocalTime();
			if (time > 0) {
				onPlayTime(time);
			}
			handler.postDelayed(this, 1000);
		}
	};

	/** The extra that holds the CPlayParams. */
	protected String paramsKey() {
		return "item";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_playback);
		params = (CPlayParams) getIntent().getSerializableExtra(paramsKey());
		((TextView) findViewById(R.id.txt_title)).setText(params.chl_name);
		playback_txt_date = (TextView) findViewById(R.id.playback_txt_date);
		playback_txt_info = (TextView) findViewById(R.id.playback_txt_info);
		playback_pb = (ProgressBar) findViewById(R.id.playback_pb);
		time_axis = (TimeAxis) findViewById(R.id.time_axis);
		time_axis.setOnValueChangeListener(new TimeAxis.OnValueChangeListener() {
			@Override
			public void onValueChange(TimeAlgorithm value) {
			}

			@Override
			public void onStartValueChange(TimeAlgorithm value) {
				// The axis is the user's while it is dragged.
				handler.removeCallbacks(ticker);
			}

			@Override
			public void onStopValueChange(TimeAlgorithm value) {
				startPlayback(value.getSecondOfDay() / 60);
			}
		});
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_return:
					finish();
					break;
				case R.id.playback_btn_pre:
					showDay(addDays(-1));
					break;
				case R.id.playback_btn_next:
					showDay(addDays(1));
					break;
				}
			}
		};
		findViewById(R.id.btn_return).setOnClickListener(onClick);
		findViewById(R.id.playback_btn_pre).setOnClickListener(onClick);
		findViewById(R.id.playback_btn_next).setOnClickListener(onClick);

		player = new CPlayerEx(this, 0, this, params.fishEyeInfo);
		player.setPlayMode(1);
		player.setSurfaceview1((GLSurfaceView) findViewById(R.id.playback_sfv));
		onvif_c2s.setOnPlaybackListCallback(playbackListCallback);
		showDay(date != null ? date : dayFormat.format(new Date()));
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopPlayback();
	}

	@Override
	protected void onDestroy() {
		onvif_c2s.setOnPlaybackListCallback(null);
		super.onDestroy();
	}

	private String addDays(int days) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(dayFormat.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		c.add(Calendar.DAY_OF_MONTH, days);
		return dayFormat.format(c.getTime());
	}

	/** Stops the playback and asks the device for the recordings of that day. */
	private void showDay(String day) {
		stopPlayback();
		date = day;
		playback_txt_date.setText(day);
		playback_txt_info.setText("");
		time_axis.setDate(day);
		time_axis.setMinList(null);
		onvif_c2s.c2d_get_playback_list_fun(params.dev_id, params.user, params.pass, params.chl_id, day);
	}

	/** Plays the recording of the day shown from that minute of the day. */
	protected void startPlayback(int startMin) {
		stopPlayback();
		time_axis.setValue(startMin * 60);
		playback_pb.setVisibility(View.VISIBLE);
		uuid = "" + System.currentTimeMillis();
		player.startPlayback(params.dev_id, params.user, params.pass, params.chl_id, date, startMin, uuid);
	}

	protected void stopPlayback() {
		handler.removeCallbacks(ticker);
		uuid = "";
		player.stopPlay();
		playback_pb.setVisibility(View.GONE);
	}

	/** time: seconds of local wall-clock time of the frame shown. */
	protected void onPlayTime(long time) {
		time_axis.setValue((int) (time % (24 * 3600)));
	}

	/** Called on a worker thread. */
	private final PpviewClientInterface.OnPlaybackListCallbackListener playbackListCallback = new PpviewClientInterface.OnPlaybackListCallbackListener() {
		@Override
		public void on_playback_list_callback(final int nResult, final String devId, final int chlId, final String day,
				final ArrayList<PlaybackGetMinListItem> list) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// An answer for another camera or an earlier day is stale.
					if (!day.equals(date) || chlId != params.chl_id || !devId.equals(params.dev_id)) {
						return;
					}
					if (nResult != 200) {
						playback_txt_info.setText(getString(R.string.playback_list_fail) + nResult);
					} else if (list == null || list.isEmpty()) {
						playback_txt_info.setText(R.string.playback_no_record);
					} else {
						time_axis.setMinList(list);
					}
				}
			});
		}
	};

	@Override
	public void OnPlayStatusChanged(int index, int status, String tag, int progress) {
		if (!uuid.equals(tag)) {
			return;
		}
		playback_pb.setVisibility(View.GONE);
		if (status == 1) {
			playback_txt_info.setText(R.string.playback_playing);
			handler.removeCallbacks(ticker);
			handler.post(ticker);
		} else {
			stopPlayback();
			playback_txt_info.setText(R.string.playback_fail);
		}
	}

	@Override
	public void GetWidthAndHeight(int index, int width, int height) {
	}

	@Override
	public void OnAudiosStatusChanged(int index, int audio_status, int p2ptalk_status, int playHandler, int sendSize) {
	}

	@Override
	public void OnCaptureEnable(int index) {
	}
}
