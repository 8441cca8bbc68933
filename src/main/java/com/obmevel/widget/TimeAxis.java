package com.obmevel.widget;

import java.util.ArrayList;
import java.util.Locale;

import vv.android.params.PlaybackGetMinListItem;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ruler of one day for playback. The centre line marks the current time; two hours span the
 * width, with a tick every 10 minutes and a label every hour; the recorded minute ranges are
 * green bars. Dragging moves the day under the centre line (drag left = later).
 */
public class TimeAxis extends View {
	private static final int DAY = 24 * 3600;
	private static final int SPAN = 2 * 3600;

	public interface OnValueChangeListener {
		void onValueChange(TimeAlgorithm value);

		void onStartValueChange(TimeAlgorithm value);

		void onStopValueChange(TimeAlgorithm value);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String date;
	private ArrayList<PlaybackGetMinListItem> minList = null;
	private OnValueChangeListener listener = null;
	/** second of the day under the centre line */
	private int value = 0;
	private float downX;
	private int downValue;

	public TimeAxis(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/** "yyyy-MM-dd" */
	public void setDate(String date) {
		this.date = date;
		invalidate();
	}

	public void setMinList(ArrayList<PlaybackGetMinListItem> list) {
		minList = list;
		invalidate();
	}

	public void setOnValueChangeListener(OnValueChangeListener l) {
		listener = l;
	}

	public TimeAlgorithm getValue() {
		return new TimeAlgorithm(date, value);
	}

	/** Moves the centre line to this second of the day, without calling the listener. */
	public void setValue(int secondOfDay) {
		value = Math.max(0, Math.min(DAY - 1, secondOfDay));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		float perSec = (float) w / SPAN, cx = w / 2f;
		canvas.drawColor(0xFF303030);
		paint.setColor(0xFF2E8B57);
		if (minList != null) {
			for (PlaybackGetMinListItem item : minList) {
				canvas.drawRect(cx + (item.start_min * 60 - value) * perSec, h / 2f,
						cx + (item.end_min * 60 - value) * perSec, h, paint);
			}
		}
		paint.setColor(Color.WHITE);
		for (int s = Math.max(0, (value - SPAN / 2) / 600 * 600); s <= Math.min(DAY, value + SPAN / 2 + 600); s += 600) {
			float x = cx + (s - value) * perSec;
			if (s % 3600 == 0) {
				canvas.drawLine(x, h / 2f, x, h, paint);
				canvas.drawText(String.format(Locale.US, "%02d:00", s / 3600), x + 3, h / 2f + paint.getTextSize(), paint);
			} else {
				canvas.drawLine(x, h * 3 / 4f, x, h, paint);
			}
		}
		canvas.drawText(getValue().getData(), 4, paint.getTextSize() + 4, paint);
		paint.setColor(Color.RED);
		canvas.drawLine(cx, 0, cx, h, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downValue = value;
			if (listener != null) {
				listener.onStartValueChange(getValue());
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			int v = Math.max(0, Math.min(DAY - 1, downValue - Math.round((event.getX() - downX) * SPAN / getWidth())));
			if (v != value) {
				value = v;
				invalidate();
				if (listener != null) {
					listener.onValueChange(getValue());
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (listener != null) {
				listener.onStopValueChange(getValue());
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
