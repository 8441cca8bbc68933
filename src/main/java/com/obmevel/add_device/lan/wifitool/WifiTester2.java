package com.obmevel.add_device.lan.wifitool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.MelneBex.view_dev_manager_ex.addDevice.AddDevHelper;
import com.obmevel.add_device.SearchType;

import java.util.HashMap;
import java.util.List;

/**
 * The phone's Wi-Fi for the AP-mode flow: a scan for device APs (SearchType.AP) or for the other
 * networks (SearchType.WIFI), reported by SSID to the callback, and joining one of them.
 */
public class WifiTester2 {

	public interface SearchWifiListCallback {
		void getWifiList(SearchType searchType, HashMap<String, wifiInfo> wifiMap);

		/** The scanned network the phone is on when the scan ends. */
		void getMyConnectorWifi(wifiInfo myWifi);
	}

	private Context mContext;
	private WifiManager mWifiManager;
	private SearchWifiListCallback mCallback = null;
	/** The scan in progress, null when none. */
	private SearchType mSearchType = null;
	/** The network last asked to join; isWifiConnected waits for it. */
	private String mTargetSsid = null;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onScanned();
		}
	};

	public WifiTester2(Context context) {
		mContext = context.getApplicationContext();
		mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
	}

	public void setWifiCallback(SearchWifiListCallback callback) {
		mCallback = callback;
	}

	public void scanWifi(SearchType searchType) {
		if (mSearchType == null) {
			mContext.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		}
		mSearchType = searchType;
		// A refused (throttled) scan leaves the last results, which are used at once.
		if (!mWifiManager.startScan()) {
			onScanned();
		}
	}

	private void onScanned() {
		if (mSearchType == null) {
			return;
		}
		SearchType type = mSearchType;
		mSearchType = null;
		mContext.unregisterReceiver(receiver);
		AddDevHelper adh = AddDevHelper.getInstance(mContext);
		String mySsid = WifiTester1.getSsid(mWifiManager);
		HashMap<String, wifiInfo> map = new HashMap<String, wifiInfo>();
		List<ScanResult> results = mWifiManager.getScanResults();
		if (results != null) {
			for (ScanResult r : results) {
				if (TextUtils.isEmpty(r.SSID)) {
					continue;
				}
				wifiInfo w = new wifiInfo();
				w.ssid = r.SSID;
				w.bssid = r.BSSID;
				w.capabilitie = r.capabilities;
				w.secu_mode = WifiTester1.secuMode(r.capabilities);
				w.secu_algo = WifiTester1.secuAlgo(r.capabilities);
				if (r.SSID.equals(mySsid)) {
					mCallback.getMyConnectorWifi(w);
				}
				boolean isAp = WifiTester1.devApIndex(adh, r.SSID) >= 0;
				if (isAp == (type == SearchType.AP)) {
					map.put(r.SSID, w);
				}
			}
		}
		mCallback.getWifiList(type, map);
	}

	public boolean doConnectWifi(wifiInfo info, String pass) {
		if (info == null) {
			return false;
		}
		mTargetSsid = info.ssid;
		return WifiTester1.connect(mWifiManager, info.ssid, info.capabilitie, pass);
	}

	/** Wi-Fi is connected, and to the network last asked for if any. */
	public boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (ni == null || !ni.isConnected()) {
			return false;
		}
		return mTargetSsid == null || mTargetSsid.equals(WifiTester1.getSsid(mWifiManager));
	}
}
