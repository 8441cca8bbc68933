package com.obmevel.play_tool;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of the grid pages followed by the single-channel pages. Swiping can be turned off,
 * and never crosses from the last grid page to the first single page or back.
 */
public class CViewPager extends ViewPager {
	private boolean touchIntercept = true;
	private boolean scrollble = true;
	private int fourscreenRight = -1;
	private int onescreenLeft = -1;
	private float downX;

	public CViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTouchIntercept(boolean touchIntercept) {
		this.touchIntercept = touchIntercept;
	}

	public void setScrollble(boolean scrollble) {
		this.scrollble = scrollble;
	}

	/** The last grid page. */
	public void setfourscreenRightViewFlag(int page) {
		fourscreenRight = page;
	}

	/** The first single-channel page. */
	public void setonescreenleftViewFlag(int page) {
		onescreenLeft = page;
	}

	private boolean maySwipe(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
			downX = ev.getX();
		if (!touchIntercept || !scrollble)
			return false;
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// Dragging left shows the next page, dragging right the previous one.
			if (getCurrentItem() == fourscreenRight && ev.getX() < downX)
				return false;
			if (getCurrentItem() == onescreenLeft && ev.getX() > downX)
				return false;
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return maySwipe(ev) && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return maySwipe(ev) && super.onTouchEvent(ev);
	}
}
