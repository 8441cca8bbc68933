package com.obmevel.tool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The app's one modal progress dialog. Callers run on any thread (SDK callbacks included), so
 * every call is posted to the main looper, in call order.
 */
public class ProgressDialogUtil {
	private static ProgressDialogUtil instance = null;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ProgressDialog dialog = null;

	public static synchronized ProgressDialogUtil getInstance() {
		if (instance == null) {
			instance = new ProgressDialogUtil();
		}
		return instance;
	}

	public void showDialog(Context context, String msg) {
		showDialog(context, msg, true);
	}

	/**
	 * Replaces any dialog already shown. A null context or a finishing activity shows nothing.
	 */
	public void showDialog(final Context context, final String msg, final boolean cancelable) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				close();
				if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
					return;
				}
				dialog = new ProgressDialog(context);
				dialog.setMessage(msg);
				dialog.setCancelable(cancelable);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});
	}

	public void cancleDialog() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				close();
			}
		});
	}

	private void close() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
