package com.obmevel.thrid_login;

import android.app.Activity;
import android.widget.Toast;

import com.obmevel.p2ponvif_professional.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * QQ sign-in behind LoginActivity's QQ button. No job of the app takes a QQ session, so only a
 * failure or a cancel is told to the user.
 */
public class QQLogin implements IUiListener {
	private static final String APP_ID = "YOUR_QQ_APP_ID";
	public static Tencent mTencent = null;
	private Activity mActivity;

	public QQLogin(Activity activity) {
		mActivity = activity;
		if (mTencent == null)
			mTencent = Tencent.createInstance(APP_ID, activity.getApplicationContext());
	}

	@Override
	public void onComplete(Object response) {
	}

	@Override
	public void onError(UiError e) {
		Toast.makeText(mActivity, e.errorMessage, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel() {
		Toast.makeText(mActivity, R.string.main_qq_cancel, Toast.LENGTH_SHORT).show();
	}
}
