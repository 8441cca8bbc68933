package com.MelneBex.view_dev_manager_ex.addDevice.lan.setview;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.MelneBex.Local;
import com.MelneBex.MainActivity_Ex;
import com.MelneBex.view_dev_manager_ex.addDevice.AddDeviceActivity_Ex;
import com.MelneBex.view_dev_manager_ex.addDevice.lan.Activity_LAN_Devicelist_Ex;
import com.obmevel.p2ponvif_professional.Host;
import com.obmevel.p2ponvif_professional.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Network setup of a device found on the LAN (Activity_Set_Network_Ex): read its interfaces, set one, add the device. */
@RunWith(RobolectricTestRunner.class)
public class LocalNetworkTest {
	@After
	public void close() {
		Host.closeAll();
	}

	private AddDeviceActivity_Ex add;

	/** From the LAN list of the add screen: the network setup of one device, past its first page (user and password). */
	private Activity_Set_Network_Ex setup(String devId, String pass) throws Exception {
		MainActivity_Ex main = Local.start();
		main.findViewById(R.id.main_tab_device).performClick();
		main.findViewById(R.id.view_manage_btn_add).performClick();
		add = Host.next(AddDeviceActivity_Ex.class);
		add.findViewById(R.id.view_add1_btn_search).performClick();
		Activity_LAN_Devicelist_Ex lan = Host.next(Activity_LAN_Devicelist_Ex.class);
		Host.row((ListView) lan.findViewById(R.id.lan_device_list), devId).findViewById(R.id.item_lan_list_set).performClick();
		Activity_Set_Network_Ex set = Host.next(Activity_Set_Network_Ex.class);
		assertEquals("admin", Host.text(set, R.id.view_lan1_username));
		Host.type(set, R.id.view_lan1_devpass, pass);
		set.findViewById(R.id.view_lan1_btn_next).performClick();
		Host.run(300);
		return set;
	}

	/** Wired: the device's interfaces are read, a static address is set, and the device is added; the LAN then finds it there. */
	@Test
	public void wiredSetup() throws Exception {
		Activity_Set_Network_Ex set = setup("VV0000003", "");
		assertTrue(set.findViewById(R.id.view_lan2_ll_wired).isShown());
		assertFalse(set.findViewById(R.id.view_lan2_ll_wireless).isShown());
		assertEquals("127.0.0.3", Host.text(set, R.id.view_lan2_ip_address));	// the device's current address
		set.findViewById(R.id.view_lan2_text_manually).performClick();
		Host.type(set, R.id.view_lan2_ip_address, "");
		set.findViewById(R.id.view_lan2_btn_next).performClick();
		Host.run(300);
		assertEquals(set.getString(R.string.ip_not_null), ShadowToast.getTextOfLatestToast());
		assertTrue(set.findViewById(R.id.view_lan2_btn_next).isShown());
		Host.type(set, R.id.view_lan2_ip_address, "127.0.0.33");
		Host.type(set, R.id.view_lan2_subnet, "255.0.0.0");
		Host.type(set, R.id.view_lan2_gateway, "127.0.0.1");
		set.findViewById(R.id.view_lan2_btn_next).performClick();
		Host.run(300);
		assertTrue(Host.texts(set).contains(set.getString(R.string.set_ok)));
		set.findViewById(R.id.view_lan3_btn_add).performClick();
		Host.run(500);
		assertTrue(Host.texts(set).contains(set.getString(R.string.bound_ok)));
		Host.until(2000, set::isFinishing);
		assertTrue(set.isFinishing());
		assertTrue(Local.savedDevices().contains("\"id\":\"VV0000003\""));
		assertTrue(Local.savedCameras().contains("\"name\":\"Shop till\""));
		Host.back();
		Host.back();
		add.findViewById(R.id.view_add1_btn_search).performClick();
		Activity_LAN_Devicelist_Ex lan = Host.next(Activity_LAN_Devicelist_Ex.class);
		assertTrue(Host.texts(Host.row((ListView) lan.findViewById(R.id.lan_device_list), "VV0000003")).contains("127.0.0.33"));
	}

	/** A wrong device password is refused when the settings are read, with the screen's own message. */
	@Test
	public void wrongPassword() throws Exception {
		Activity_Set_Network_Ex set = setup("VV0000002", "000000");
		assertEquals(set.getString(R.string.add_info_three) + set.getString(R.string.get_netif203), ShadowToast.getTextOfLatestToast());
		assertTrue(set.findViewById(R.id.view_lan1_btn_next).isShown());
	}

	/** Wireless: a network picked from the phone's scan is sent; once the phone is back on the LAN the device is found and added. */
	@Test
	public void wirelessSetup() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		shadowOf(wifi).setScanResults(Collections.singletonList(ShadowScanResult.newInstance("HomeWifi", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -50, 2412)));
		Host.wifi(false);
		Activity_Set_Network_Ex set = setup("VV0000001", "123456");
		assertTrue(set.findViewById(R.id.view_lan2_ll_wired).isShown());
		assertTrue(set.findViewById(R.id.view_lan2_network_pass).isShown());
		set.findViewById(R.id.view_lan2_btn_search).performClick();
		Host.run(300);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Host.run(300);
		assertEquals("HomeWifi", Host.text(set, R.id.view_lan2_text_search));
		set.findViewById(R.id.view_lan2_btn_next).performClick();
		Host.run(300);
		assertEquals(set.getString(R.string.hint_pass_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(set.findViewById(R.id.view_lan2_btn_next).isShown());
		Host.type(set, R.id.view_lan2_network_pass, "secret12");
		set.findViewById(R.id.view_lan2_btn_next).performClick();
		Host.run(3500);
		assertTrue(Host.texts(set).contains(set.getString(R.string.set_ok)));
		Host.wifi(true);
		Host.until(3500, () -> set.findViewById(R.id.view_lan3_ll_waitting_search).getVisibility() == View.GONE);
		set.findViewById(R.id.view_lan3_btn_add).performClick();
		Host.run(500);
		assertTrue(Host.texts(set).contains(set.getString(R.string.bound_ok)));
		assertTrue(Local.savedDevices().contains("\"id\":\"VV0000001\""));
	}

	/** With no network picked from the scan, the device's own Wi-Fi settings go back to it. */
	@Test
	public void wirelessWithoutPick() throws Exception {
		AddDeviceActivity_Ex.iw = null;
		Activity_Set_Network_Ex set = setup("VV0000001", "123456");
		set.findViewById(R.id.view_lan2_btn_next).performClick();
		Host.run(300);
		assertTrue(Host.texts(set).contains(set.getString(R.string.set_ok)));
	}

	/** Once the device's interfaces have loaded, one Back leaves the network screen. */
	@Test
	public void backLeavesLoadedSettings() throws Exception {
		Activity_Set_Network_Ex set = setup("VV0000003", "");
		assertTrue(set.findViewById(R.id.view_lan2_ll_wired).isShown());
		set.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(set.isFinishing());
	}
}
