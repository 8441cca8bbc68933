/*
 * Loads the wired and wireless interfaces of one camera's device into one form and writes the
 * shown interface back. onCreate registers two listeners and starts a LAN search. The search
 * callback finds the device's address by its id and asks for its interfaces. The interface
 * callback keeps the first wired and the first wireless entry and checks a radio button, and the
 * group listener then fills the form. save rebuilds the net type from the DHCP box and sends the
 * shown interface. Each callback stops its own request and then switches to the UI thread before
 * it touches views or fields.
 */
package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obmevel.add_device.lan.gsonclass.Netif;
import com.obmevel.add_device.lan.gsonclass.c2d_get_netif_settings;
import com.obmevel.tool.ProgressDialogUtil;
import com.obmevel.view_camera.listview_group_item;

import vv.ppview.PpviewClientInterface;
import vv.tool.gsonclass.c2s_searchDev;

/**
 * A camera's device network settings, read and set over the LAN as Activity_Set_Network does:
 * a LAN search gives the device's address, then getnetifsettings / setnetifsettings. Net types:
 * 1 wired fixed, 2 wired DHCP, 3 wireless fixed, 4 wireless DHCP.
 */
public class CameraNetSetActivity extends Activity {
	private listview_group_item cam_item;
	/**
	 * Null until the search callback matches the device. setnetifsettings later sends to this
	 * address.
	 */
	private String devIp = null;
	/**
	 * shown points at wired or wireless itself, so save edits the stored interface in place. It
	 * stays null until a radio button is checked, so save does nothing before the interfaces load.
	 */
	private Netif wired = null, wireless = null, shown = null;
	private RadioGroup net_if;
	private CheckBox cbx_dhcp;
	private EditText et_ip, et_mask, et_gate, et_dns, et_ssid, et_pass;
	private PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_netset);
		cam_item = (listview_group_item) getIntent().getSerializableExtra("cam_item");
		net_if = (RadioGroup) findViewById(R.id.net_if);
		cbx_dhcp = (CheckBox) findViewById(R.id.net_dhcp);
		et_ip = (EditText) findViewById(R.id.net_ip);
		et_mask = (EditText) findViewById(R.id.net_mask);
		et_gate = (EditText) findViewById(R.id.net_gate);
		et_dns = (EditText) findViewById(R.id.net_dns);
		et_ssid = (EditText) findViewById(R.id.net_ssid);
		et_pass = (EditText) findViewById(R.id.net_pass);
		net_if.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// This runs on RadioGroup.check from the interface callback as well as on a tap.
				// The callback hides the button of any interface it did not find.
				show(checkedId == R.id.net_wired ? wired : wireless);
			}
		});
		findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		onvif_c2s.setOnC2DCallback(onC2DCallback);
		onvif_c2s.setOnDevNetIfCallback(onNetIfCallback);
		ProgressDialogUtil.getInstance().showDialog(this, getString(R.string.get_dev_network));
		// The search comes first because getnetifsettings needs the device's LAN address, and only
		// the search callback supplies it.
		onvif_c2s.vv_startsearch(this);
	}

	@Override
	protected void onResume() {
		// Single-slot listeners: set again whenever this screen comes back to the front.
		onvif_c2s.setOnC2DCallback(onC2DCallback);
		onvif_c2s.setOnDevNetIfCallback(onNetIfCallback);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the search and the settings read in case either is still running when the screen
		// closes.
		onvif_c2s.vv_stopsearch();
		onvif_c2s.stopgetnetifsettings();
		ProgressDialogUtil.getInstance().cancleDialog();
		super.onDestroy();
	}

	private void show(Netif n) {
		shown = n;
		// Types 2 and 4 are the DHCP kinds of wired and wireless.
		cbx_dhcp.setChecked(n.net_type == 2 || n.net_type == 4);
		et_ip.setText(n.ip);
		et_mask.setText(n.mask);
		et_gate.setText(n.gate);
		et_dns.setText(n.dns1);
		et_ssid.setText(n.ssid);
		et_pass.setText(n.secu_psk_pass);
		// The Wi-Fi rows show only for the wireless interface, compared by identity.
		findViewById(R.id.net_wifi_layout).setVisibility(n == wireless ? View.VISIBLE : View.GONE);
	}

	private void save() {
		if (shown == null)
			return;
		boolean dhcp = cbx_dhcp.isChecked();
		// Wireless with DHCP checked gives 3 + 1 = 4. Wired without DHCP gives 1 + 0 = 1.
		shown.net_type = (shown == wireless ? 3 : 1) + (dhcp ? 1 : 0);
		shown.dns_dhcp = dhcp ? 1 : 0;
		shown.dev_id = cam_item.m_devid;
		shown.ip = et_ip.getText().toString().trim();
		shown.mask = et_mask.getText().toString().trim();
		shown.gate = et_gate.getText().toString().trim();
		shown.dns1 = et_dns.getText().toString().trim();
		// SSID and password are read back only for wireless. A wired interface keeps whatever
		// values it was loaded with.
		if (shown == wireless) {
			shown.ssid = et_ssid.getText().toString().trim();
			shown.secu_psk_pass = et_pass.getText().toString().trim();
		}
		ProgressDialogUtil.getInstance().showDialog(this, getString(R.string.set_network));
		// Gson writes every field of the object, including ones the form does not show, so the
		// reported values go back unchanged.
		onvif_c2s.setnetifsettings(cam_item.m_dev_user, cam_item.m_dev_pass, devIp, new Gson().toJson(shown));
	}

	private void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	PpviewClientInterface.OnC2DCallbackListener onC2DCallback = new PpviewClientInterface.OnC2DCallbackListener() {
		@Override
		public void on_vv_search_dev_callback(final String json) {
			// The search stops at its first answer, so only the devices in that one reply are
			// checked.
			onvif_c2s.vv_stopsearch();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					c2s_searchDev found = new Gson().fromJson(json, c2s_searchDev.class);
					// Device ids compare without regard to case. If several entries match, the
					// last one's address wins.
					if (found != null && found.devices != null)
						for (c2s_searchDev.Dev d : found.devices)
							if (cam_item.m_devid.equalsIgnoreCase(d.dev_id))
								devIp = d.ip;
					// No match, or a reply that parsed to nothing, ends the wait with a not-found
					// message and leaves the form empty.
					if (devIp == null) {
						ProgressDialogUtil.getInstance().cancleDialog();
						showToast(getString(R.string.add_info_three) + getString(R.string.get_netif404));
					} else {
						onvif_c2s.getnetifsettings(cam_item.m_devid, cam_item.m_dev_user, cam_item.m_dev_pass, devIp);
					}
				}
			});
		}

		@Override
		public void on_get_devinfo_callback(int nResult, String sess, String devinfo) {
		}

		@Override
		public void on_create_connect_ip(long connectHandler, String devuser, String devpass, Object userTag) {
		}

		@Override
		public void on_bind_ip(int nResult, long connectHandler) {
		}
	};

	PpviewClientInterface.OnDevNetIfCallbackListener onNetIfCallback = new PpviewClientInterface.OnDevNetIfCallbackListener() {
		@Override
		public void on_get_dev_netif_callback(final int nResult, final String netinfojson) {
			onvif_c2s.stopgetnetifsettings();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ProgressDialogUtil.getInstance().cancleDialog();
					// Any result other than 200 stops here. Both interfaces stay unset, so save
					// keeps doing nothing.
					if (nResult != 200) {
						showToast(getString(R.string.add_info_three) + nResult);
						return;
					}
					c2d_get_netif_settings s = new Gson().fromJson(netinfojson, c2d_get_netif_settings.class);
					// A later interface of a kind already taken is skipped.
					for (Netif n : s.netifs) {
						if ((n.net_type == 1 || n.net_type == 2) && wired == null)
							wired = n;
						else if ((n.net_type == 3 || n.net_type == 4) && wireless == null)
							wireless = n;
					}
					findViewById(R.id.net_wired).setVisibility(wired != null ? View.VISIBLE : View.GONE);
					findViewById(R.id.net_wireless).setVisibility(wireless != null ? View.VISIBLE : View.GONE);
					// Wired is preferred when both exist. Checking the button fires the group
					// listener, which fills the form. If neither kind was found, nothing is
					// checked.
					if (wired != null || wireless != null)
						net_if.check(wired != null ? R.id.net_wired : R.id.net_wireless);
				}
			});
		}

		@Override
		public void on_set_dev_netif_callback(final int nResult) {
			onvif_c2s.stopsetnetifsettings();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ProgressDialogUtil.getInstance().cancleDialog();
					// 200 is success. Any other code is shown after the failure text.
					showToast(nResult == 200 ? getString(R.string.set_ok) : getString(R.string.set_fail) + " " + nResult);
				}
			});
		}
	};
}
