package com.obmevel.add_device;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import com.obmevel.add_device.setwifi.SetSmartWifiActivity;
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
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

import vv.ppview.PpviewClientInterface;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone's Wi-Fi is played here: the router "Attic" and a camera's own hotspot "IPC-ab12cd". */
@RunWith(RobolectricTestRunner.class)
public class DevicesWifiTest {
	@After
	public void close() {
		Host.closeAll();
	}

	/** The phone is on this network (the system's answer). */
	static void phoneOn(String ssid) {
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(ssid.equals("Attic") ? "00:00:00:00:00:01" : "00:00:00:00:00:02");
		shadowOf(wm).setConnectionInfo(info);
		Host.wifi(true);
	}

	/** What a Wi-Fi scan finds; the router sends on this frequency (MHz). */
	static void networks(int frequency) {
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wm).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("Attic", "00:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -40, frequency),
				ShadowScanResult.newInstance("IPC-ab12cd", "00:00:00:00:00:02", "[ESS]", -50, 2412)));
		phoneOn("Attic");
	}

	/**
	 * Job 6 (add screen): on 5 GHz the user is warned first; the found device is bound with its password (a
	 * wrong one gives the connect error), the binding push shows the result, and "Back" closes the add screen.
	 */
	@Test
	public void smartWifiFromTheAddScreenBindsAFoundDevice() throws Exception {
		networks(5180);
		MainActivity main = Host.login(Host.user("wifi"));
		AddDeviceActivity2 add = DevicesAddTest.open(main);
		add.findViewById(R.id.add_smartwifi_layout).performClick();
		Dialog hint = ShadowDialog.getLatestDialog();
		assertEquals("The camera only works with 2.4 GHz Wi-Fi. Make sure the phone is on a 2.4 GHz network.", Host.text(hint, R.id.dlg_bottom_title));
		hint.findViewById(R.id.dlg_bottom_ok).performClick();
		SetSmartWifiActivity smart = Host.next(SetSmartWifiActivity.class);
		assertEquals("Attic", Host.text(smart, R.id.setwifi1_et_network));
		Host.type(smart, R.id.setwifi1_et_pass, "atticpass");
		smart.findViewById(R.id.setwifi1_btn_next).performClick();
		ListView list = (ListView) smart.findViewById(R.id.setwifi3_search_list);
		Host.until(7500, () -> list.getCount() == 4);
		assertEquals(4, list.getCount());

		for (String pass : new String[] { "000", "888888" }) {
			list.performItemClick(list.getChildAt(1), 1, 1);
			Host.run(500);
			Dialog ask = ShadowDialog.getLatestDialog();
			Host.type(ask, R.id.dlg_bottom_edit, pass);
			ask.findViewById(R.id.dlg_bottom_ok).performClick();
			Host.run(1000);
		}
		// the first try's error dialog was shown (and the second try went on)
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.dlg_bottom_title) != null
				&& Host.text(d, R.id.dlg_bottom_title).equals("Failed to connect to the device\nConnector:-2")));
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("VV0000002 added successfully", Host.text(done, R.id.dlg_bottom_title));
		done.findViewById(R.id.dlg_bottom_cancel).performClick();
		Host.run(300);
		assertTrue(smart.isFinishing());
		assertTrue(add.isFinishing());
		assertTrue(Host.texts(main).contains("Garden"));
	}

	/**
	 * Job 6 (old wizard): the Wi-Fi link sends the network to the typed device, which then answers with its
	 * default password; back in the wizard the bind page follows and binds it.
	 */
	@Test
	public void smartWifiFromTheOldWizardContinuesToTheBindPage() throws Exception {
		networks(2437);
		// the shop camera still has its factory password
		PpviewClientInterface cloud = PpviewClientInterface.getInstance();
		cloud.c2d_set_pass_fun(cloud.createConnect("VV0000003", "admin", ""), "admin", "", "admin", "");
		MainActivity main = Host.login(Host.user("wifi"));
		main.findViewById(R.id.main_tab_device).performClick();
		main.findViewById(R.id.view_manage_btn_add).performClick();
		AddDeviceActivity wizard = Host.next(AddDeviceActivity.class);
		Host.type(wizard, R.id.view_add1_et_verification_code, "VV0000003");
		wizard.findViewById(R.id.view_add1_setwifi).performClick();
		Intent started = shadowOf(wizard).peekNextStartedActivityForResult().intent;
		SetSmartWifiActivity smart = Host.next(SetSmartWifiActivity.class);
		Host.type(smart, R.id.setwifi1_et_pass, "atticpass");
		smart.findViewById(R.id.setwifi1_btn_next).performClick();
		Host.until(12000, () -> Host.texts(smart).contains("The camera is connected to Wi-Fi"));
		assertTrue(Host.texts(smart).contains("The camera is connected to Wi-Fi"));
		Host.until(5500, smart::isFinishing);
		assertTrue(smart.isFinishing());
		shadowOf(wizard).receiveResult(started, shadowOf(smart).getResultCode(), shadowOf(smart).getResultIntent());
		Host.back();
		assertEquals("VV0000003", Host.text(wizard, R.id.view_add2_username));
		Host.type(wizard, R.id.view_add2_devpass, "admin");
		wizard.findViewById(R.id.view_add2_btn_next).performClick();
		Host.run(1000);
		assertTrue(Host.texts(wizard).contains("Device added"));
	}

	/**
	 * Job 7 (AP mode): the camera's hotspot is picked and joined, the camera is given the router, found on it
	 * again and bound, with no connect error on the way; the add screen closes.
	 */
	@Test
	public void apModeGivesTheCameraTheRouterAndBindsIt() throws Exception {
		networks(2437);
		MainActivity main = Host.login(Host.user("wifi"));
		AddDeviceActivity2 add = DevicesAddTest.open(main);
		add.findViewById(R.id.add_ap_layout).performClick();
		Host.run(300);
		AddDevicesApActivity aps = Host.next(AddDevicesApActivity.class);
		ListView list = (ListView) aps.findViewById(R.id.ap_list);
		assertEquals(1, list.getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Host.run(300);
		phoneOn("IPC-ab12cd");
		SetApActivity ap = Host.next(SetApActivity.class, 7000);
		Intent started = shadowOf(add).peekNextStartedActivityForResult().intent;
		assertTrue(Host.texts(ap).contains("Attic"));
		Host.type(ap, R.id.setap2_pass, "atticpass");
		ap.findViewById(R.id.btn_setap2_next).performClick();
		Host.run(3500);
		phoneOn("Attic");
		Host.until(4000, () -> Host.texts(ap).contains("The camera has joined the network"));
		assertTrue(Host.texts(ap).contains("The camera has joined the network"));
		ap.findViewById(R.id.btn_setap3_add).performClick();
		Host.run(1000);
		assertFalse(ShadowToast.showedToast("Could not connect to the device"));
		assertTrue(ap.isFinishing());
		assertEquals(RESULT_OK, shadowOf(ap).getResultCode());
		shadowOf(add).receiveResult(started, RESULT_OK, null);
		Host.run(300);
		assertTrue(add.isFinishing());
		assertTrue(Host.texts(main).contains("Front door"));
	}
}
