package com.obmevel.add_device.setwifi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top as the wait goes on, with the count in its middle.
 * setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {

	/** The setup pages count seconds up to view_setwifi2.WAITTIME. */
	private static final int MAX = view_setwifi2.WAITTIME;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private volatile int progress = 0;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, MAX));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = Math.max(4, Math.min(getWidth(), getHeight()) / 12f);
		float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(0xFFDDDDDD);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setColor(0xFF1E88E5);
		oval.set(cx - r, cy - r, cx + r, cy + r);
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(r / 2);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0xFF333333);
		canvas.drawText(String.valueOf(progress), cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
	}
}
