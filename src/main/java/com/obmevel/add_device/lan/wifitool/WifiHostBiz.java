package com.obmevel.add_device.lan.wifitool;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Whether this phone serves a Wi-Fi hotspot, and its settings. These WifiManager calls are not
 * public SDK, so they are reached by reflection: false or empty where the system refuses them.
 */
public class WifiHostBiz {

	private WifiManager mWifiManager;

	public WifiHostBiz(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public boolean isWifiApEnabled() {
		Object on = call("isWifiApEnabled");
		return on instanceof Boolean && (Boolean) on;
	}

	/** Refused, it is an empty configuration (no SSID): its caller reads it while the hotspot is on. */
	public WifiConfiguration getWifiApConfiguration() {
		Object conf = call("getWifiApConfiguration");
		return conf instanceof WifiConfiguration ? (WifiConfiguration) conf : new WifiConfiguration();
	}

	private Object call(String method) {
		try {
			return WifiManager.class.getMethod(method).invoke(mWifiManager);
		} catch (Exception e) {
			return null;
		}
	}
}
