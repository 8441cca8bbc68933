package com.obmevel.view_dev_manager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.ListView;

import com.obmevel.p2ponvif_professional.CameraSettingsTest;
import com.obmevel.p2ponvif_professional.Host;
import com.obmevel.p2ponvif_professional.MainActivity;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.p2ponvif_professional.SetDeviceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vv.ppview.PpviewClientInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DevicesListTest {
	@After
	public void close() {
		Host.closeAll();
	}

	/** The state the device page shows for this device. */
	private static String state(MainActivity main, String name) {
		return Host.text(Host.row((ListView) main.findViewById(R.id.view_manage_list), name), R.id.item_manage_tv_state);
	}

	/** Job 1: the device page lists the user's devices; a device that restarts its network shows offline, then online. */
	@Test
	public void devicePageListsTheDevicesWithTheirState() throws Exception {
		MainActivity main = Host.login(Host.user("devs", "VV0000001", "VV0000002"));
		main.findViewById(R.id.main_tab_device).performClick();
		Host.run(300);
		assertEquals(2, ((ListView) main.findViewById(R.id.view_manage_list)).getCount());
		assertEquals("Online", state(main, "Front door"));
		assertEquals("Online", state(main, "Garden"));
		// The garden camera is given its network settings again (from another phone): it restarts its network.
		PpviewClientInterface.getInstance().setnetifsettings("admin", "888888", "127.0.0.2",
				"{\"dev_id\":\"VV0000002\",\"net_type\":2,\"dns_dhcp\":1}");
		Host.run(400);
		assertEquals("Offline", state(main, "Garden"));
		assertEquals("Online", state(main, "Front door"));
		Host.until(1000, () -> "Online".equals(state(main, "Garden")));
		assertEquals("Online", state(main, "Garden"));
	}

	/** Job 2: device settings change the device password (with the dialog's checks) and delete the device. */
	@Test
	public void deviceSettingsChangeThePasswordAndDeleteTheDevice() throws Exception {
		MainActivity main = Host.login(Host.user("devs", "VV0000003"));
		// the camera's settings, visited first, take the cloud's delete-answer slot
		CameraSettingsTest.settings(main, 0);
		Host.back();
		main.findViewById(R.id.main_tab_device).performClick();
		Host.run(300);
		ListView list = (ListView) main.findViewById(R.id.view_manage_list);
		list.performItemClick(Host.row(list, "Shop"), 0, 0);
		SetDeviceActivity set = Host.next(SetDeviceActivity.class);
		assertTrue(Host.texts(set).contains("VV0000003"));

		String[][] tries = { { "", "1", "2", "The two passwords do not match" }, { "", "", "", "Please enter the new password" },
				{ "x", "s3cret", "s3cret", "Device authentication failed" }, { "", "s3cret", "s3cret", "Device password changed" } };
		for (String[] t : tries) {
			set.findViewById(R.id.setDev_btn_modify_pass).performClick();
			Dialog dlg = ShadowDialog.getLatestDialog();
			Host.changePass(dlg, t[0], t[1], t[2]);
			Host.run(500);
			assertEquals(t[3], ShadowToast.getTextOfLatestToast());
			dlg.dismiss();
		}
		// 4001: the device list now carries the new password
		assertEquals("s3cret", dev_list_manager.getInstance().get_dev_list().get(0).m_dev_pass);

		set.findViewById(R.id.setDev_btn_delete_dev).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.run(1500);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(set.isFinishing());
		assertEquals(0, list.getCount());
		String shown = Host.texts(main);
		assertFalse(shown, shown.contains("Shop"));
	}

	/** Job 8: the find page opens this machine's portal; refresh maps the port through the tunnel and loads it. */
	@Test
	public void findPageLoadsThroughTheTunnel() throws Exception {
		MainActivity main = Host.login(Host.user("devs"));
		main.findViewById(R.id.main_tab_find).performClick();
		WebView web = (WebView) main.findViewById(R.id.find_web);
		assertEquals("http://127.0.0.1:3000/article/index.html", shadowOf(web).getLastLoadedUrl());
		main.findViewById(R.id.btn_refresh).performClick();
		assertEquals("http://127.0.0.1:8080", shadowOf(web).getLastLoadedUrl());
		assertEquals("端口映射成功!8080", ShadowToast.getTextOfLatestToast());
	}
}
