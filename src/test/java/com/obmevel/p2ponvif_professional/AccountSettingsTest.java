/*
 * Checks that the settings tab and the "me" page switches have real effects. A local HttpServer
 * plays the update site, player windows are inspected for the keep-screen-on flag, and QR images
 * are decoded back to text with ZXing. The update test serves the version file chunked and the
 * package with a fixed length, and reads the offered version from a one-element array so it can
 * change mid-test. Dialogs, toasts and Wi-Fi state are all read and set through Robolectric
 * shadows.
 */
package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obmevel.view_more.SaveParammeter;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings page (and the "me" page's switches): the update check, the switches, the Wi-Fi QR code. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
	/**
	 * The version file at str_update_url (served here on this machine, chunked, with no length): a
	 * higher version is offered at start and on "check", downloaded and handed to the installer; with
	 * "auto check" off the main screen does not ask at start; the same version needs no update.
	 */
	@Test
	public void updateCheck() throws Exception {
		// A one-element array lets the handler lambda, which may capture only effectively final
		// locals, see the later change to "1".
		final String[] version = { "2" };
		// The server listens on loopback port 8800, where the method comment says the update URL
		// points; create throws a bind error if that port is busy.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8800), 0);
		// The JSON is one object in an array, with vercode, vername, url and description; url
		// points back at this server's /update/app.apk.
		server.createContext("/update/android_version.json", x -> send(x, "[{\"vercode\": " + version[0]
				+ ", \"vername\": \"1.1\", \"url\": \"http://127.0.0.1:8800/update/app.apk\", \"description\": \"fixes\"}]", true));
		server.createContext("/update/app.apk", x -> send(x, "the package", false));
		server.start();
		try {
			String name = Host.newName("upd");
			MainActivity main = Host.login(name, Host.register(name));
			// A fresh log-in with auto check on offers version 2 straight away.
			assertTrue(offered());
			// Cancel dismisses the start-up offer, so the next check has to open a new dialog.
			ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
			View setup = Host.tab(main, R.id.main_tab_setup);
			setup.findViewById(R.id.btn_checkver).performClick();
			Host.until(1000, AccountSettingsTest::offered);
			assertTrue(offered());
			// Confirm downloads from the JSON's url and then starts an install intent.
			ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
			Host.run(1500);
			// The intent's data is a file URI, and the file it names must hold exactly the served
			// body.
			Intent install = Host.started();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals("the package", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()),
					StandardCharsets.UTF_8));

			// Turns auto check off; the next log-in must not show the update dialog.
			setup.findViewById(R.id.cbx_autocheckver).performClick();
			// Logs in again with the password the app stored.
			main = Host.login(name, SaveParammeter.getInstance().getStrUserPass());
			assertFalse(offered());
			// With vercode 1 the served version is no longer higher, so a manual check ends in
			// hint_neednt_update.
			version[0] = "1";
			Host.tab(main, R.id.main_tab_setup).findViewById(R.id.btn_checkver).performClick();
			String neednt = main.getString(R.string.hint_neednt_update);
			Host.until(1000, () -> neednt.equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(neednt, ShadowToast.getTextOfLatestToast());
		} finally {
			// stop(0) closes the server at once and frees port 8800.
			server.stop(0);
		}
	}

	/** The update dialog is showing. */
	private static boolean offered() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only a SweetAlertDialog that is still showing counts, so a dismissed offer reads as
		// false.
		return d instanceof SweetAlertDialog && d.isShowing();
	}

	private static void send(com.sun.net.httpserver.HttpExchange x, String body, boolean chunked) throws java.io.IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		// In com.sun.net.httpserver a length of 0 selects chunked transfer with no Content-Length;
		// otherwise the exact byte count is sent, which is 11 for "the package".
		x.sendResponseHeaders(200, chunked ? 0 : b.length);
		// Closing the body stream ends the exchange.
		try (OutputStream out = x.getResponseBody()) {
			out.write(b);
		}
	}

	private static Activity play(MainActivity main) throws Exception {
		Host.tab(main, R.id.main_tab_camera);
		// Opens the player for the first camera row, with the camera tab made current first.
		Host.row((ListView) main.findViewById(R.id.view_list_listview), 0).findViewById(R.id.item_list_btn_play).performClick();
		return Host.next(PlayerActivityNewEx.class);
	}

	/**
	 * The recent-camera row follows "look" (with at least four cameras); the player keeps the screen
	 * on while the switch is on; "debug" shows the player's debug button.
	 */
	@Test
	public void switchesTakeEffect() throws Exception {
		// Three devices are bound to the new user, and the recent row starts hidden.
		MainActivity main = Host.login(Host.user("sw", "VV0000001", "VV0000002", "VV0000003"));
		View recent = main.findViewById(R.id.view_list_ll_intop);
		assertEquals(View.GONE, recent.getVisibility());
		View setup = Host.tab(main, R.id.main_tab_setup);
		// Two clicks toggle the look switch on and back off, and the row's visibility follows each
		// time.
		setup.findViewById(R.id.cbx_disable_look).performClick();
		Host.run(300);
		assertEquals(View.VISIBLE, recent.getVisibility());
		setup.findViewById(R.id.cbx_disable_look).performClick();
		Host.run(300);
		assertEquals(View.GONE, recent.getVisibility());

		int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		// Masking with the flag keeps only that bit: a result equal to the flag means it is set, 0
		// means it is cleared. The sleep switch clears it for players opened afterwards.
		assertEquals(keepOn, play(main).getWindow().getAttributes().flags & keepOn);
		Host.tab(main, R.id.main_tab_more).findViewById(R.id.sleep_swich).performClick();
		assertEquals(0, play(main).getWindow().getAttributes().flags & keepOn);

		setup = Host.tab(main, R.id.main_tab_setup);
		// Each PlayerActivity is built afresh, so it reads the debug switch when it is created.
		assertEquals(View.GONE, Robolectric.buildActivity(PlayerActivity.class).setup().get()
				.findViewById(R.id.play_btn_show).getVisibility());
		setup.findViewById(R.id.cbx_disable_debug).performClick();
		assertEquals(View.VISIBLE, Robolectric.buildActivity(PlayerActivity.class).setup().get()
				.findViewById(R.id.play_btn_show).getVisibility());
	}

	private static String decode(Bitmap bm) throws Exception {
		int w = bm.getWidth(), h = bm.getHeight();
		int[] pixels = new int[w * h];
		// getPixels fills ARGB ints row by row with stride w, the layout RGBLuminanceSource
		// expects.
		bm.getPixels(pixels, 0, w, 0, 0, w, h);
		// HybridBinarizer turns luminance into black and white before QRCodeReader decodes; decode
		// throws NotFoundException when it finds no code.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
	}

	/** The Wi-Fi QR code for a camera: the phone's SSID and the typed password, with ; , : and \ escaped; none with Wi-Fi off. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void wifiQrCode() throws Exception {
		String name = Host.newName("wifi");
		MainActivity main = Host.login(name, Host.register(name));
		WifiManager wifi = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is off before the QR screen opens, so the screen toasts wlan_not_open and OK
		// leaves the image empty.
		wifi.setWifiEnabled(false);
		View setup = Host.tab(main, R.id.main_tab_setup);
		setup.findViewById(R.id.text_code).performClick();
		InstanceCode code = Host.next(InstanceCode.class);
		assertEquals(main.getString(R.string.wlan_not_open), ShadowToast.getTextOfLatestToast());
		code.findViewById(R.id.code_btn_ok).performClick();
		assertNull(((ImageView) code.findViewById(R.id.code_img)).getDrawable());

		wifi.setWifiEnabled(true);
		// A shadow WifiInfo with the SSID "HomeNet" is set as the connection info, and the screen
		// shows it as the network name.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeNet");
		shadowOf(wifi).setConnectionInfo(info);
		setup.findViewById(R.id.text_code).performClick();
		code = Host.next(InstanceCode.class);
		assertEquals("HomeNet", Host.text(code, R.id.tv_wifi_name));
		Host.type(code, R.id.et_wifi_pass, "a;b,c:d\\e");
		code.findViewById(R.id.code_btn_ok).performClick();
		Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.code_img)).getDrawable()).getBitmap();
		// The payload uses the WIFI: format with an empty T: field; the typed text a;b,c:d\e
		// becomes a\;b\,c\:d\\e in the P: field.
		assertEquals("WIFI:S:HomeNet;T:;P:a\\;b\\,c\\:d\\\\e;;", decode(qr));
	}
}
