/*
 * Drives the old wizard's LAN list into a device's network screen: a login page, then the
 * interface page (flipper child 1), then a result page. The settings helper does the row click and
 * password login that both tests share. The long test changes the same device three times in a
 * fixed order: Automatic, then a static address, then Wi-Fi. It reopens the screen each time, so
 * each step reads back what the one before stored on the simulated device.
 */
package com.obmevel.add_device;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.obmevel.add_device.lan.Activity_LAN_Devicelist;
import com.obmevel.add_device.lan.setview.Activity_Set_Network;
import com.obmevel.p2ponvif_professional.Host;
import com.obmevel.p2ponvif_professional.MainActivity;
import com.obmevel.p2ponvif_professional.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import vv.ppview.Roster;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DevicesNetworkTest {
	/**
	 * Runs after each test, pass or fail, so every test starts from what Host.closeAll leaves.
	 */
	@After
	public void close() {
		Host.closeAll();
	}

	/** Opens the device's network settings from the LAN list and logs in with pass. */
	static Activity_Set_Network settings(Activity_LAN_Devicelist lan, int row, String pass) throws InterruptedException {
		((ListView) lan.findViewById(R.id.lan_device_list)).getChildAt(row).findViewById(R.id.item_lan_list_set).performClick();
		Activity_Set_Network set = Host.next(Activity_Set_Network.class);
		Host.type(set, R.id.view_lan1_devpass, pass);
		set.findViewById(R.id.view_lan1_btn_next).performClick();
		// The wait lets the login answer arrive, so callers see either the error toast or the
		// flipped page.
		Host.run(500);
		return set;
	}

	/**
	 * Job 5: from the LAN list, a device's wired settings are set to Automatic, then to a static address (a wrong
	 * password and an empty address give their messages), then its Wi-Fi to a scanned network with a password; the phone
	 * follows it there, finds the device again, and the device is added from the result page.
	 */
	@Test
	public void lanNetworkSettingsWiredThenWireless() throws Exception {
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// Attic is listed first, so picking item 0 of the Wi-Fi picker later is expected to give
		// "Attic", which the test then checks.
		shadowOf(wm).setScanResults(Arrays.asList(ShadowScanResult.newInstance("Attic", "00:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -40, 2437),
				ShadowScanResult.newInstance("Cafe", "00:00:00:00:00:03", "[ESS]", -70, 2412)));
		Host.wifi(true);
		MainActivity main = Host.login(Host.user("net"));
		main.findViewById(R.id.main_tab_device).performClick();
		main.findViewById(R.id.view_manage_btn_add).performClick();
		AddDeviceActivity wizard = Host.next(AddDeviceActivity.class);
		wizard.findViewById(R.id.view_add1_btn_search).performClick();
		Activity_LAN_Devicelist lan = Host.next(Activity_LAN_Devicelist.class);

		// The wrong password leaves the screen on its login page, so the right one is typed into
		// the same screen below.
		Activity_Set_Network set = settings(lan, 0, "000");
		assertEquals("Failed: device authentication failed", ShadowToast.getTextOfLatestToast());
		Host.type(set, R.id.view_lan1_devpass, "123456");
		set.findViewById(R.id.view_lan1_btn_next).performClick();
		Host.run(500);
		// Child 1 of the flipper shows only after a good login; a failed one stays on child 0.
		assertEquals(1, ((ViewFlipper) set.findViewById(R.id.activity_set_network_vf)).getDisplayedChild());
		set.findViewById(R.id.view_lan2_ll_wired).performClick();
		Host.run(200);
		// the page opens with the device's current address; Automatic keeps it and reaches the device
		assertEquals("127.0.0.1", Host.text(set, R.id.view_lan2_ip_address));
		set.findViewById(R.id.view_lan2_text_automatically).performClick();
		set.findViewById(R.id.view_lan2_btn_next).performClick();
		Host.run(800);
		assertEquals("Network settings saved", Host.text(set, R.id.view_lan3_title));
		// Automatic is stored as net_type 2; the static save below reads back as net_type 1 with
		// dns_dhcp 0.
		assertEquals(2, Roster.find("VV0000001").netifs.get(0).get("net_type").getAsInt());
		// Complete leaves this screen, so the next step opens row 0 again and logs in afresh.
		set.findViewById(R.id.view_lan3_btn_complete).performClick();
		Host.run(300);

		set = settings(lan, 0, "123456");
		set.findViewById(R.id.view_lan2_ll_wired).performClick();
		Host.run(200);
		set.findViewById(R.id.view_lan2_text_manually).performClick();
		Host.type(set, R.id.view_lan2_ip_address, "");
		set.findViewById(R.id.view_lan2_btn_next).performClick();
		Host.run(300);
		assertEquals("The IP address cannot be empty", ShadowToast.getTextOfLatestToast());
		// Next still showing proves the empty address kept the page from advancing.
		assertTrue(set.findViewById(R.id.view_lan2_btn_next).isShown());
		// These four values are the ones the device must report back in the log checked after
		// reopening.
		Host.type(set, R.id.view_lan2_ip_address, "127.0.0.1");
		Host.type(set, R.id.view_lan2_subnet, "255.0.0.0");
		Host.type(set, R.id.view_lan2_gateway, "127.0.0.254");
		Host.type(set, R.id.view_lan2_pdns, "127.0.0.53");
		set.findViewById(R.id.view_lan2_btn_next).performClick();
		Host.run(800);
		assertEquals("Network settings saved", Host.text(set, R.id.view_lan3_title));
		set.findViewById(R.id.view_lan3_btn_complete).performClick();
		Host.run(300);
		assertTrue(set.isFinishing());

		// A fresh screen reads the interfaces from the device again, so its log shows what was
		// stored, not what was typed.
		set = settings(lan, 0, "123456");
		// the device now reports the static address it was given (the log panel shows its answer)
		assertTrue(Host.text(set, R.id.set_network_text).contains(
				"get:   result=200    infojson={\"netifs\":[{\"net_type\":1,\"secu_mode\":0,\"secu_algo\":0,\"dns_dhcp\":0,"
				+ "\"ip\":\"127.0.0.1\",\"mask\":\"255.0.0.0\",\"gate\":\"127.0.0.254\",\"dns1\":\"127.0.0.53\""));
		set.findViewById(R.id.view_lan2_ll_wireless).performClick();
		Host.run(200);
		set.findViewById(R.id.view_lan2_btn_search).performClick();
		Host.run(300);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Host.run(200);
		assertEquals("Attic", Host.text(set, R.id.view_lan2_text_search));
		Host.type(set, R.id.view_lan2_network_pass, "atticpass");
		set.findViewById(R.id.view_lan2_btn_next).performClick();
		Host.run(800);
		assertEquals("Network settings saved", Host.text(set, R.id.view_lan3_title));
		// The visible waiting panel means the screen is now looking for the device on the new
		// network.
		assertEquals(View.VISIBLE, set.findViewById(R.id.view_lan3_ll_waitting_search).getVisibility());
		// the phone joins the router: Wi-Fi drops, then comes back; the device is found there
		assertTrue(shadowOf(wm).getLastEnabledNetwork().second);
		// The Wi-Fi drop of 3500 ms, then its return, plays the phone moving to the router.
		Host.wifi(false);
		Host.run(3500);
		Host.wifi(true);
		View waiting = set.findViewById(R.id.view_lan3_ll_waitting_search);
		Host.until(4000, () -> waiting.getVisibility() == View.GONE);
		// Asserting after the wait makes a timeout fail here rather than at the Add click.
		assertEquals(View.GONE, waiting.getVisibility());
		set.findViewById(R.id.view_lan3_btn_add).performClick();
		Host.run(1000);
		assertEquals("Device added", Host.text(set, R.id.view_add3_tv_title));
		// The wizard closes itself a short time after the add, and the main list then shows the
		// camera's name.
		Host.until(2200, wizard::isFinishing);
		assertTrue(set.isFinishing());
		assertTrue(wizard.isFinishing());
		assertTrue(Host.texts(main).contains("Front door"));
	}

	/** Once the device's settings have loaded, one Back leaves the network screen. */
	@Test
	public void backLeavesLoadedSettings() throws Exception {
		MainActivity main = Host.login(Host.user("net"));
		main.findViewById(R.id.main_tab_device).performClick();
		main.findViewById(R.id.view_manage_btn_add).performClick();
		Host.next(AddDeviceActivity.class).findViewById(R.id.view_add1_btn_search).performClick();
		Activity_Set_Network set = settings(Host.next(Activity_LAN_Devicelist.class), 0, "123456");
		// Checking child 1 makes sure Back is tried on the loaded page, not the login page.
		assertEquals(1, ((ViewFlipper) set.findViewById(R.id.activity_set_network_vf)).getDisplayedChild());
		// A single key-down, with no key-up, is enough to finish the screen.
		set.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(set.isFinishing());
	}
}
