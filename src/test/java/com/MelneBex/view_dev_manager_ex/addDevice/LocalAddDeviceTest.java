/*
 * Walks the add-device flow of the no-account mode under Robolectric. addScreen starts local mode
 * with empty files, opens the device tab and its add button, and keeps the main page in the main
 * field so a test can check it once the add screen closes. The add screen is a ViewFlipper: the
 * first page takes an id, the second a password, and the third shows the result; typeId and
 * typePass drive the first two. Success is checked both on screen and in the device and camera
 * files Local reads back. Refusals are checked by toast, by result text and by the files staying
 * without the device.
 */
package com.MelneBex.view_dev_manager_ex.addDevice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.MelneBex.Local;
import com.MelneBex.MainActivity_Ex;
import com.MelneBex.view_dev_manager_ex.addDevice.lan.Activity_LAN_Devicelist_Ex;
import com.MelneBex.view_dev_manager_ex.addDevice.lan.setview.Activity_Set_Network_Ex;
import com.obmevel.add_device.setwifi.SetSmartWifiActivity;
import com.obmevel.p2ponvif_professional.Host;
import com.obmevel.p2ponvif_professional.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a device in the local mode: by a typed or scanned id, from the LAN search, through the device's AP. */
@RunWith(RobolectricTestRunner.class)
public class LocalAddDeviceTest {
	/**
	 * JUnit runs this after every test, whether it passed or failed.
	 */
	@After
	public void close() {
		Host.closeAll();
	}

	/**
	 * Set by addScreen and used after the add screen finishes, to look at the device and camera
	 * pages.
	 */
	private MainActivity_Ex main;

	private AddDeviceActivity_Ex addScreen() throws Exception {
		main = Local.start();
		main.findViewById(R.id.main_tab_device).performClick();
		main.findViewById(R.id.view_manage_btn_add).performClick();
		return Host.next(AddDeviceActivity_Ex.class);
	}

	/**
	 * Puts the id into the first page's field and presses Next; no wait follows, so callers add
	 * Host.run where the lookup needs time.
	 */
	private static void typeId(Activity add, String id) {
		Host.type(add, R.id.view_add1_et_verification_code, id);
		add.findViewById(R.id.view_add1_btn_next).performClick();
	}

	/**
	 * Types the password on the second page, presses Next and lets 500 ms pass for the answer.
	 */
	private static void typePass(Activity add, String pass) throws Exception {
		Host.type(add, R.id.view_add2_devpass, pass);
		add.findViewById(R.id.view_add2_btn_next).performClick();
		Host.run(500);
	}

	/** A device added by its typed id appears with its camera in both pages and in the saved files. */
	@Test
	public void addDeviceById() throws Exception {
		AddDeviceActivity_Ex add = addScreen();
		typeId(add, "VV0000002");
		Host.run(300);
		// The second page carries the typed id over into its user field.
		assertEquals("VV0000002", Host.text(add, R.id.view_add2_username));
		// 888888 is Garden's password in Local.GARDEN, so the device accepts it.
		typePass(add, "888888");
		assertTrue(Host.texts(add).contains(add.getString(R.string.bound_ok)));
		// The add screen closes itself a little after showing bound_ok; Host.until waits up to
		// 2500 ms for that.
		Host.until(2500, add::isFinishing);
		assertTrue(add.isFinishing());
		String shown = Host.texts(main);
		assertTrue(shown, shown.contains("VV0000002") && shown.contains("Online"));
		main.findViewById(R.id.main_tab_camera).performClick();
		Host.run(300);
		// The camera name Garden is not typed anywhere: it comes with the device once the device
		// is added.
		assertTrue(Host.texts(main).contains("Garden"));
		assertTrue(Local.savedDevices().contains("\"id\":\"VV0000002\""));
		assertTrue(Local.savedCameras().contains("\"name\":\"Garden\""));
	}

	/** An empty id, an unknown device and a wrong password get the screens' own messages; nothing is added. */
	@Test
	public void addDeviceRefused() throws Exception {
		AddDeviceActivity_Ex add = addScreen();
		// An empty id is refused on the first page with a toast.
		typeId(add, "");
		assertEquals(add.getString(R.string.devid_not_null), ShadowToast.getTextOfLatestToast());
		// VV0000009 is not among the known devices, so the result page shows content_info0.
		typeId(add, "VV0000009");
		Host.run(300);
		typePass(add, "123456");
		TextView text = (TextView) add.findViewById(R.id.view_add3_text);
		assertEquals(add.getString(R.string.content_info0), text.getText().toString());
		// The result page's button flips back to child 1, the password page, where the id can be
		// retyped.
		add.findViewById(R.id.view_add3_btn).performClick();
		Host.run(300);
		assertEquals(1, ((ViewFlipper) add.findViewById(R.id.activity_add_vf)).getDisplayedChild());
		// The known device with the wrong password 000000 gets content_info_minus2 and bound_fail,
		// and is not saved.
		Host.type(add, R.id.view_add2_username, "VV0000001");
		typePass(add, "000000");
		assertEquals(add.getString(R.string.content_info_minus2), text.getText().toString());
		assertTrue(Host.texts(add).contains(add.getString(R.string.bound_fail)));
		assertFalse(Local.savedDevices().contains("VV0000001"));
	}

