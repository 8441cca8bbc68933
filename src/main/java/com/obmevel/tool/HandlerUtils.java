package com.obmevel.tool;

import android.os.Handler;

/**
 * For screens that publish their handler in a static field for other classes to post to.
 */
public class HandlerUtils {
	/**
	 * Called from a screen's onDestroy: drops the screen's pending messages and returns what the
	 * static field should hold. That is null while it still holds this screen's handler, and the
	 * newer screen's handler, left as it is, when a newer copy of the screen was created first.
	 */
	public static Handler release(Handler shared, Handler own) {
		if (own != null)
			own.removeCallbacksAndMessages(null);
		return shared == own ? null : shared;
	}
}
