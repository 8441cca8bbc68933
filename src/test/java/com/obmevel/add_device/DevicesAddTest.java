package com.obmevel.add_device;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.obmevel.p2ponvif_professional.Host;
import com.obmevel.p2ponvif_professional.MainActivity;
import com.obmevel.p2ponvif_professional.R;
import com.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DevicesAddTest {
	@After
	public void close() {
		Host.closeAll();
	}

	/** Opens the add screen from the camera page's "+". */
	public static AddDeviceActivity2 open(MainActivity main) throws InterruptedException {
		main.findViewById(R.id.image_add).performClick();
		return Host.next(AddDeviceActivity2.class);
	}

	/** Types the id and password and presses OK; returns the toast shown. */
	public static String add(AddDeviceActivity2 add, String id, String pass) throws InterruptedException {
		Host.type(add, R.id.add_devid, id);
		Host.type(add, R.id.add_devpass, pass);
		add.findViewById(R.id.btn_sure).performClick();
		Host.run(800);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens the QR setup from the add screen and shows the router as a QR code. */
	static SetupQrcordActivity2 qrSetup(MainActivity main) throws Exception {
		open(main).findViewById(R.id.add_qrcode_layout).performClick();
		SetupQrcordActivity qr = Host.next(SetupQrcordActivity.class);
		assertEquals("Attic", Host.text(qr, R.id.qrcord_et_ssid));
		Host.type(qr, R.id.qrcord_et_pass, "atticpass");
		qr.findViewById(R.id.qrcord_btn_next).performClick();
		return Host.next(SetupQrcordActivity2.class);
	}

	/**
	 * Job 3: typed and scanned ids; empty fields, a wrong password and an unknown id give their messages; the
	 * scanned device is bound and shows in the camera list; for another user it names the owner to ask for a share.
	 */
	@Test
	public void addByTypedOrScannedId() throws Exception {
		String name = Host.newName("add");
		MainActivity main = Host.login(name, Host.register(name));
		AddDeviceActivity2 add = open(main);
		assertEquals("The device password cannot be empty", add(add, "VV0000001", ""));
		assertEquals("The device ID cannot be empty", add(add, "", "123456"));
		assertEquals("Failed to add the device", add(add, "VV0000001", "000"));
		ShadowToast.reset();
		assertEquals("Failed to add the device", add(add, "VV0000099", "123456"));

		add.findViewById(R.id.add_scan_layout).performClick();
		Host.scan(add, "{\"id\":\"VV0000001\",\"user\":\"admin\",\"pass\":\"123456\"}");
		assertEquals("VV0000001", Host.text(add, R.id.add_devid));
		assertEquals("123456", Host.text(add, R.id.add_devpass));
		add.findViewById(R.id.btn_sure).performClick();
		Host.until(1500, () -> add.isFinishing() && Host.texts(main).contains("Front door"));
		assertTrue(add.isFinishing());
		assertTrue(Host.texts(main).contains("Front door"));

		AddDeviceActivity2 add2 = open(Host.login(Host.user("add")));
		add(add2, "VV0000001", "123456");
		assertTrue(Host.texts(add2).contains("This device belongs to " + name + "."));
	}

	/**
	 * Job 7 (QR setup): the screen shows the router as a QR code (an empty name is refused) and waits; the
	 * camera bound to the user closes it and the add screen, one bound by another user offers the share request.
	 */
	@Test
	public void qrSetupWaitsForTheBindingPush() throws Exception {
		DevicesWifiTest.networks(2437);
		String name = Host.newName("add");
		String pass = Host.register(name);
		MainActivity main = Host.login(name, pass);
		open(main).findViewById(R.id.add_qrcode_layout).performClick();
		SetupQrcordActivity empty = Host.next(SetupQrcordActivity.class);
		Host.type(empty, R.id.qrcord_et_ssid, " ");
		empty.findViewById(R.id.qrcord_btn_next).performClick();
		Host.run(100);
		assertEquals("Enter the Wi-Fi name", ShadowToast.getTextOfLatestToast());
		SetupQrcordActivity2 qr = qrSetup(main);
		// the camera reads the code
		Host.show(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrcord_img)).getDrawable()).getBitmap());
		CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		assertEquals("WIFI:S:Attic;T:;P:atticpass;;", shadowOf(camera).getResultIntent().getStringExtra("result"));
		// on the network, the camera is bound to the user
		Host.bind(name, pass, "VV0000003", "");
		Host.run(500);
		assertEquals("VV0000003 added successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(qr.isFinishing());
		assertTrue(Host.texts(main).contains("Shop door"));

		String other = Host.newName("add");
		String otherPass = Host.register(other);
		qr = qrSetup(Host.login(other, otherPass));
		Host.bind(other, otherPass, "VV0000003", "");
		Host.run(500);
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		assertTrue(Host.text(share, R.id.dlg_bottom_title).contains(name));
		share.findViewById(R.id.dlg_bottom_ok).performClick();
		assertEquals("VV0000003", Host.next(CameraShareRequestActivity.class).getIntent().getStringExtra("devid"));
	}

	/** Job 3: a device picked from the LAN search is bound; searched again, it is marked added and cannot be picked. */
	@Test
	public void addFromTheLanSearch() throws Exception {
		MainActivity main = Host.login(Host.user("add"));
		AddDeviceActivity2 add = open(main);
		add.findViewById(R.id.add_search_layout).performClick();
		AddDevicesSearchListActivity found = Host.next(AddDevicesSearchListActivity.class);
		ListView list = (ListView) found.findViewById(R.id.search_list);
		assertEquals(4, list.getCount());
		list.performItemClick(list.getChildAt(1), 1, 1);
		Host.run(300);
		assertTrue(found.isFinishing());
		add(add, Host.text(add, R.id.add_devid), "888888");
		Host.run(700);
		assertTrue(add.isFinishing());
		assertTrue(Host.texts(main).contains("Garden"));

		add = open(main);
		add.findViewById(R.id.add_search_layout).performClick();
		found = Host.next(AddDevicesSearchListActivity.class);
		list = (ListView) found.findViewById(R.id.search_list);
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.devices_list_isadd).getVisibility());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.devices_list_isadd).getVisibility());
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertFalse(found.isFinishing());
	}
}
