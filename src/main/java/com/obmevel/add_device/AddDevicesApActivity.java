/*
 * Shows the hotspot names from the scan map in sorted order. On a tap it looks up that entry and
 * fills in its password from AddDevHelper when the name starts with a device-AP prefix. It then
 * posts the entry to AddDeviceActivity2's static handler and closes.
 */
package com.obmevel.add_device;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.MelneBex.view_dev_manager_ex.addDevice.AddDevHelper;
import com.obmevel.add_device.lan.wifitool.WifiTester1;
import com.obmevel.add_device.lan.wifitool.wifiInfo;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.tool.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The camera hotspots found by the scan (extra "apmap", by SSID). The one picked goes back to
 * AddDeviceActivity2 (SET_AP) with the hotspot password its name prefix has.
 */
public class AddDevicesApActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_devices_ap);
		@SuppressWarnings("unchecked")
		final HashMap<String, wifiInfo> map = (HashMap<String, wifiInfo>) getIntent().getSerializableExtra("apmap");
		final ArrayList<String> ssids = new ArrayList<String>(map.keySet());
		// The adapter and the click listener share this sorted list, so a tapped position maps
		// back to the SSID shown in that row.
		Collections.sort(ssids);
		// An empty map still shows the screen, with an empty list and this toast.
		if (ssids.isEmpty()) {
			ToastUtils.show(this, R.string.no_devap);
		}
		ListView ap_list = (ListView) findViewById(R.id.ap_list);
		ap_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ssids));
		ap_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The map is keyed by SSID, so this lookup returns the entry whose key was copied
				// into the list.
				String ssid = ssids.get(position);
				wifiInfo ap = map.get(ssid);
				AddDevHelper adh = AddDevHelper.getInstance(AddDevicesApActivity.this);
				int i = WifiTester1.devApIndex(adh, ssid);
				// A name that matches no prefix gives -1, and the entry keeps whatever wifi_pass
				// the scan gave it.
				if (i >= 0) {
					ap.wifi_pass = adh.getAppassIndex(i);
				}
				// When the add page is gone the pick is dropped, but this screen still closes.
				if (AddDeviceActivity2.myHandler != null) {
					Message m = Message.obtain();
					m.what = AddDeviceActivity2.SET_AP;
					m.obj = ap;
					AddDeviceActivity2.myHandler.sendMessage(m);
				}
				finish();
			}
		});
		findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
