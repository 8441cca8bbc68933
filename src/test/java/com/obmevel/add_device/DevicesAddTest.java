package com.obmevel.add_device;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmevel.p2ponvif_professional.Host;
import com.obmevel.p2ponvif_professional.MainActivity;
import com.obmevel.p2ponvif_professional.R;
import com.zxing.activity.CaptureActivity;
import com.zxing.encoding.EncodingHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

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
	static AddDeviceActivity2 open(MainActivity main) throws InterruptedException {
		main.findViewById(R.id.image_add).performClick();
		return Host.next(AddDeviceActivity2.class);
	}

	/** Types the id and password and presses OK; returns the toast shown. */
	static String add(AddDeviceActivity2 add, String id, String pass) throws InterruptedException {
		((EditText) add.findViewById(R.id.add_devid)).setText(id);
		((EditText) add.findViewById(R.id.add_devpass)).setText(pass);
		add.findViewById(R.id.btn_sure).performClick();
		Host.run(800);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Puts the picture before the scanner stand-in's camera. */
	static void show(Bitmap picture) throws Exception {
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.setProperty("vv.qr.picture", png.getPath());
	}

	/** Shows the scanner stand-in a QR code of text and hands its answer to the screen that asked. */
	static void scan(android.app.Activity asker, String text) throws Exception {
		show(EncodingHandler.createQRCode(text, 300));
		Intent intent = shadowOf(asker).getNextStartedActivityForResult().intent;
		CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		shadowOf(asker).receiveResult(intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		Host.run(300);
	}

	/** Opens the QR setup from the add screen and shows the router as a QR code. */
	static SetupQrcordActivity2 qrSetup(MainActivity main) throws Exception {
		open(main).findViewById(R.id.add_qrcode_layout).performClick();
		SetupQrcordActivity qr = Host.next(SetupQrcordActivity.class);
		assertEquals("Attic", ((EditText) qr.findViewById(R.id.qrcord_et_ssid)).getText().toString());
		((EditText) qr.findViewById(R.id.qrcord_et_pass)).setText("atticpass");
		qr.findViewById(R.id.qrcord_btn_next).performClick();
		return Host.next(SetupQrcordActivity2.class);
	}

	/**
	 * Job 3: typed and scanned ids; empty fields, a wrong password and an unknown id give their messages; the
	 * scanned device is bound and shows in the camera list; for another user it offers the share request.
	 */
	@Test
	public void addByTypedOrScannedIdAndAskTheOwnerToShare() throws Exception {
		String name = Host.newName("add");
		MainActivity main = Host.login(name, Host.register(name));
		AddDeviceActivity2 add = open(main);
		assertEquals("The device password cannot be empty", add(add, "VV0000001", ""));
		assertEquals("The device ID cannot be empty", add(add, "", "123456"));
		assertEquals("Failed to add the device", add(add, "VV0000001", "000"));
		ShadowToast.reset();
		assertEquals("Failed to add the device", add(add, "VV0000099", "123456"));

		add.findViewById(R.id.add_scan_layout).performClick();
		scan(add, "{\"id\":\"VV0000001\",\"user\":\"admin\",\"pass\":\"123456\"}");
		assertEquals("VV0000001", ((EditText) add.findViewById(R.id.add_devid)).getText().toString());
		assertEquals("123456", ((EditText) add.findViewById(R.id.add_devpass)).getText().toString());
		add.findViewById(R.id.btn_sure).performClick();
		Host.run(1500);
		assertTrue(add.isFinishing());
		assertTrue(Host.texts(main).contains("Front door"));

		String other = Host.newName("add");
		AddDeviceActivity2 add2 = open(Host.login(other, Host.register(other)));
		add(add2, "VV0000001", "123456");
		assertTrue(Host.texts(add2).contains("This device belongs to " + name + "."));
		add2.findViewById(R.id.share_layout).performClick();
		CameraShareRequestActivity request = Host.next(CameraShareRequestActivity.class);
		((EditText) request.findViewById(R.id.cam_rename_et)).setText("neighbour");
		request.findViewById(R.id.btn_sure).performClick();
		Host.run(800);
		assertTrue(request.isFinishing());
		assertEquals("Share request sent", ShadowToast.getTextOfLatestToast());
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
		((EditText) empty.findViewById(R.id.qrcord_et_ssid)).setText(" ");
		empty.findViewById(R.id.qrcord_btn_next).performClick();
		Host.run(100);
		assertEquals("Enter the Wi-Fi name", ShadowToast.getTextOfLatestToast());
		SetupQrcordActivity2 qr = qrSetup(main);
		// the camera reads the code
		show(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrcord_img)).getDrawable()).getBitmap());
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
		assertTrue(((TextView) share.findViewById(R.id.dlg_bottom_title)).getText().toString().contains(name));
		share.findViewById(R.id.dlg_bottom_ok).performClick();
		assertEquals("VV0000003", Host.next(CameraShareRequestActivity.class).getIntent().getStringExtra("devid"));
	}

	/** Job 3: a device picked from the LAN search is bound; searched again, it is marked added and cannot be picked. */
	@Test
	public void addFromTheLanSearch() throws Exception {
		String name = Host.newName("add");
		MainActivity main = Host.login(name, Host.register(name));
		AddDeviceActivity2 add = open(main);
		add.findViewById(R.id.add_search_layout).performClick();
		Host.run(800);
		AddDevicesSearchListActivity found = Host.next(AddDevicesSearchListActivity.class);
		ListView list = (ListView) found.findViewById(R.id.search_list);
		assertEquals(3, list.getCount());
		list.performItemClick(list.getChildAt(1), 1, 1);
		Host.run(300);
		assertTrue(found.isFinishing());
		add(add, ((EditText) add.findViewById(R.id.add_devid)).getText().toString(), "888888");
		Host.run(700);
		assertTrue(add.isFinishing());
		assertTrue(Host.texts(main).contains("Garden"));

		add = open(main);
		add.findViewById(R.id.add_search_layout).performClick();
		Host.run(800);
		found = Host.next(AddDevicesSearchListActivity.class);
		list = (ListView) found.findViewById(R.id.search_list);
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.devices_list_isadd).getVisibility());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.devices_list_isadd).getVisibility());
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertFalse(found.isFinishing());
	}
}
