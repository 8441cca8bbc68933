package com.MelneBex.view_dev_manager_ex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListView;

import com.MelneBex.Local;
import com.MelneBex.MainActivity_Ex;
import com.obmevel.p2ponvif_professional.Host;
import com.obmevel.p2ponvif_professional.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The device page of the local mode: the saved devices with their state, deleting one, its settings. */
@RunWith(RobolectricTestRunner.class)
public class LocalDeviceTest {
	@After
	public void close() {
		Host.closeAll();
	}

	/** The saved devices show with their connection state; deleting one takes its camera too, also from the files. */
	@Test
	public void deleteDevice() throws Exception {
		MainActivity_Ex main = Local.start(Local.FRONT_DOOR, Local.GARDEN_WRONG_PASS);
		main.findViewById(R.id.main_tab_device).performClick();
		Host.run(300);
		ListView list = (ListView) main.findViewById(R.id.view_manage_list);
		assertTrue(Host.texts(Host.row(list, "VV0000001")).contains("Online"));
		assertTrue(Host.texts(Host.row(list, "VV0000002")).contains("Offline"));
		Host.row(list, "VV0000001").findViewById(R.id.item_manage_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.run(300);
		String shown = Host.texts(main);
		assertFalse(shown, shown.contains("VV0000001"));
		assertTrue(shown, shown.contains("VV0000002"));
		main.findViewById(R.id.main_tab_camera).performClick();
		Host.run(300);
		shown = Host.texts(main);
		assertFalse(shown, shown.contains("Front door"));
		assertTrue(shown, shown.contains("Garden"));
		assertFalse(Local.savedDevices().contains("VV0000001"));
		assertFalse(Local.savedCameras().contains("VV0000001"));
		assertTrue(Local.savedCameras().contains("Garden"));
	}

	/** A saved device asked for its info when it comes online keeps each channel once in the saved list. */
	@Test
	public void deviceInfoKeepsChannelsOnce() throws Exception {
		Local.start(new String[] { Local.FRONT_DOOR[0].replace("\"status_cam\":1", "\"status_cam\":0"), Local.FRONT_DOOR[1] });
		Host.until(3000, () -> Local.savedDevices().contains("\"status_cam\":1"));
		String saved = Local.savedDevices();
		assertTrue(saved, saved.contains("\"status_cam\":1"));
		assertTrue(saved, saved.contains("\"channels\":[\"VV0000001_0\"]"));
	}

	/** Opens Garden's settings from the device list. */
	private static SetDeviceActivity_Ex gardenSettings(MainActivity_Ex main) throws InterruptedException {
		main.findViewById(R.id.main_tab_device).performClick();
		Host.run(300);
		ListView list = (ListView) main.findViewById(R.id.view_manage_list);
		list.performItemClick(Host.row(list, "VV0000002"), 0, 0);
		return Host.next(SetDeviceActivity_Ex.class);
	}

	/** The settings of an online device change its password: a mismatch and a wrong old password are refused. */
	@Test
	public void changeDevicePassword() throws Exception {
		SetDeviceActivity_Ex set = gardenSettings(Local.start(Local.GARDEN));
		set.findViewById(R.id.setDev_btn_modify_pass).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		Host.changePass(dlg, "888888", "abc123", "abc124");
		assertEquals(set.getString(R.string.pass_inconformity), ShadowToast.getTextOfLatestToast());
		Host.changePass(dlg, "000000", "abc123", "abc123");
		Host.run(500);
		assertEquals(set.getString(R.string.set_203), ShadowToast.getTextOfLatestToast());
		set.findViewById(R.id.setDev_btn_modify_pass).performClick();
		Host.changePass(ShadowDialog.getLatestDialog(), "888888", "abc123", "abc123");
		Host.run(500);
		assertEquals(set.getString(R.string.set_200), ShadowToast.getTextOfLatestToast());
		assertTrue(Local.savedDevices().contains("\"dev_pass\":\"abc123\""));
		assertTrue(Local.savedCameras().contains("\"dev_pass\":\"abc123\""));
		assertFalse(Local.savedCameras().contains("888888"));
	}

	/** An offline device's settings offer no password change; deleting it there removes it and its camera. */
	@Test
	public void offlineDeviceSettingsDelete() throws Exception {
		MainActivity_Ex main = Local.start(Local.GARDEN_WRONG_PASS);
		SetDeviceActivity_Ex set = gardenSettings(main);
		Dialog before = ShadowDialog.getLatestDialog();
		set.findViewById(R.id.setDev_btn_modify_pass).performClick();
		assertTrue(before == ShadowDialog.getLatestDialog());
		set.findViewById(R.id.setDev_btn_delete_dev).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.run(300);
		assertTrue(set.isFinishing());
		assertFalse(Host.texts(main).contains("VV0000002"));
		assertFalse(Local.savedDevices().contains("VV0000002"));
		assertFalse(Local.savedCameras().contains("Garden"));
	}
}
