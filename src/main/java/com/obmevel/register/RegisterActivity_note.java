/*
 * Hosts a two-page ViewFlipper built from View_register2 and View_register3 and publishes its
 * handler in the static regHandler_note, which those pages use to navigate. Message 2000 shows
 * page 0, 3000 shows page 1, and 4000 finishes the activity.
 */
package com.obmevel.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ViewFlipper;

import com.obmevel.p2ponvif_professional.R;
import com.obmevel.tool.HandlerUtils;

public class RegisterActivity_note extends Activity {

	/**
	 * Static so the page classes can reach it without an activity reference; it is null until
	 * onCreate assigns it.
	 */
	public static Handler regHandler_note = null;

	private ViewFlipper reg_note_vf = null;
	private Handler ownHandler = null;
	private View_register2 vr2 = null;
	private View_register3 vr3 = null;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_note);

		init();

		// Assigned after init builds the pages, but before any of their buttons can be clicked.
		regHandler_note = ownHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2000:
					reg_note_vf.setDisplayedChild(0);
					break;
				
				case 3000:
					reg_note_vf.setDisplayedChild(1);
					break;
				case 4000:
					finish();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}

		};

	}

	@Override
	protected void onDestroy() {
		// The static field is replaced by whatever HandlerUtils.release returns for it and this
		// instance's own handler.
		regHandler_note = HandlerUtils.release(regHandler_note, ownHandler);
		super.onDestroy();
	}

	private void init() {
		reg_note_vf = (ViewFlipper) findViewById(R.id.reg_note_vf);

		vr2 = new View_register2(this);
		vr3 = new View_register3(this);

		reg_note_vf.addView(vr2.getView());
		reg_note_vf.addView(vr3.getView());

	}

}
