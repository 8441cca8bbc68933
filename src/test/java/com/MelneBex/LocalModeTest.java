/*
 * Drives the no-account mode end to end under Robolectric. Each test seeds the saved device and
 * camera files through Local, starts the app, clicks real views, and then checks the text shown,
 * the toasts, the activity Host reports as started and the files written back. Cameras saved with
 * a password the device accepts show as online, and those saved with GARDEN_WRONG_PASS show as
 * offline; most checks rest on that split. Clicks that lead to delayed work are followed by
 * Host.run or Host.until before the assertions that depend on them.
 */
package com.MelneBex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.obmevel.p2ponvif_professional.FileListActivity;
import com.obmevel.p2ponvif_professional.Host;
import com.obmevel.p2ponvif_professional.InstanceCode;
import com.obmevel.p2ponvif_professional.LoginActivity;
import com.obmevel.p2ponvif_professional.PlayerActivityEx;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.p2ponvif_professional.TalkActivity;
import com.obmevel.p2ponvif_professional.VideoPlayBackActivity;
import com.obmevel.play_tool.CPlayParams;
import com.obmevel.play_tool.CPlayParamsList;
import com.obmevel.view_more.SaveParammeter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The no-account mode: its start, the camera page with its menu and live view, the settings page. */
@RunWith(RobolectricTestRunner.class)
public class LocalModeTest {
	/**
	 * JUnit runs this after every test, whether it passed or failed.
	 */
	@After
	public void close() {
		Host.closeAll();
	}

	/**
	 * "No account" on the log-in screen (with a network) opens the four local pages with the saved cameras; the next
	 * start goes there at once.
	 */
	@Test
	public void enterLocalMode() throws Exception {
		// The files are written before the log-in screen starts, so the cameras are already there
		// when local mode opens.
		Local.saved(Local.FRONT_DOOR);
		// Account mode is set here so the log-in form stays up; Local.start sets it false instead
		// and lands straight on MainActivity_Ex.
		SaveParammeter.getInstance(RuntimeEnvironment.getApplication()).setAccount(true);
		LoginActivity login = Host.launch();
		ConnectivityManager net = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo up = net.getActiveNetworkInfo();
		// The network is dropped only for the first click, which must be refused with the
		// no-network toast and start nothing.
		shadowOf(net).setActiveNetworkInfo(null);
		login.findViewById(R.id.login_noAccount).performClick();
		Host.run(300);
		assertEquals(login.getString(R.string.hint_net_notavailable), ShadowToast.getTextOfLatestToast());
		assertEquals(null, Host.started());
		// The original NetworkInfo, kept in up, is put back so the second click goes through.
		shadowOf(net).setActiveNetworkInfo(up);
		login.findViewById(R.id.login_noAccount).performClick();
		MainActivity_Ex main = Host.next(MainActivity_Ex.class);
		String shown = Host.texts(main);
		// Front door counts as online because FRONT_DOOR carries the password the device accepts,
		// 123456.
		assertTrue(shown, shown.contains("Front door") && shown.contains(main.getString(R.string.on_line)));
		// Walks the other three tabs: the device tab lists the model, the message tab does not,
		// and the setup tab offers the switch back to log-in.
		main.findViewById(R.id.main_tab_device).performClick();
		Host.run(200);
		assertTrue(Host.texts(main).contains("IPC-P100"));
		main.findViewById(R.id.main_tab_message).performClick();
		Host.run(200);
		assertFalse(Host.texts(main).contains("IPC-P100"));
		main.findViewById(R.id.main_tab_setup).performClick();
		Host.run(200);
		assertTrue(Host.texts(main).contains(main.getString(R.string.change_to_login)));

		// The second start sets no mode, so the earlier click must have stored the no-account
		// choice for LoginActivity to forward to MainActivity_Ex by itself.
		Host.closeAll();
		Robolectric.buildActivity(LoginActivity.class).setup();
		main = Host.next(MainActivity_Ex.class);
		assertTrue(Host.texts(main).contains("Front door"));
	}

