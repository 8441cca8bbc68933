/*
 * A pager page that centres one video tile; llAddView puts a tile in and llRemoveView empties the
 * page.
 */
package com.obmevel.play_tool;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * A pager page holding one tile.
 */
public class OneScreen extends LinearLayout {
	public OneScreen(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public void llAddView(SfvView view) {
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void llRemoveView() {
		removeAllViews();
	}
}
