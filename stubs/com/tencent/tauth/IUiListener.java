/*
 * Stand-in, not the vendor's code: the listener of the QQ sign-in service.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
