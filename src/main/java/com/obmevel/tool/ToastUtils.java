package com.obmevel.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts that may be asked for from any thread: each is posted to the main looper and shown with
 * the application context, so it outlives the screen that asked for it. A null context shows
 * nothing.
 */
public class ToastUtils {
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void show(Context context, String msg) {
		toast(context, msg, Toast.LENGTH_LONG);
	}

	public static void show(Context context, int resId) {
		if (context != null) {
			toast(context, context.getString(resId), Toast.LENGTH_LONG);
		}
	}

	public static void showShort(Context context, String msg) {
		toast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showShort(Context context, int resId) {
		if (context != null) {
			toast(context, context.getString(resId), Toast.LENGTH_SHORT);
		}
	}

	private static void toast(Context context, final String msg, final int duration) {
		if (context == null) {
			return;
		}
		final Context app = context.getApplicationContext();
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(app, msg, duration).show();
			}
		});
	}
}
