package com.obmevel.add_device.lan.wifitool;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.MelneBex.view_dev_manager_ex.addDevice.AddDevHelper;
import com.obmevel.add_device.AddDeviceActivity;
import com.obmevel.add_device.lan.setview.Activity_Set_Network;
import com.obmevel.p2ponvif_professional.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Wi-Fi for the add wizards: state, current SSID, one scan at a time, and joining a
 * network. Activity id 0 (add page): the scan looks for device APs, the user picks one and the
 * phone joins it (3002 none found, 3003 joined, to the add page). Activity id 1 (network page):
 * the user picks any network, which goes to the network page as 102 with an item_wifi.
 */
public class WifiTester1 {

	/** True from scanWifi until its results have been handled. */
	public static boolean ifMySearch = false;

	private Context mContext;
	private WifiManager mWifiManager;
	private int activityId = 0;
	private Dialog dlg = null;
	private boolean registered = false;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onScanned();
		}
	};

	public WifiTester1(Context context) {
		mContext = context;
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public void setActivityId(int id) {
		activityId = id;
	}

	public boolean ifOpenWlan() {
		return mWifiManager.isWifiEnabled();
	}

	/** The SSID the phone is on, without quotes; "" when it is not known. */
	public String getMyWifi() {
		return getSsid(mWifiManager);
	}

	static String getSsid(WifiManager wm) {
		WifiInfo info = wm.getConnectionInfo();
		String ssid = info == null ? null : info.getSSID();
		if (ssid == null || "<unknown ssid>".equals(ssid)) {
			return "";
		}
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	public void scanWifi() {
		ifMySearch = true;
		if (!registered) {
			mContext.getApplicationContext().registerReceiver(receiver,
					new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
			registered = true;
		}
		// A refused (throttled) scan leaves the last results, which are used at once.
		if (!mWifiManager.startScan()) {
			onScanned();
		}
	}

	public void unRegister() {
		if (registered) {
			mContext.getApplicationContext().unregisterReceiver(receiver);
			registered = false;
		}
	}

	/** Closes the network chooser; true if one was open. */
	public boolean cancleDialog() {
		boolean open = dlg != null && dlg.isShowing();
		if (dlg != null) {
			dlg.cancel();
			dlg = null;
		}
		return open;
	}

	public boolean doConnectWifi(item_wifi iw, String pass) {
		return iw != null && connect(mWifiManager, iw.ssid, iw.capabilitie, pass);
	}

	private void onScanned() {
		if (!ifMySearch) {
			return;
		}
		ifMySearch = false;
		unRegister();
		final List<ScanResult> found = new ArrayList<ScanResult>();
		final List<String> names = new ArrayList<String>();
		final AddDevHelper adh = AddDevHelper.getInstance(mContext);
		List<ScanResult> results = mWifiManager.getScanResults();
		if (results != null) {
			for (ScanResult r : results) {
				if (TextUtils.isEmpty(r.SSID) || names.contains(r.SSID)) {
					continue;
				}
				if (activityId == 0 && devApIndex(adh, r.SSID) < 0) {
					continue;
				}
				found.add(r);
				names.add(r.SSID);
			}
		}
		if (found.isEmpty()) {
			if (activityId == 0) {
				sendAddMessage(3002);
			} else {
				Toast.makeText(mContext, R.string.search_fail, Toast.LENGTH_SHORT).show();
			}
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.select_wifi);
		builder.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dlg = null;
				ScanResult r = found.get(which);
				if (activityId == 0) {
					setDevApSsid(r.SSID);
					if (connect(mWifiManager, r.SSID, r.capabilities, adh.getAppassIndex(devApIndex(adh, r.SSID)))) {
						sendAddMessage(3003);
					} else {
						sendAddMessage(3002);
					}
				} else {
					sendWifiPicked(r);
				}
			}
		});
		dlg = builder.create();
		dlg.show();
	}

	/** Index of the device-AP prefix the SSID starts with, or -1. */
	public static int devApIndex(AddDevHelper adh, String ssid) {
		for (int i = 0; i < adh.getDevapSize(); i++) {
			if (ssid != null && ssid.startsWith(adh.getDevapIndex(i))) {
				return i;
			}
		}
		return -1;
	}

	protected void sendAddMessage(int what) {
		AddDeviceActivity.addDev_handler.sendEmptyMessage(what);
	}

	protected void setDevApSsid(String ssid) {
		Activity_Set_Network.wifi_ssid = ssid;
	}

	protected void sendWifiPicked(ScanResult r) {
		item_wifi iw = new item_wifi();
		iw.ssid = r.SSID;
		iw.bssid = r.BSSID;
		iw.capabilitie = r.capabilities;
		iw.secu_mode = secuMode(r.capabilities);
		iw.secu_algo = secuAlgo(r.capabilities);
		Message m = Message.obtain();
		m.what = 102;
		m.obj = iw;
		Activity_Set_Network.handler_set_network.sendMessage(m);
	}

	private static WifiType getType(String capabilities) {
		if (capabilities == null) {
			return WifiType.WIFICIPHER_NOPASS;
		}
		if (capabilities.contains("WEP")) {
			return WifiType.WIFICIPHER_WEP;
		}
		if (capabilities.contains("PSK") || capabilities.contains("WPA")) {
			return WifiType.WIFICIPHER_WPA;
		}
		return WifiType.WIFICIPHER_NOPASS;
	}

	/** Security mode sent to the device: 0 open, 1 WEP, 2 WPA, 3 WPA2. */
	public static int secuMode(String capabilities) {
		switch (getType(capabilities)) {
		case WIFICIPHER_WEP:
			return 1;
		case WIFICIPHER_WPA:
			return capabilities.contains("WPA2") || capabilities.contains("RSN") ? 3 : 2;
		default:
			return 0;
		}
	}

	/** Cipher sent to the device: 0 none, 1 TKIP, 2 AES. */
	public static int secuAlgo(String capabilities) {
		if (capabilities == null) {
			return 0;
		}
		if (capabilities.contains("CCMP")) {
			return 2;
		}
		return capabilities.contains("TKIP") ? 1 : 0;
	}

	/**
	 * Joins the network: replaces any saved entry of that SSID and enables the new one (the app
	 * targets API 22, where this switches the phone's Wi-Fi).
	 */
	static boolean connect(WifiManager wm, String ssid, String capabilities, String pass) {
		if (TextUtils.isEmpty(ssid)) {
			return false;
		}
		if (pass == null) {
			pass = "";
		}
		WifiConfiguration conf = new WifiConfiguration();
		conf.SSID = "\"" + ssid + "\"";
		switch (getType(capabilities)) {
		case WIFICIPHER_WPA:
			conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			conf.preSharedKey = "\"" + pass + "\"";
			break;
		case WIFICIPHER_WEP:
			conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			conf.wepKeys[0] = "\"" + pass + "\"";
			conf.wepTxKeyIndex = 0;
			break;
		default:
			conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			break;
		}
		List<WifiConfiguration> saved = wm.getConfiguredNetworks();
		if (saved != null) {
			for (WifiConfiguration c : saved) {
				if (conf.SSID.equals(c.SSID)) {
					wm.removeNetwork(c.networkId);
				}
			}
		}
		int id = wm.addNetwork(conf);
		return id >= 0 && wm.enableNetwork(id, true);
	}
}
