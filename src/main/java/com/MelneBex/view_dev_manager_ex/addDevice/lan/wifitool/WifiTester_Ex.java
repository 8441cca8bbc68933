/*
 * Subclasses WifiTester1 and overrides only its three delivery hooks. The scan, filtering, chooser
 * dialog and join all stay in the base class, while the results go to the local-mode screens'
 * static handlers and field.
 */
package com.MelneBex.view_dev_manager_ex.addDevice.lan.wifitool;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Message;

import com.MelneBex.view_dev_manager_ex.addDevice.AddDeviceActivity_Ex;
import com.MelneBex.view_dev_manager_ex.addDevice.lan.setview.Activity_Set_Network_Ex;
import com.obmevel.add_device.lan.wifitool.WifiTester1;

/**
 * WifiTester1 for the local-mode wizard: the same scan and join, reported to
 * AddDeviceActivity_Ex and Activity_Set_Network_Ex (the pick as an item_wifi_Ex).
 */
public class WifiTester_Ex extends WifiTester1 {

	public WifiTester_Ex(Context context) {
		super(context);
	}

	@Override
	protected void sendAddMessage(int what) {
		// The base class calls this with 3002 when no device AP was found or the join failed, and
		// 3003 when the join succeeded.
		AddDeviceActivity_Ex.addDev_handler.sendEmptyMessage(what);
	}

	@Override
	protected void setDevApSsid(String ssid) {
		Activity_Set_Network_Ex.wifi_ssid = ssid;
	}

	@Override
	protected void sendWifiPicked(ScanResult r) {
		item_wifi_Ex iw = new item_wifi_Ex();
		iw.ssid = r.SSID;
		iw.bssid = r.BSSID;
		iw.capabilitie = r.capabilities;
		// A capabilities string such as [WPA2-PSK-CCMP] gives mode 3 here and algorithm 2 below.
		iw.secu_mode = secuMode(r.capabilities);
		iw.secu_algo = secuAlgo(r.capabilities);
		Message m = Message.obtain();
		m.what = 102;
		m.obj = iw;
		Activity_Set_Network_Ex.handler_set_network.sendMessage(m);
	}
}
