/*
 * Four constants naming Wi-Fi cipher kinds, including no-password and invalid cases.
 */
package com.obmevel.add_device.lan.wifitool;

public enum WifiType {
	WIFICIPHER_WEP,
	WIFICIPHER_WPA,
	WIFICIPHER_NOPASS,
	WIFICIPHER_INVALID;
}
