package com.obmevel.view_camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obmevel.p2ponvif_professional.Host;
import com.obmevel.p2ponvif_professional.MainActivity;
import com.obmevel.p2ponvif_professional.PlayerActivityNewEx;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.p2ponvif_professional.ShareRequestActivity;
import com.obmevel.play_tool.CPlayParamsList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import vv.ppview.PpviewClientInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraPagesTest {
	/**
	 * The list page shows every camera with title, state, armed icon and thumbnail; the filter keeps the matching ones:
	 * the roster's Back yard does not reach the cloud, so its camera is offline, with no play button.
	 */
	@Test
	public void cameraListPage() throws Exception {
		MainActivity main = Host.login(me("list", "VV0000001", "VV0000002", "VV0000004"));
		main.findViewById(R.id.mycamera_btn_list).performClick();
		ListView list = (ListView) main.findViewById(R.id.view_list_listview);
		Host.until(1500, () -> list.getChildCount() == 3);
		assertEquals(3, list.getChildCount());
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.append(((TextView) row.findViewById(R.id.item_list_text_place)).getText()).append(',')
					.append(((TextView) row.findViewById(R.id.item_list_text_state)).getText()).append(';');
			Drawable d = ((ImageView) row.findViewById(R.id.item_list_image)).getDrawable();
			assertNotEquals(R.drawable.png_carempic, shadowOf(d).getCreatedFromResId());
		}
		assertEquals("Front door,Online;Garden,Online;Back yard,Offline;", rows.toString());

		View bar = main.findViewById(R.id.include_ll_dong);
		bar.findViewById(R.id.view_btn_off_line).performClick();
		Host.run(300);
		assertEquals(1, list.getAdapter().getCount());
		View offline = Host.row(list, 0);
		assertEquals("Back yard", Host.text(offline, R.id.item_list_text_place));
		assertEquals(View.GONE, offline.findViewById(R.id.item_list_btn_play).getVisibility());
		bar.findViewById(R.id.view_btn_all).performClick();
		Host.run(300);
		assertEquals(3, list.getChildCount());

		bar.findViewById(R.id.view_btn_selectmore).performClick();	// select mode hides the tabs, leaving it shows them
		Host.run(100);
		assertEquals(View.GONE, main.findViewById(R.id.main_tab_bar).getVisibility());
		bar.findViewById(R.id.view_btn_selectmore).performClick();
		Host.run(100);
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_bar).getVisibility());
	}

	/** The group page shows the root's cameras and groups; a group row holds its cameras' thumbnails, a tap enters it, the breadcrumb goes back. */
	@Test
	public void groupPage() throws Exception {
		String[] me = me("group", "VV0000001", "VV0000002");
		String name = me[0], pass = me[1];
		Host.group(name, pass, "Yard", "VV0000001_0");
		MainActivity main = Host.login(name, pass);
		ListView list = (ListView) main.findViewById(R.id.view_group_listview);
		assertEquals("Garden;Yard;", rows(list));
		View yard = list.getChildAt(1);
		Drawable d = ((ImageView) yard.findViewById(R.id.item_image1)).getDrawable();
		assertNotEquals(R.drawable.png_carempic, shadowOf(d).getCreatedFromResId());
		assertEquals(null, ((ImageView) yard.findViewById(R.id.item_image2)).getDrawable());

		list.performItemClick(list.getChildAt(0), 0, 0);	// a camera row is no group: the page stays
		Host.run(300);
		assertEquals("Garden;Yard;", rows(list));
		list.performItemClick(yard, 1, 0);
		Host.run(300);
		assertEquals("Front door;", rows(list));
		ViewGroup crumbs = (ViewGroup) main.findViewById(R.id.view_group_ll_top);
		assertEquals(View.VISIBLE, main.findViewById(R.id.group_top_rl).getVisibility());
		assertEquals("Home", ((TextView) crumbs.getChildAt(0)).getText().toString());
		assertEquals("< Yard", ((TextView) crumbs.getChildAt(1)).getText().toString());
		crumbs.getChildAt(0).performClick();
		Host.run(300);
		assertEquals("Garden;Yard;", rows(list));
		assertEquals(1, crumbs.getChildCount());

		main.findViewById(R.id.view_group_ll_select).findViewById(R.id.view_btn_selectmore).performClick();
		Host.run(300);	// select mode: cameras get a select button in place of play
		View garden = list.getChildAt(0);
		assertEquals(View.GONE, garden.findViewById(R.id.item_list_btn_play).getVisibility());
		garden.findViewById(R.id.item_list_btn_select).performClick();
		assertEquals(View.VISIBLE, garden.findViewById(R.id.item_list_btn_select).getVisibility());
		assertEquals("(1)", Host.text(main, R.id.view_group_bottom_text));
	}

	/** Typing part of a title or the pinyin initials offers the camera or group; picking it scrolls the page to it. */
	@Test
	public void search() throws Exception {
		String[] me = me("search", "VV0000001", "VV0000002", "VV0000003");
		String name = me[0], pass = me[1];
		Host.group(name, pass, "\u540e\u9662", "VV0000001_0");	// "back yard": pinyin hou yuan
		MainActivity main = Host.login(name, pass);
		ListView groups = (ListView) main.findViewById(R.id.view_group_listview);
		assertTrue(groups.getLastVisiblePosition() < 3);
		assertEquals("\u540e\u9662", pick(main, "hy"));
		assertEquals(3, groups.getLastVisiblePosition());

		main.findViewById(R.id.mycamera_btn_list).performClick();
		Host.run(300);
		ScrollView scroll = (ScrollView) main.findViewById(R.id.view_list_scroll);
		int top = scroll.getScrollY();
		assertEquals("Shop till", pick(main, "shop t"));
		ListView list = (ListView) main.findViewById(R.id.view_list_listview);
		int row = list.getChildAt(3).getTop() + main.findViewById(R.id.view_list_rl_center).getTop();
		assertEquals(Math.min(row, scroll.getChildAt(0).getHeight() - scroll.getHeight()), scroll.getScrollY());
		assertNotEquals(top, scroll.getScrollY());
	}

	/** Picking a camera in the search on the list page pins the filter bar at the top. */
	@Test
	public void searchPinsFilterBar() throws Exception {
		MainActivity main = Host.login(me("pin", "VV0000001", "VV0000002", "VV0000003"));
		main.findViewById(R.id.mycamera_btn_list).performClick();
		Host.run(300);
		View pinned = main.findViewById(R.id.view_list_rl_top);
		assertEquals(View.GONE, pinned.getVisibility());
		assertEquals("Shop till", pick(main, "shop t"));
		assertEquals(View.VISIBLE, pinned.getVisibility());
	}

	/** The recent row shows the last three cameras played, is kept across a restart, and plays each of them. */
	@Test
	public void recentCameras() throws Exception {
		MainActivity main = Host.login(me("recent", "VV0000001", "VV0000002", "VV0000003"));
		main.findViewById(R.id.cbx_disable_look).performClick();	// settings: show the recent row
		main.findViewById(R.id.mycamera_btn_list).performClick();
		Host.run(300);
		ListView list = (ListView) main.findViewById(R.id.view_list_listview);
		for (int row : new int[] { 0, 3, 1, 0 }) {
			list.getChildAt(row).findViewById(R.id.item_list_btn_play).performClick();
			assertEquals(PlayerActivityNewEx.class.getName(), Host.started().getComponent().getClassName());
		}
		Host.run(300);
		assertEquals("Front door;Garden;Shop till;", recent(main));

		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(main);
		main = Host.login(me);
		main.findViewById(R.id.mycamera_btn_list).performClick();
		Host.run(300);
		assertEquals("Front door;Garden;Shop till;", recent(main));
		main.findViewById(R.id.view_list_btn_play3).performClick();
		assertEquals(PlayerActivityNewEx.class.getName(), Host.started().getComponent().getClassName());
		assertEquals("Shop till", CPlayParamsList.get_instance().get_list().get(0).chl_name);
	}

	static String recent(MainActivity main) {
		String shown = "";
		for (int id : new int[] { R.id.hot_tv_0, R.id.hot_tv_1, R.id.hot_tv_2 })
			if (main.findViewById(id).isShown())
				shown += ((TextView) main.findViewById(id)).getText() + ";";
		return shown;
	}

	/** "More" arms and disarms all own cameras; the armed icons of both pages follow the cloud's push. */
	@Test
	public void armAll() throws Exception {
		MainActivity main = Host.login(me("armall", "VV0000001", "VV0000003"));
		ListView groups = (ListView) main.findViewById(R.id.view_group_listview);
		ListView list = (ListView) main.findViewById(R.id.view_list_listview);
		assertEquals("000000", armed(groups) + armed(list));
		for (String both : new String[] { "111", "000" }) {
			main.findViewById(R.id.image_more).performClick();
			View menu = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
			menu.findViewById(both.equals("111") ? R.id.all_alarm_layout : R.id.all_disalarm_layout).performClick();
			Host.run(500);
			assertEquals(both + both, armed(groups) + armed(list));
		}
	}

	/** 1 for each row that shows the armed icon, else 0. */
	static String armed(ListView list) {
		String icons = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			icons += Host.row(list, i).findViewById(R.id.item_list_alert_state).getVisibility() == View.VISIBLE ? 1 : 0;
		return icons;
	}

	/** The header counts the share requests for the user's cameras; the request screen accepts one and declines the other. */
	@Test
	public void shareRequests() throws Exception {
		me("owner", "VV0000003");
		String friend = Host.newName("asks");
		String friendPass = Host.register(friend);
		PpviewClientInterface.getInstance().c2s_share_reqDevShare_fun(friend, friendPass, "VV0000003", "please");
		Host.run(200);
		MainActivity main = Host.login(me);
		assertEquals(View.VISIBLE, main.findViewById(R.id.share_request_layout).getVisibility());
		assertEquals("2", Host.text(main, R.id.share_request_count));

		main.findViewById(R.id.share_request_layout).performClick();
		ShareRequestActivity requests = Host.next(ShareRequestActivity.class);
		ListView list = (ListView) requests.findViewById(R.id.share_request_list);
		for (int answer : new int[] { R.id.agree_text, R.id.disagree_text }) {
			String shown = Host.texts(requests);
			assertTrue(shown, shown.contains("Shop door(VV0000003_0)") || shown.contains("Shop till(VV0000003_1)"));
			assertTrue(shown, shown.contains(friend + "(" + friend + "):please"));
			list.performItemClick(list.getChildAt(0), 0, 0);
			ShadowDialog.getLatestDialog().findViewById(answer).performClick();
			Host.run(500);
		}
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.GONE, main.findViewById(R.id.share_request_layout).getVisibility());

		main = Host.login(friend, friendPass);
		assertEquals(1, ((ListView) main.findViewById(R.id.view_list_listview)).getAdapter().getCount());
	}

	/** A change that reaches the app as a push, or only as a newer list version, shows on both pages without a restart. */
	@Test
	public void listsFollowTheCloud() throws Exception {
		String[] me = me("sync", "VV0000001");
		String name = me[0], pass = me[1];
		MainActivity main = Host.login(name, pass);
		ListView groups = (ListView) main.findViewById(R.id.view_group_listview);
		ListView list = (ListView) main.findViewById(R.id.view_list_listview);
		Host.bind(name, pass, "VV0000002", "888888");	// bound from another phone: pushed
		Host.run(500);
		assertEquals("Front door;Garden;", rows(groups));
		assertEquals(2, list.getAdapter().getCount());

		String other = Host.newName("other");
		Host.register(other);
		PpviewClientInterface.getInstance().push_init(main, "", 0, other, "", "");
		Host.run(200);	// the pushes go to another phone now: only the list version tells
		Host.bind(name, pass, "VV0000003", "");
		Host.run(500);
		assertEquals(2, list.getAdapter().getCount());
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);	// back to the app: the version is checked
		Host.until(1500, () -> list.getAdapter().getCount() == 4 && rows(groups).equals("Front door;Garden;Shop door;Shop till;"));
		assertEquals("Front door;Garden;Shop door;Shop till;", rows(groups));
		assertEquals(4, list.getAdapter().getCount());
	}

	/** Types into the search box and picks the one entry it offers; returns the entry's title. */
	static String pick(MainActivity main, String typed) throws InterruptedException {
		AutoCompleteTextView search = (AutoCompleteTextView) main.findViewById(R.id.mycamera_edit_search);
		search.requestFocus();
		String picked = Host.pick(search, typed);
		// The host draws frames, and drawing moves a smooth scroll on.
		Canvas frame = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 50; i++) {
			main.getWindow().getDecorView().draw(frame);
			Host.run(20);
		}
		return picked;
	}

	private String[] me;

	/** A new user with these devices of the roster bound; the test's @After unbinds them. */
	String[] me(String prefix, String... devices) throws InterruptedException {
		return me = Host.user(prefix, devices);
	}

	/** The screens end and the devices are free again for the next test of the class. */
	@After
	public void unbind() throws InterruptedException {
		Host.closeAll();
		Host.unbind(me, "VV0000001", "VV0000002", "VV0000003", "VV0000004");
	}

	/** The titles of a list's rows, camera and group rows alike. */
	public static String rows(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = Host.row(list, i);
			TextView t = (TextView) row.findViewById(R.id.item_list_text_place);
			if (t == null)
				t = (TextView) row.findViewById(R.id.item_group_text_groupname);
			b.append(t.getText()).append(';');
		}
		return b.toString();
	}
}
