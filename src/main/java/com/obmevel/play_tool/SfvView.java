package com.obmevel.play_tool;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * One video tile: a frame (getRl) holding the video surface, with the wait spinner, the retry
 * button and the fisheye time text above it. The player attaches the renderer to the surface.
 */
public class SfvView extends LinearLayout {
	private RelativeLayout rl;
	private GLSurfaceView sfv;
	private ProgressBar pb;
	private Button btn;
	private TextView fishOSD;

	public SfvView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		rl = new RelativeLayout(context);
		addView(rl, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		llAddSfv(new GLSurfaceView(context));
		pb = new ProgressBar(context);
		rl.addView(pb, centred(LayoutParams.WRAP_CONTENT));
		btn = new Button(context);
		btn.setText("Retry");
		btn.setVisibility(View.GONE);
		rl.addView(btn, centred(LayoutParams.WRAP_CONTENT));
		fishOSD = new TextView(context);
		fishOSD.setTextColor(Color.WHITE);
		fishOSD.setVisibility(View.GONE);
		rl.addView(fishOSD, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	private static RelativeLayout.LayoutParams centred(int size) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		return lp;
	}

	public RelativeLayout getRl() {
		return rl;
	}

	public GLSurfaceView getSfv() {
		return sfv;
	}

	public ProgressBar getPb() {
		return pb;
	}

	public Button getBtn() {
		return btn;
	}

	public TextView getFishOSD() {
		return fishOSD;
	}

	/** Puts a surface under the spinner and the button, centred. */
	public void llAddSfv(GLSurfaceView view) {
		sfv = view;
		rl.addView(view, 0, centred(LayoutParams.MATCH_PARENT));
	}

	public void llRemoveSfv(GLSurfaceView view) {
		rl.removeView(view);
	}
}
