/*
 * Builds its views only in onCreate, which runs on the first show. Values given earlier are kept
 * in fields and applied there. Each button gets its listener, or, when that listener is null, a
 * listener that dismisses. The window is docked to the bottom edge and stretched to full width.
 */
package com.obmevel.tool;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obmevel.p2ponvif_professional.R;

/**
 * A confirmation docked at the bottom: a message, an optional input field, an OK and a cancel
 * button. A null listener just closes the dialog. setTitleText works before and after show(), the
 * other setters before it.
 */
public class BottomDialog extends Dialog {
	private CharSequence title;
	private final String okText, cancelText;
	private final View.OnClickListener okListener, cancelListener;
	/**
	 * Read only in onCreate, so a value set after the first show is not applied.
	 */
	private int cancelVisibility = View.VISIBLE;
	private String editHint = null;
	/**
	 * Null until onCreate, which is why setTitleText checks it before writing.
	 */
	private TextView titleView;
	private EditText editView;

	public BottomDialog(Context context, CharSequence title, String okText, String cancelText,
			View.OnClickListener ok, View.OnClickListener cancel) {
		// This form leaves the dialog cancelable by the back key and an outside touch.
		this(context, title, okText, cancelText, ok, cancel, true);
	}

	public BottomDialog(Context context, CharSequence title, String okText, String cancelText,
			View.OnClickListener ok, View.OnClickListener cancel, boolean cancelable) {
		super(context);
		this.title = title;
		this.okText = okText;
		this.cancelText = cancelText;
		okListener = ok;
		cancelListener = cancel;
		// With false, only the two buttons can close the dialog.
		setCancelable(cancelable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlg_bottom);
		titleView = (TextView) findViewById(R.id.dlg_bottom_title);
		editView = (EditText) findViewById(R.id.dlg_bottom_edit);
		Button okButton = (Button) findViewById(R.id.dlg_bottom_ok);
		Button cancelButton = (Button) findViewById(R.id.dlg_bottom_cancel);
		titleView.setText(title);
		okButton.setText(okText);
		cancelButton.setText(cancelText);
		cancelButton.setVisibility(cancelVisibility);
		okButton.setOnClickListener(orDismiss(okListener));
		cancelButton.setOnClickListener(orDismiss(cancelListener));
		if (editHint != null) {
			editView.setHint(editHint);
			editView.setVisibility(View.VISIBLE);
		}
		// A full-width window at the bottom makes the dialog span the screen's lower edge.
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
	}

	private View.OnClickListener orDismiss(View.OnClickListener l) {
		if (l != null) {
			return l;
		}
		// A null listener falls back to this one, which only dismisses the dialog.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
	}

	public void setTitleText(String text) {
		title = text;
		if (titleView != null) {
			titleView.setText(text);
		}
	}

	public void setCancelVisibility(int visibility) {
		cancelVisibility = visibility;
	}

	/** Shows the input field with this hint. */
	public void setEditText(String hint) {
		editHint = hint;
	}

	public String getEditTextString() {
		// editView exists only after onCreate, so call this once the dialog has been shown.
		return editView.getText().toString();
	}
}
