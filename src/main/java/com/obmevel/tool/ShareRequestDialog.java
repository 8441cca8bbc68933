/*
 * Top-anchored, full-width dialog that shows a title with agree, disagree and blackname text
 * buttons, each wired to a listener supplied at construction. The five-argument constructor only
 * stores the values; onCreate applies them once the layout is inflated.
 */
package com.obmevel.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obmevel.p2ponvif_professional.R;

public class ShareRequestDialog extends AlertDialog {
	private View.OnClickListener agreeListener;
	private View.OnClickListener disagreeListener;
	private View.OnClickListener blacknameListener;
	private TextView titleText, agreeText, disagreeText, blacknameText;
	private String titleString;
	
	/**
	 * Leaves the title and all three listeners null, so the texts get no click handling.
	 */
	public ShareRequestDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public ShareRequestDialog(Context context, String title, View.OnClickListener agreeClick, View.OnClickListener disagreeClick, View.OnClickListener blackname) {
		super(context);
		titleString = title;
		agreeListener = agreeClick;
		disagreeListener = disagreeClick;
		blacknameListener = blackname;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dlg_share_request);
		
		titleText = (TextView)findViewById(R.id.title_text);
		agreeText = (TextView)findViewById(R.id.agree_text);
		disagreeText = (TextView)findViewById(R.id.disagree_text);
		blacknameText = (TextView)findViewById(R.id.blackname_text);

		titleText.setText(titleString);
		// The dialog does not dismiss itself on these taps; each listener must do so if needed.
		agreeText.setOnClickListener(agreeListener);
		disagreeText.setOnClickListener(disagreeListener);
		blacknameText.setOnClickListener(blacknameListener);
		
		Window window = getWindow();
		// Window settings come after setContentView, pinning the dialog to the top and stretching
		// it to the screen width.
		window.setGravity(Gravity.TOP);
		WindowManager.LayoutParams params = window.getAttributes();
	    params.width = WindowManager.LayoutParams.MATCH_PARENT;
	    window.setAttributes(params);
	}
}