	/** A scanned QR code with the device's id, user and password adds it at once. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void addDeviceByQrCode() throws Exception {
		AddDeviceActivity_Ex add = addScreen();
		add.findViewById(R.id.view_add1_btn_code).performClick();
		// The QR text holds id, user and password, so no password page is needed and the device
		// and its camera are saved at once.
		Host.scan(add, "{\"id\":\"VV0000001\",\"user\":\"admin\",\"pass\":\"123456\"}");
		Host.run(200);
		assertTrue(Host.texts(add).contains(add.getString(R.string.bound_ok)));
		assertTrue(Local.savedDevices().contains("\"id\":\"VV0000001\""));
		assertTrue(Local.savedCameras().contains("\"name\":\"Front door\""));
	}

	/** The LAN search (button or shake) lists the devices with their addresses; a picked one goes into the id field. */
	@Test
	public void lanSearchByButtonAndShake() throws Exception {
		// The accelerometer is set up before addScreen, so the shakes below have a sensor to come
		// from.
		Host.accelerometer();
		AddDeviceActivity_Ex add = addScreen();
		add.findViewById(R.id.view_add1_btn_search).performClick();
		Activity_LAN_Devicelist_Ex lan = Host.next(Activity_LAN_Devicelist_Ex.class);
		ListView list = (ListView) lan.findViewById(R.id.lan_device_list);
		View row = Host.row(list, "VV0000002");
		assertTrue(Host.texts(row).contains("127.0.0.2"));
		row.findViewById(R.id.item_lan_list_text).performClick();
		Host.run(300);
		// Picking a row closes the list and fills the id field of the add screen that opened it.
		assertTrue(lan.isFinishing());
		EditText id = (EditText) add.findViewById(R.id.view_add1_et_verification_code);
		assertEquals("VV0000002", id.getText().toString());

		// A shake on the same add screen opens the list again, and a second pick replaces the id.
		Host.shake();
		lan = Host.next(Activity_LAN_Devicelist_Ex.class);
		Host.row((ListView) lan.findViewById(R.id.lan_device_list), "VV0000001").findViewById(R.id.item_lan_list_text).performClick();
		Host.run(300);
		assertEquals("VV0000001", id.getText().toString());
	}

	/** After the network-settings link was used, a shake in a new add screen lists LAN devices to pick from. */
	@Test
	public void shakeAfterNetworkLinkPicksDevice() throws Exception {
		Host.accelerometer();
		// The network link is used once and left with back; the next add screen, opened from the
		// main page, is the one that is shaken.
		addScreen().findViewById(R.id.view_add1_setnetwork).performClick();
		Host.run(300);
		Host.back();
		main.findViewById(R.id.view_manage_btn_add).performClick();
		AddDeviceActivity_Ex add = Host.next(AddDeviceActivity_Ex.class);
		Host.shake();
		Activity_LAN_Devicelist_Ex lan = Host.next(Activity_LAN_Devicelist_Ex.class);
		Host.row((ListView) lan.findViewById(R.id.lan_device_list), "VV0000002").findViewById(R.id.item_lan_list_text).performClick();
		Host.run(300);
		assertTrue(lan.isFinishing());
		assertEquals("VV0000002", Host.text(add, R.id.view_add1_et_verification_code));
	}

	/** Through its AP: the phone joins the device's hotspot, finds it on the LAN and opens its network setup with the default password. */
	@Test
	public void deviceApSetup() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		// Two networks are scanned, yet the chooser lists only one, the IPC-0001 hotspot; HomeWifi
		// is left out.
		shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("HomeWifi", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -50, 2412),
				ShadowScanResult.newInstance("IPC-0001", "00:11:22:33:44:66", "[WPA2-PSK-CCMP]", -40, 2412)));
		AddDeviceActivity_Ex add = addScreen();
		add.findViewById(R.id.view_add1_setnetwork).performClick();
		Host.run(300);
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(1, choose.getListView().getCount());
		// Wi-Fi is marked as connected before the hotspot is picked, and the LAN list is given up
		// to 7000 ms to appear.
		Host.wifi(true);
		shadowOf(choose).clickOnItem(0);
		Activity_LAN_Devicelist_Ex lan = Host.next(Activity_LAN_Devicelist_Ex.class, 7000);
		View row = Host.row((ListView) lan.findViewById(R.id.lan_device_list), "VV0000001");
		// The row found through the hotspot hides its add button; tapping its text opens the
		// network setup with the device's default password 123456.
		assertFalse(row.findViewById(R.id.item_lan_list_add).isShown());
		row.findViewById(R.id.item_lan_list_text).performClick();
		Host.run(300);
		Activity_Set_Network_Ex set = Host.next(Activity_Set_Network_Ex.class);
		assertEquals("123456", Host.text(set, R.id.view_lan1_devpass));
	}

	/** Smart Wi-Fi: the link shown while an id is typed opens the Wi-Fi sending screen for that id and the phone's network. */
	@Test
	public void smartWifi() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		// The phone reports HomeWifi as its current network, which the smart Wi-Fi screen later
		// shows.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeWifi");
		shadowOf(wifi).setConnectionInfo(info);
		AddDeviceActivity_Ex add = addScreen();
		View link = add.findViewById(R.id.view_add1_setwifi);
		// The link stays hidden until an id is typed.
		assertFalse(link.isShown());
		Host.type(add, R.id.view_add1_et_verification_code, "VV0000003");
		assertTrue(link.isShown());
		link.performClick();
		// The screen is started for a result with request code 1, carrying the id as DevId.
		ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(SetSmartWifiActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(1, started.requestCode);
		assertEquals("VV0000003", started.intent.getStringExtra("DevId"));
		// The started intent is only recorded, so the screen is built by hand from it to check its
		// network field.
		SetSmartWifiActivity smart = Robolectric.buildActivity(SetSmartWifiActivity.class, started.intent).setup().get();
		assertEquals("HomeWifi", Host.text(smart, R.id.setwifi1_et_network));
	}
}
