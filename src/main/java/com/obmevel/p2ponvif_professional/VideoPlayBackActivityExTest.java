/*
 * Test screen for the TimeAxis widget: it fixes the date, supplies four recorded ranges and logs
 * the widget's value callbacks. No playback happens; the logs show what the axis reports when it
 * is dragged.
 */
package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.obmevel.widget.TimeAlgorithm;
import com.obmevel.widget.TimeAxis;

import java.util.ArrayList;

import vv.android.params.PlaybackGetMinListItem;

public class VideoPlayBackActivityExTest extends Activity {
	private TimeAxis test_TimeAxis;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoplayback_ex);
		test_TimeAxis = (TimeAxis) findViewById(R.id.time_axis);
		// The date is fixed so the axis always draws the same day, whatever the current date.
		test_TimeAxis.setDate("2017-02-03");
		// The four ranges are in ascending order and do not overlap. This includes a short one
		// (972–975) next to a wide one (40–500), so both short and long segments appear on the
		// axis.
		ArrayList<PlaybackGetMinListItem> list = new ArrayList<PlaybackGetMinListItem>();
		PlaybackGetMinListItem item1 = new PlaybackGetMinListItem();
		item1.start_min = 2;
		item1.end_min = 22;
		
		PlaybackGetMinListItem item2 = new PlaybackGetMinListItem();
		item2.start_min = 40;
		item2.end_min = 500;
		
		PlaybackGetMinListItem item3 = new PlaybackGetMinListItem();
		item3.start_min = 666;
		item3.end_min = 888;
		
		PlaybackGetMinListItem item4 = new PlaybackGetMinListItem();
		item4.start_min = 972;
		item4.end_min = 975;
		list.add(item1);
		list.add(item2);
		list.add(item3);
		list.add(item4);
		test_TimeAxis.setMinList(list);
		// The start, change and stop callbacks each log the value's getData() output. This lets
		// you follow a whole drag from start to stop in the log.
		test_TimeAxis.setOnValueChangeListener(new TimeAxis.OnValueChangeListener() {

			@Override
			public void onValueChange(TimeAlgorithm _value) {
				Log.e("DEBUG", "onValueChange  " + _value.getData());
			}

			@Override
			public void onStartValueChange(TimeAlgorithm _value) {
				Log.e("DEBUG", "onStartValueChange  " + _value.getData());
			}

			@Override
			public void onStopValueChange(TimeAlgorithm _value) {
				Log.e("DEBUG", "onStopValueChange  " + _value.getData());
			}
		});
	}
	
}
