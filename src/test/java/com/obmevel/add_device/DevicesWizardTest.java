/*
 * Drives the old add wizard from the device tab through its three pages: id, device password, and
 * result. The bind helper joins pages 1 to 3 and returns the result title and text as one string,
 * so each outcome needs a single assertion. The first test adds the same account's devices by
 * typing, by QR scan and by shaking; it then logs in again to hit a device that is already bound.
 * The second checks that the shake still lists the LAN after the set-network link was used.
 */
package com.obmevel.add_device;

import android.view.View;
import android.widget.ListView;

import com.obmevel.add_device.lan.Activity_LAN_Devicelist;
import com.obmevel.p2ponvif_professional.Host;
import com.obmevel.p2ponvif_professional.MainActivity;
import com.obmevel.p2ponvif_professional.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DevicesWizardTest {
	@After
	public void close() {
		Host.closeAll();
	}

	/** Goes from page 1 (id typed) through page 2 (password typed) to page 3; returns its title and text. */
	private static String bind(AddDeviceActivity wizard, String pass) throws InterruptedException {
		// Page 1 must already hold an id; with an empty one Next only shows a toast.
		wizard.findViewById(R.id.view_add1_btn_next).performClick();
		Host.run(200);
		Host.type(wizard, R.id.view_add2_devpass, pass);
		wizard.findViewById(R.id.view_add2_btn_next).performClick();
		Host.run(800);
		// The text part can be empty, as in "Device added / ".
		return Host.text(wizard, R.id.view_add3_tv_title) + " / " + Host.text(wizard, R.id.view_add3_text);
	}

	/**
	 * Job 4: the old wizard (device page "+") binds a typed id (a wrong password gives its page), a scanned
	 * device, and one found by shaking the phone; a scanned id that is not on the LAN shows the Wi-Fi tips; a
	 * device bound by another user gives that message.
	 */
	@Test
	public void oldWizardAddsTypedScannedAndShakenDevices() throws Exception {
		// Set up before any wizard opens, because both tests rely on Host.shake later.
		Host.accelerometer();
		MainActivity main = Host.login(Host.user("wiz"));
		main.findViewById(R.id.main_tab_device).performClick();

		main.findViewById(R.id.view_manage_btn_add).performClick();
		AddDeviceActivity wizard = Host.next(AddDeviceActivity.class);
		wizard.findViewById(R.id.view_add1_btn_next).performClick();
		assertEquals("The device ID cannot be empty", ShadowToast.getTextOfLatestToast());
		Host.type(wizard, R.id.view_add1_et_verification_code, "VV0000002");
		assertEquals("Failed to add the device / The device user name or password is wrong", bind(wizard, "000"));
		// The button on the failure page goes back to the password page, so the password is typed
		// again there without retyping the id.
		wizard.findViewById(R.id.view_add3_btn).performClick();
		Host.run(200);
		Host.type(wizard, R.id.view_add2_devpass, "888888");
		wizard.findViewById(R.id.view_add2_btn_next).performClick();
		Host.run(800);
		assertEquals("Device added", Host.text(wizard, R.id.view_add3_tv_title));
		// After a good add the wizard closes itself, within the 2200 ms waited here.
		Host.until(2200, wizard::isFinishing);
		assertTrue(wizard.isFinishing());

		main.findViewById(R.id.view_manage_btn_add).performClick();
		wizard = Host.next(AddDeviceActivity.class);
		wizard.findViewById(R.id.view_add1_btn_code).performClick();
		Host.scan(wizard, "VV0000099");
		Host.run(800);
		// A plain id that is not on the LAN shows the tips and the set-Wi-Fi link instead of
		// binding.
		assertEquals(View.VISIBLE, wizard.findViewById(R.id.add1_tv_tips).getVisibility());
		assertEquals(View.VISIBLE, wizard.findViewById(R.id.view_add1_setwifi).getVisibility());
		wizard.findViewById(R.id.view_add1_btn_code).performClick();
		// The JSON code carries id, user and password, so the wizard binds at once and lands on
		// page 3.
		Host.scan(wizard, "{\"id\":\"VV0000001\",\"user\":\"admin\",\"pass\":\"123456\"}");
		Host.run(800);
		assertEquals("Device added", Host.text(wizard, R.id.view_add3_tv_title));
		Host.until(2200, wizard::isFinishing);
		assertTrue(wizard.isFinishing());

		main.findViewById(R.id.view_manage_btn_add).performClick();
		wizard = Host.next(AddDeviceActivity.class);
		Host.shake();
		Activity_LAN_Devicelist lan = Host.next(Activity_LAN_Devicelist.class);
		ListView list = (ListView) lan.findViewById(R.id.lan_device_list);
		assertEquals(4, list.getCount());
		// Clicking the row's text picks that device, closes the list and fills page 1 with
		// VV0000003.
		list.getChildAt(2).findViewById(R.id.item_lan_list_text).performClick();
		Host.run(300);
		assertTrue(lan.isFinishing());
		assertEquals("VV0000003", Host.text(wizard, R.id.view_add1_et_verification_code));
		assertEquals("Device added / ", bind(wizard, ""));
		Host.until(2200, wizard::isFinishing);
		assertTrue(wizard.isFinishing());
		String shown = Host.texts(main);
		// The shown text is the failure message, so a miss prints what the main screen held.
		assertTrue(shown, shown.contains("Garden") && shown.contains("Front door") && shown.contains("Shop"));

		// For the "another user" message, this login has to give a different account from the
		// first one, which already bound VV0000002.
		main = Host.login(Host.user("wiz"));
		main.findViewById(R.id.main_tab_device).performClick();
		main.findViewById(R.id.view_manage_btn_add).performClick();
		wizard = Host.next(AddDeviceActivity.class);
		Host.type(wizard, R.id.view_add1_et_verification_code, "VV0000002");
		assertEquals("Failed to add the device / The device is already added by another user", bind(wizard, "888888"));
	}

	/** After the set-network link was used, a shake in a new wizard lists the LAN devices again. */
	@Test
	public void shakeAfterSetNetworkLinkListsLan() throws Exception {
		Host.accelerometer();
		MainActivity main = Host.login(Host.user("wiz"));
		main.findViewById(R.id.main_tab_device).performClick();
		main.findViewById(R.id.view_manage_btn_add).performClick();
		Host.next(AddDeviceActivity.class).findViewById(R.id.view_add1_setnetwork).performClick();
		Host.run(300);
		// Back returns from what the link opened, leaving the first wizard behind before a new one
		// opens.
		Host.back();
		main.findViewById(R.id.view_manage_btn_add).performClick();
		Host.next(AddDeviceActivity.class);
		Host.shake();
		Activity_LAN_Devicelist lan = Host.next(Activity_LAN_Devicelist.class);
		// Four rows means the shake still reached the LAN search after the link had been used.
		assertEquals(4, ((ListView) lan.findViewById(R.id.lan_device_list)).getCount());
	}
}
