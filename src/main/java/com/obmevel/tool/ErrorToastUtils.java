package com.obmevel.tool;

import android.content.Context;

import com.obmevel.p2ponvif_professional.R;

/**
 * A toast for a failed account request: the message for its result code, then ":" and the code,
 * as the login screen shows them.
 */
public class ErrorToastUtils {

	public static void GetUserInfo(Context context, int code) {
		show(context, common(code), code);
	}

	public static void RepassEmail(Context context, int code) {
		show(context, common(code), code);
	}

	/** As the SMS code check reads them: 402 is a wrong code; 416 is a password of a bad form. */
	public static void RepassPhone(Context context, int code) {
		int resId = code == 402 ? R.string.reset_pass_code_error : code == 416 ? R.string.set_416 : common(code);
		show(context, resId, code);
	}

	private static int common(int code) {
		switch (code) {
		case -2:
			return R.string.connect_server_failed;
		case -1:
			return R.string.param_error;
		case 203:
			return R.string.authentication_failure;
		case 400:
			return R.string.bad_request;
		case 403:
			return R.string.server_operation_failed;
		case 408:
			return R.string.timestamp_err;
		case 412:
			return R.string.user_not_exist;
		default:
			return R.string.unknow_err;
		}
	}

	private static void show(Context context, int resId, int code) {
		if (context != null) {
			ToastUtils.show(context, context.getString(resId) + ":" + code);
		}
	}
}