	/** The camera list shows online and offline cameras, filters them, finds one by name and plays the selected ones. */
	@Test
	public void cameraList() throws Exception {
		// One online and one offline row; GARDEN_WRONG_PASS keeps Garden offline.
		MainActivity_Ex main = Local.start(Local.FRONT_DOOR, Local.GARDEN_WRONG_PASS);
		ListView list = (ListView) main.findViewById(R.id.view_list_listview);
		// The filter and select buttons sit inside this included bar, so they are looked up
		// through it.
		View dong = main.findViewById(R.id.include_ll_dong);
		assertTrue(Host.texts(Host.row(list, "Front door")).contains(main.getString(R.string.on_line)));
		assertTrue(Host.texts(Host.row(list, "Garden")).contains(main.getString(R.string.off_line)));
		// An offline row hides its play button.
		assertFalse(Host.row(list, "Garden").findViewById(R.id.item_list_btn_play).isShown());
		// Filter cycle: online leaves only Front door, one row; offline leaves only Garden; all
		// brings the count back to two.
		dong.findViewById(R.id.view_btn_on_line).performClick();
		Host.run(200);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(Host.texts(list).contains("Front door"));
		dong.findViewById(R.id.view_btn_off_line).performClick();
		Host.run(200);
		assertTrue(Host.texts(list).contains("Garden") && !Host.texts(list).contains("Front door"));
		dong.findViewById(R.id.view_btn_all).performClick();
		Host.run(200);
		assertEquals(2, list.getAdapter().getCount());

		AutoCompleteTextView search = (AutoCompleteTextView) main.findViewById(R.id.mycamera_edit_search);
		// The lower-case prefix "gar" must still lead to "Garden" being picked into the search
		// box.
		Host.pick(search, "gar");
		assertEquals("Garden", search.getText().toString());

		// Multi-select hides the tab bar, and an offline row offers no select box.
		dong.findViewById(R.id.view_btn_selectmore).performClick();
		Host.run(200);
		assertFalse(main.findViewById(R.id.main_tab_bar).isShown());
		assertFalse(Host.row(list, "Garden").findViewById(R.id.item_list_btn_select).isShown());
		Host.row(list, "Front door").findViewById(R.id.item_list_btn_select).performClick();
		// The bottom bar counts selected cameras in brackets, so one pick shows "(1)".
		assertEquals("(1)", Host.text(main, R.id.view_list_bottom_text));
		// Playing the selection starts PlayerActivityEx with exactly one play entry, for device
		// VV0000001, and brings the tab bar back.
		main.findViewById(R.id.view_list_bottom_rl).performClick();
		Host.run(200);
		assertEquals(PlayerActivityEx.class.getName(), Host.started().getComponent().getClassName());
		assertEquals(1, CPlayParamsList.get_instance().get_list().size());
		assertEquals("VV0000001", CPlayParamsList.get_instance().get_list().get(0).dev_id);
		assertTrue(main.findViewById(R.id.main_tab_bar).isShown());
	}

	/** Live view from a row's play button, then again from the recent row; an empty recent slot says so. */
	@Test
	public void liveView() throws Exception {
		MainActivity_Ex main = Local.start(Local.FRONT_DOOR);
		ListView list = (ListView) main.findViewById(R.id.view_list_listview);
		// With nothing played yet, the first recent slot is empty and answers with the play_bust
		// toast.
		main.findViewById(R.id.view_list_btn_play1).performClick();
		assertEquals(main.getString(R.string.play_bust), ShadowToast.getTextOfLatestToast());
		Host.row(list, "Front door").findViewById(R.id.item_list_btn_play).performClick();
		Host.next(PlayerActivityEx.class);
		CPlayParams playing = CPlayParamsList.get_instance().get_list().get(0);
		// Local.dev builds stream 0 at 1280x720 with a URL ending /0/0 and stream 1 at 640x360
		// ending /0/1, so the row's play button is shown to use stream 1.
		assertEquals("rtsp://127.0.0.1/VV0000001/0/1", playing.rtsp_url);
		Host.back();
		// Returning from the player shows the recent strip; its first slot now replays while the
		// second is still empty.
		assertTrue(main.findViewById(R.id.view_list_ll_intop).isShown());
		main.findViewById(R.id.view_list_btn_play1).performClick();
		assertEquals(PlayerActivityEx.class.getName(), Host.started().getComponent().getClassName());
		main.findViewById(R.id.view_list_btn_play2).performClick();
		assertEquals(main.getString(R.string.play_bust), ShadowToast.getTextOfLatestToast());
	}

