package com.obmevel.p2ponvif_professional;

import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The recording of one alarm (extras "CPlayParams", "PlayTime" = the event time in seconds,
 * "AlarmTime" = the length of its recording in seconds): the playback screen on the event's day,
 * playing from the event's minute until the recording's length has passed the event time.
 */
public class PlayAlarmActivity extends VideoPlayBackActivityEx {
	/** Seconds of local wall-clock time, the measure of the player's frame time. */
	private long endTime;

	@Override
	protected String paramsKey() {
		return "CPlayParams";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		long time = getIntent().getLongExtra("PlayTime", 0) * 1000L;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
		endTime = (time + c.getTimeZone().getOffset(time)) / 1000 + getIntent().getIntExtra("AlarmTime", 0);
		super.onCreate(savedInstanceState);
		startPlayback(c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE));
	}

	@Override
	protected void onPlayTime(long time) {
		super.onPlayTime(time);
		if (time >= endTime) {
			stopPlayback();
			playback_txt_info.setText(R.string.playback_alarm_end);
		}
	}
}
