/*
 * Image view whose measured height is always three quarters of the width it is offered.
 */
package com.obmevel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView4_3 extends ImageView {
	
	public SquareImageView4_3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareImageView4_3(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SquareImageView4_3(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the width spec's size is used and the height spec is ignored; e.g. 400 gives
		// 400x300, and 350 gives 262 after integer division.
		int wsize = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(wsize, wsize*12/16);
	}
}
