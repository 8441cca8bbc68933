package com.obmevel.play_tool;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A pager page of four tiles in a 2 x 2 grid; tile index i goes to cell i % 4.
 */
public class LinnerlayoutView extends LinearLayout {
	private final FrameLayout[] cells = new FrameLayout[4];

	public LinnerlayoutView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		for (int r = 0; r < 2; r++) {
			LinearLayout row = new LinearLayout(context);
			addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			for (int c = 0; c < 2; c++) {
				cells[r * 2 + c] = new FrameLayout(context);
				row.addView(cells[r * 2 + c], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
		}
	}

	public void addRl(int index, SfvView view) {
		cells[index % 4].addView(view, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void delRl() {
		for (FrameLayout cell : cells)
			cell.removeAllViews();
	}

	/** Leaves only the first tile, for a single channel. */
	public void viewToGone() {
		for (int i = 1; i < 4; i++)
			cells[i].setVisibility(View.GONE);
	}
}
