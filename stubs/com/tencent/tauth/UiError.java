/*
 * Stand-in, not the vendor's code: an error of the QQ sign-in service.
 */
package com.tencent.tauth;

public class UiError {
	public String errorMessage;

	UiError(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
