/*
 * Application subclass that holds one WifiTester_Ex reference, null until set, reachable through
 * the app-wide application object.
 */
package com.MelneBex.view_dev_manager_ex.addDevice.lan.wifitool;

import android.app.Application;

public class WifiTesterApp_Ex extends Application
{
	private WifiTester_Ex wifiTester=null;

	public WifiTester_Ex getWifiTester() {
		return wifiTester;
	}

	public void setWifiTester(WifiTester_Ex wifiTester) {
		this.wifiTester = wifiTester;
	}
}
