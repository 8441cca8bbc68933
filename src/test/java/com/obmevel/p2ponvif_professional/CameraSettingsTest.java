package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obmevel.view_camera.CameraPagesTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import vv.ppview.PpviewClientInterface;
import vv.ppview.Roster;
import vv.tool.gsonclass.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {
	private final PpviewClientInterface cloud = PpviewClientInterface.getInstance();

	/** The settings screen shows the camera's name, device id, channel, state, model, firmware and thumbnail. */
	@Test
	public void cameraDetails() throws Exception {
		MainActivity main = Host.login(me("detail", "VV0000001"));
		SetCameraActivity set = settings(main, 0);
		assertEquals("Front door|VV0000001|0|Online|IPC-P100|1.0.0", Host.text(set, R.id.text_cam_name) + "|" + Host.text(set, R.id.text_devid)
				+ "|" + Host.text(set, R.id.text_chl) + "|" + Host.text(set, R.id.text_state) + "|" + Host.text(set, R.id.text_type) + "|" + Host.text(set, R.id.cam_firmware_info));
		Drawable d = ((ImageView) set.findViewById(R.id.cam_image)).getDrawable();
		assertNotEquals(R.drawable.png_carempic, shadowOf(d).getCreatedFromResId());
	}

	/** A new name shows in the settings and on both pages; a blank one is not sent. */
	@Test
	public void renameCamera() throws Exception {
		String[] me = me("rename", "VV0000001");
		MainActivity main = Host.login(me);
		SetCameraActivity set = settings(main, 0);
		set.findViewById(R.id.cam_infolayout).performClick();
		CameraRenameActivity rename = Host.next(CameraRenameActivity.class);
		Host.type(rename, R.id.cam_rename_et, "  ");
		rename.findViewById(R.id.btn_sure).performClick();
		assertFalse(rename.isFinishing());
		Host.type(rename, R.id.cam_rename_et, "Porch");
		rename.findViewById(R.id.btn_sure).performClick();
		assertTrue(rename.isFinishing());
		Host.run(500);
		assertEquals("Porch", Host.text(set, R.id.text_cam_name));
		assertEquals("Porch", title(main, R.id.view_group_listview, 0));
		assertEquals("Porch", title(main, R.id.view_list_listview, 0));

		String other = Host.newName("phone");
		Host.register(other);
		cloud.push_init(main, "", 0, other, "", "");	// no pushes for this phone now
		Host.bind(me[0], me[1], "VV0000002", "888888");	// the list's version moves on unseen
		set.findViewById(R.id.cam_infolayout).performClick();
		rename = Host.next(CameraRenameActivity.class);
		Host.type(rename, R.id.cam_rename_et, "Gate");
		rename.findViewById(R.id.btn_sure).performClick();
		Host.run(500);	// refused for the old version: the message, and the list is fetched again
		assertEquals(set.getString(R.string.sn_err), ShadowToast.getTextOfLatestToast());
		assertEquals("Porch", Host.text(set, R.id.text_cam_name));
		assertEquals(2, count(main));
	}

	/** Arming from the settings redraws the button at once; the list icons follow the cloud's push. */
	@Test
	public void armOneCamera() throws Exception {
		MainActivity main = Host.login(me("arm", "VV0000001"));
		SetCameraActivity set = settings(main, 0);
		for (String state : new String[] { "Armed", "Disarmed" }) {
			set.findViewById(R.id.img_setalarm).performClick();
			assertEquals(state, Host.text(set, R.id.img_setalarm));
			Host.run(500);
			int icon = state.equals("Armed") ? View.VISIBLE : View.GONE;
			assertEquals(icon, row(main, R.id.view_list_listview, 0).findViewById(R.id.item_list_alert_state).getVisibility());
			assertEquals(icon, row(main, R.id.view_group_listview, 0).findViewById(R.id.item_list_alert_state).getVisibility());
		}
	}

	/**
	 * Deleting an own camera unbinds its device and it leaves the list; a camera shared with me is
	 * given up; a device another phone has unbinded meanwhile gives the cloud's message for 404.
	 */
	@Test
	public void deleteCamera() throws Exception {
		String[] owner = me("lender", "VV0000002");
		String[] me = me("delete", "VV0000001", "VV0000003");
		share(owner, "VV0000002_0", me[0]);
		MainActivity main = Host.login(me);
		assertEquals(4, count(main));
		SetCameraActivity set = settings(main, 0);	// Garden, shared with me
		delete(set);
		assertTrue(set.isFinishing());
		assertEquals(3, count(main));
		set = settings(main, 1);	// Shop door
		delete(set);
		assertTrue(set.isFinishing());
		assertEquals(1, count(main));

		String other = Host.newName("phone");
		Host.register(other);
		cloud.push_init(main, "", 0, other, "", "");	// no pushes for this phone now
		cloud.setOnDevDeleteCallback(null);
		cloud.c2s_delete_dev_fun(me[0], me[1], "VV0000001", null);	// from another phone
		Host.run(300);
		set = settings(main, 0);
		delete(set);
		assertFalse(set.isFinishing());
		assertEquals(set.getString(R.string.add_info_404), ShadowToast.getTextOfLatestToast());
	}

	private static void delete(SetCameraActivity set) throws InterruptedException {
		set.findViewById(R.id.cam_dellayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_bottom_ok).performClick();
		Host.run(800);
	}

	/** Firmware info with a newer version shows the upgrade; confirming runs it to the end and shows the new version. */
	@Test
	public void upgradeFirmware() throws Exception {
		MainActivity main = Host.login(me("upgrade", "VV0000001", "VV0000002"));
		SetCameraActivity garden = settings(main, 1);
		assertEquals(View.GONE, garden.findViewById(R.id.cam_updata_firmware).getVisibility());
		Host.back();
		SetCameraActivity set = settings(main, 0);
		assertEquals(View.VISIBLE, set.findViewById(R.id.cam_updata_firmware).getVisibility());
		set.findViewById(R.id.cam_updata_firmware).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_bottom_ok).performClick();
		Host.until(2000, () -> set.getString(R.string.updata_succ).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(set.getString(R.string.updata_succ), ShadowToast.getTextOfLatestToast());
		assertEquals("1.0.1", Host.text(set, R.id.cam_firmware_info));
	}

	/** System: the device's info and its password (a mismatch and a wrong old password give the code's messages). */
	@Test
	public void systemSettings() throws Exception {
		MainActivity main = Host.login(me("system", "VV0000001"));
		SetCameraActivity set = settings(main, 0);
		set.findViewById(R.id.cam_syslayout).performClick();
		CameraSystemActivity sys = Host.next(CameraSystemActivity.class);
		assertEquals("IPC-P100|VV|1.0.0", Host.text(sys, R.id.text_type) + "|" + Host.text(sys, R.id.sys_vendor) + "|" + Host.text(sys, R.id.cam_firmware_info));
		String[][] tries = { { "123456", "654321", "654320", "pass_inconformity" }, { "111111", "654321", "654321", "set_203" },
				{ "123456", "654321", "654321", "set_200" } };
		for (String[] t : tries) {
			Host.type(sys, R.id.edt_old_pass, t[0]);
			Host.type(sys, R.id.edt_new_pass, t[1]);
			Host.type(sys, R.id.edt_new_pass_again, t[2]);
			sys.findViewById(R.id.setDev_btn_modify_pass).performClick();
			Host.run(300);
			assertEquals(sys.getString(sys.getResources().getIdentifier(t[3], "string", sys.getPackageName())), ShadowToast.getTextOfLatestToast());
		}
		assertEquals("654321", Roster.find("VV0000001").pass);
	}

	/** Network (from the device settings menu): the wired interface read and switched to DHCP on the device. */
	@Test
	public void networkSettings() throws Exception {
		MainActivity main = Host.login(me("net", "VV0000001"));
		CameraNetSetActivity net = (CameraNetSetActivity) fromMenu(settings(main, 0), R.id.cam_netlayout, CameraNetSetActivity.class);
		assertEquals("127.0.0.1", Host.text(net, R.id.net_ip));
		net.findViewById(R.id.net_dhcp).performClick();
		net.findViewById(R.id.btn_sure).performClick();
		Host.run(300);
		assertEquals(net.getString(R.string.set_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(2, Roster.find("VV0000001").netifs.get(0).get("net_type").getAsInt());
	}

	/** Recordings (from the device settings menu): the day's spans; a tap plays them back. */
	@Test
	public void recordings() throws Exception {
		MainActivity main = Host.login(me("record", "VV0000001"));
		Activity rec = fromMenu(settings(main, 0), R.id.cam_reclayout, CameraRecordActivity.class);
		ListView list = (ListView) rec.findViewById(R.id.record_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("01:00 - 03:00", list.getAdapter().getItem(0));
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals(VideoPlayBackActivityEx.class.getName(), Host.started().getComponent().getClassName());
	}

	/** Security (from the settings screen): arming, as the settings arm it; privacy shown off. */
	@Test
	public void security() throws Exception {
		MainActivity main = Host.login(me("afs", "VV0000001"));
		SetCameraActivity set = settings(main, 0);
		set.findViewById(R.id.cam_seclayout).performClick();
		CameraAfsActivity afs = Host.next(CameraAfsActivity.class);
		assertFalse(((android.widget.CheckBox) afs.findViewById(R.id.afs_privacy)).isChecked());
		afs.findViewById(R.id.afs_arm).performClick();
		Host.run(500);
		assertEquals(View.VISIBLE, row(main, R.id.view_list_listview, 0).findViewById(R.id.item_list_alert_state).getVisibility());
	}

	/** A camera moves into a new group (an empty name is refused), then another into that group; the group page follows. */
	@Test
	public void moveCameras() throws Exception {
		MainActivity main = Host.login(me("move", "VV0000001", "VV0000002"));
		ListView groups = (ListView) main.findViewById(R.id.view_group_listview);
		settings(main, 0).findViewById(R.id.cam_grouplayout).performClick();	// Front door
		Host.next(GroupMoveActivity.class).findViewById(R.id.cam_addgroup).performClick();
		GroupMoveAddActivity add = Host.next(GroupMoveAddActivity.class);
		add.findViewById(R.id.btn_sure).performClick();
		Host.run(100);
		assertEquals(add.getString(R.string.groupname_not_null), ShadowToast.getTextOfLatestToast());
		Host.sure(add, R.id.cam_group_name, "Yard");
		assertTrue(add.isFinishing());
		assertEquals("Front door;", CameraPagesTest.rows(groups));
		assertEquals("< Yard", text(main, R.id.view_group_ll_top, 1));

		((ViewGroup) main.findViewById(R.id.view_group_ll_top)).getChildAt(0).performClick();
		Host.run(300);
		assertEquals("Garden;Yard;", CameraPagesTest.rows(groups));
		settings(main, 0).findViewById(R.id.cam_grouplayout).performClick();	// Garden
		GroupMoveActivity move = Host.next(GroupMoveActivity.class);
		ListView targets = (ListView) move.findViewById(R.id.movegroup_list);
		assertEquals("Yard", Host.text(targets.getChildAt(1), R.id.item_movegroup_text_groupname));
		targets.performItemClick(targets.getChildAt(1), 1, 1);
		Host.run(300);
		move.findViewById(R.id.btn_sure).performClick();
		Host.run(500);
		assertTrue(move.isFinishing());
		assertEquals("Front door;Garden;", CameraPagesTest.rows(groups));
	}

	/** A move refused for a password changed on another phone leaves the move page open with the failure message. */
	@Test
	public void moveRefused() throws Exception {
		String[] me = me("moveno", "VV0000001", "VV0000002");
		Host.group(me[0], me[1], "Yard", "VV0000001_0");
		MainActivity main = Host.login(me);
		settings(main, 0).findViewById(R.id.cam_grouplayout).performClick();	// Garden
		GroupMoveActivity move = Host.next(GroupMoveActivity.class);
		ListView targets = (ListView) move.findViewById(R.id.movegroup_list);
		targets.performItemClick(targets.getChildAt(1), 1, 1);
		String other = Host.newName("phone");
		Host.register(other);
		cloud.push_init(main, "", 0, other, "", "");	// no pushes for this phone now
		cloud.setOnUserCallback(null);
		cloud.c2s_user_modify_pass_fun(me[0], me[1], "changed1");	// from another phone
		Host.run(300);
		me[1] = "changed1";
		move.findViewById(R.id.btn_sure).performClick();
		Host.run(500);
		assertFalse(move.isFinishing());
		assertTrue(ShadowToast.showedToast(move.getString(R.string.operation_failed)));
	}

	/** Group settings: rename, move under another group (not under itself), delete (its cameras go up). */
	@Test
	public void groupSettings() throws Exception {
		String[] me = me("gset", "VV0000001", "VV0000002");
		Host.group(me[0], me[1], "Yard", "VV0000001_0");
		Host.group(me[0], me[1], "Shop", "VV0000002_0");
		MainActivity main = Host.login(me);
		ListView groups = (ListView) main.findViewById(R.id.view_group_listview);
		assertEquals("Yard;Shop;", CameraPagesTest.rows(groups));
		row(main, R.id.view_group_listview, 0).findViewById(R.id.item_group_btn_right).performClick();
		GroupSetActivity set = Host.next(GroupSetActivity.class);
		assertEquals("Yard", Host.text(set, R.id.group_name));

		set.findViewById(R.id.group_name_layout).performClick();
		GroupRenameActivity rename = Host.next(GroupRenameActivity.class);
		Host.sure(rename, R.id.group_rename_et, "Back yard");
		assertEquals("Back yard", Host.text(set, R.id.group_name));
		assertEquals("Back yard;Shop;", CameraPagesTest.rows(groups));

		set.findViewById(R.id.group_owner_layout).performClick();
		GroupMoveActivity move = Host.next(GroupMoveActivity.class);
		ListView targets = (ListView) move.findViewById(R.id.movegroup_list);
		targets.performItemClick(targets.getChildAt(1), 1, 1);	// itself: no target
		move.findViewById(R.id.btn_sure).performClick();
		Host.run(300);
		assertFalse(move.isFinishing());
		assertEquals("Shop", Host.text(targets.getChildAt(2), R.id.item_movegroup_text_groupname));
		targets.performItemClick(targets.getChildAt(2), 2, 2);
		Host.run(300);
		move.findViewById(R.id.btn_sure).performClick();
		Host.run(500);
		assertTrue(move.isFinishing());
		assertEquals("Garden;Back yard;", CameraPagesTest.rows(groups));

		set.findViewById(R.id.group_dellayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_bottom_ok).performClick();
		Host.run(1500);
		assertTrue(set.isFinishing());
		assertEquals("Front door;Garden;", CameraPagesTest.rows(groups));
	}

	/** Opens a page of the device settings menu (CameraSetActivity) of a settings screen. */
	static Activity fromMenu(SetCameraActivity set, int rowId, Class<? extends Activity> page) throws InterruptedException {
		set.findViewById(R.id.img_set).performClick();
		CameraSetActivity menu = Host.next(CameraSetActivity.class);
		menu.findViewById(rowId).performClick();
		return Host.next(page);
	}

	// ---------------------------------------------------------------- helpers

	private final List<String[]> users = new ArrayList<>();
	private final String[] saved = { Roster.find("VV0000001").pass, Roster.find("VV0000001").firmware };
	private final List<JsonObject> savedNetifs = copy(Roster.find("VV0000001").netifs);

	private static List<JsonObject> copy(List<JsonObject> list) {
		List<JsonObject> c = new ArrayList<>();
		for (JsonObject o : list)
			c.add(o.deepCopy());
		return c;
	}

	/** A new user with these devices of the roster bound; @After unbinds them. */
	String[] me(String prefix, String... devices) throws InterruptedException {
		String[] me = Host.user(prefix, devices);
		users.add(me);
		return me;
	}

	/** The screens end, the devices are free and as the roster gives them again for the next test. */
	@After
	public void unbind() throws InterruptedException {
		Host.closeAll();
		for (String[] u : users)
			Host.unbind(u, "VV0000001", "VV0000002", "VV0000003");
		Roster.Device d = Roster.find("VV0000001");
		d.pass = saved[0];
		d.firmware = saved[1];
		d.netifs.clear();
		d.netifs.addAll(copy(savedNetifs));
	}

	/** Before the log-in: the owner befriends the other user and shares the camera with them. */
	void share(String[] owner, String camId, String to) throws InterruptedException {
		String[] friend = null;
		for (String[] u : users)
			if (u[0].equals(to))
				friend = u;
		cloud.c2s_add_user_relation_fun(to, friend[1], owner[0], 1);
		cloud.c2s_add_user_relation_fun(owner[0], owner[1], to, 1);
		user u = new user();
		u.user = to;
		u.group_id = "";
		ArrayList<user> list = new ArrayList<>();
		list.add(u);
		cloud.c2s_share_setCamSharedUserList_fun(owner[0], owner[1], camId.substring(0, 9), camId, list);
		Host.run(300);
	}

	/** Opens the settings of a row of the group page. */
	public static SetCameraActivity settings(MainActivity main, int row) throws InterruptedException {
		row(main, R.id.view_group_listview, row).findViewById(R.id.item_list_layout_set).performClick();
		return Host.next(SetCameraActivity.class);
	}

	static View row(MainActivity main, int listId, int row) {
		return Host.row((ListView) main.findViewById(listId), row);
	}

	static String title(MainActivity main, int listId, int row) {
		return Host.text(row(main, listId, row), R.id.item_list_text_place);
	}

	static int count(MainActivity main) {
		return ((ListView) main.findViewById(R.id.view_list_listview)).getAdapter().getCount();
	}

	static String text(Activity a, int parentId, int child) {
		return ((TextView) ((ViewGroup) a.findViewById(parentId)).getChildAt(child)).getText().toString();
	}
}