	/** A camera's menu: rename (kept in the saved list), playback and talk; talk is off for a camera without it. */
	@Test
	public void cameraMenu() throws Exception {
		MainActivity_Ex main = Local.start(Local.FRONT_DOOR, Local.SHOP);
		ListView list = (ListView) main.findViewById(R.id.view_list_listview);
		Host.row(list, "Front door").findViewById(R.id.item_list_btn_set).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		// The menu's title shows the camera name.
		assertEquals("Front door", Host.text(menu, R.id.dlg_set_text_place));
		menu.findViewById(R.id.dlg_set_ll_updata).performClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		EditText name = (EditText) rename.findViewById(R.id.dlg_rename_et);
		// After the error button, OK must leave the rename dialog open; only a typed name closes
		// it.
		rename.findViewById(R.id.dlg_rename_btn_error).performClick();
		rename.findViewById(R.id.dlg_rename_btn_ok).performClick();
		assertTrue(rename.isShowing());
		name.setText("Porch");
		rename.findViewById(R.id.dlg_rename_btn_ok).performClick();
		Host.run(300);
		assertFalse(rename.isShowing());
		assertTrue(Host.texts(list).contains("Porch"));
		// Activities are closed before the file is read, so the check is on what was saved, not on
		// the list on screen.
		Host.closeAll();
		assertTrue(Local.savedCameras().contains("\"name\":\"Porch\""));

		// Local.start rewrites the files, so this second run starts from the name "Front door"
		// again, not from "Porch".
		main = Local.start(Local.FRONT_DOOR, Local.SHOP);
		list = (ListView) main.findViewById(R.id.view_list_listview);
		Host.row(list, "Front door").findViewById(R.id.item_list_btn_set).performClick();
		// Playback gets the camera as a serialized CPlayParams under "item".
		ShadowDialog.getLatestDialog().findViewById(R.id.item_list_ll_playback).performClick();
		Intent playback = Host.started();
		assertEquals(VideoPlayBackActivity.class.getName(), playback.getComponent().getClassName());
		assertEquals("VV0000001", ((CPlayParams) playback.getSerializableExtra("item")).dev_id);
		Host.row(list, "Front door").findViewById(R.id.item_list_btn_set).performClick();
		// Talk gets the device id and its saved password as plain string extras.
		ShadowDialog.getLatestDialog().findViewById(R.id.item_list_ll_sound).performClick();
		Intent talk = Host.started();
		assertEquals(TalkActivity.class.getName(), talk.getComponent().getClassName());
		assertEquals("VV0000001", talk.getStringExtra("devId"));
		assertEquals("123456", talk.getStringExtra("devPass"));
		// SHOP is saved with voicetalk_type 0, so its talk entry starts nothing.
		Host.row(list, "Shop door").findViewById(R.id.item_list_btn_set).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.item_list_ll_sound).performClick();
		assertEquals(null, Host.started());
	}

	/** A camera saved with no streams opens neither playback from its menu nor multi-select play. */
	@Test
	public void cameraWithoutStreams() throws Exception {
		// Replaces the whole streams array with an empty one while keeping the device JSON as it
		// is. The greedy .* runs to the last "]" in the camera JSON, and that bracket ends streams
		// because the object finishes with "streams":[...]}.
		String[] bare = { Local.FRONT_DOOR[0], Local.FRONT_DOOR[1].replaceAll("\"streams\":\\[.*\\]", "\"streams\":[]") };
		MainActivity_Ex main = Local.start(bare);
		ListView list = (ListView) main.findViewById(R.id.view_list_listview);
		// Having no streams does not make the camera offline; only playing is blocked.
		assertTrue(Host.texts(Host.row(list, "Front door")).contains(main.getString(R.string.on_line)));
		Host.row(list, "Front door").findViewById(R.id.item_list_btn_set).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.item_list_ll_playback).performClick();
		assertEquals(null, Host.started());
		View dong = main.findViewById(R.id.include_ll_dong);
		dong.findViewById(R.id.view_btn_selectmore).performClick();
		Host.run(200);
		Host.row(list, "Front door").findViewById(R.id.item_list_btn_select).performClick();
		// Playing the one selected camera that has no stream starts nothing, yet the tab bar still
		// comes back.
		main.findViewById(R.id.view_list_bottom_rl).performClick();
		Host.run(200);
		assertEquals(null, Host.started());
		assertTrue(main.findViewById(R.id.main_tab_bar).isShown());
	}

	/** The settings page: update check, switches kept, local files, and "log in with an account" back to the log-in form. */
	@Test
	public void settingsPage() throws Exception {
		// No devices are needed for the settings page.
		MainActivity_Ex main = Local.start();
		main.findViewById(R.id.main_tab_setup).performClick();
		SaveParammeter sp = SaveParammeter.getInstance();
		main.findViewById(R.id.btn_checkver).performClick();
		// Host.until only waits up to 1500 ms; the assertion after it is what fails if the
		// failed-update toast never came.
		Host.until(1500, () -> main.getString(R.string.hint_checkver_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(main.getString(R.string.hint_checkver_failed), ShadowToast.getTextOfLatestToast());
		// Each switch is read first and then clicked once; the check is that every click flips its
		// stored value, whatever it started as.
		boolean update = sp.isIfUpdata(), wake = sp.isIfWakeLock(), debug = sp.isIfDebug();
		main.findViewById(R.id.cbx_autocheckver).performClick();
		main.findViewById(R.id.cbx_disable_wakelock).performClick();
		main.findViewById(R.id.cbx_disable_debug).performClick();
		assertEquals(!update, sp.isIfUpdata());
		assertEquals(!wake, sp.isIfWakeLock());
		assertEquals(!debug, sp.isIfDebug());
		// The picture button opens FileListActivity and the code text opens InstanceCode.
		main.findViewById(R.id.btn_picture).performClick();
		assertEquals(FileListActivity.class.getName(), Host.started().getComponent().getClassName());
		main.findViewById(R.id.text_code).performClick();
		assertEquals(InstanceCode.class.getName(), Host.started().getComponent().getClassName());
		// Logging out finishes the main page, stores account mode and opens LoginActivity, which
		// must then show its form and start nothing further.
		main.findViewById(R.id.btn_setup_logout).performClick();
		Host.run(300);
		assertTrue(main.isFinishing());
		assertTrue(sp.isAccount());
		LoginActivity login = Host.next(LoginActivity.class);
		Host.until(1000, () -> login.findViewById(R.id.btn_login).isShown());
		assertTrue(login.findViewById(R.id.btn_login).isShown());
		assertEquals(null, Host.started());
	}
}
