/*
 * Stand-in, not the vendor's code: the QQ sign-in service, which cannot be reached from here. No
 * session is ever valid, and login reports an error to the listener on the main looper.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return false;
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError("QQ sign-in is not available here"));
			}
		});
		return 0;
	}
}
