/*
 * Drives the local-mode player through its real screens under Robolectric: the main screen is
 * started with local camera records and cameras are picked in the list's select mode. Then the
 * player's grid, single-camera paging, log panel, retry button and rotation setting are checked.
 * Both tests use PlayerLiveTest's helpers to find, tap and assert views, and single finds one
 * camera's page by its surface tag rather than by its position in the pager.
 */
package com.obmevel.p2ponvif_professional;

import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.MelneBex.Local;
import com.MelneBex.MainActivity_Ex;
import com.obmevel.play_tool.CPlayParamsList;
import com.obmevel.play_tool.CViewPager;
import com.obmevel.play_tool.LinnerlayoutView;
import com.obmevel.play_tool.OneScreen;
import com.obmevel.play_tool.SfvView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import vv.ppview.Roster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayerLocalTest {
	@After
	public void closeScreens() {
		// Runs after each test, failed ones too, so no screen stays open for the next test.
		Host.closeAll();
	}

	/**
	 * The local mode's player: the selected cameras in a grid; a double tap shows one alone, the
	 * page arrow moves to the next camera (the old one stops); with debug on, the log panel shows
	 * the connection messages; a stream that stops after playing shows retry; auto-rotation is
	 * switched on while it plays and off again after.
	 */
	@Test
	public void localPlayerPagesAndDebugLog() throws Exception {
		MainActivity_Ex main = Local.start(Local.FRONT_DOOR, Local.GARDEN, Local.SHOP);
		main.findViewById(R.id.main_tab_setup).performClick();
		// Turns debug on; the log assertion further down depends on this click.
		main.findViewById(R.id.cbx_disable_debug).performClick();
		main.findViewById(R.id.main_tab_camera).performClick();
		ListView list = (ListView) main.findViewById(R.id.view_list_listview);
		main.findViewById(R.id.view_btn_selectmore).performClick();
		for (String title : new String[] { "Front door", "Garden", "Shop door" })
			PlayerLiveTest.row(list, title).findViewById(R.id.item_list_btn_select).performClick();
		main.findViewById(R.id.view_list_bottom_rl).performClick();
		PlayerActivityEx player = Host.next(PlayerActivityEx.class);
		// The rotation setting is read right after the player opens (1) and again after it closes
		// (0).
		assertEquals(1, Settings.System.getInt(player.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
		List<SfvView> grid = PlayerLiveTest.find(PlayerLiveTest.find(player.getWindow().getDecorView(), LinnerlayoutView.class).get(0), SfvView.class);
		for (int i = 0; i < 3; i++)
			PlayerLiveTest.assertPlaying(grid.get(i));

		player.findViewById(R.id.play_btn_show).performClick();
		assertEquals(View.VISIBLE, player.findViewById(R.id.play_sc).getVisibility());
		String log = Host.text(player, R.id.play_text_info);
		assertTrue(log, log.contains("connect VV0000001: 1"));

		PlayerLiveTest.doubleTap(grid.get(0).getSfv());
		Host.run(500);
		CViewPager pager = (CViewPager) player.findViewById(R.id.play_viewpager1);
		// Double tapping the first camera's tile turns the pager to item 1; page_next then moves
		// it to item 2, the second camera.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, player.findViewById(R.id.page_next).getVisibility());
		player.findViewById(R.id.page_next).performClick();
		Host.run(1000);
		assertEquals(2, pager.getCurrentItem());
		PlayerLiveTest.assertPlaying(single(pager, 1));
		// The page left behind shows its pb view again, which is how this test checks that its
		// stream stopped.
		assertEquals(View.VISIBLE, single(pager, 0).getPb().getVisibility());
		// Reports a status change for the second camera, using the uuid from the shared
		// play-parameter list so it matches the stream the player runs; the retry button (getBtn)
		// must then show.
		player.OnPlayStatusChanged(1, -1, CPlayParamsList.get_instance().get_list().get(1).uuid, 0);
		Host.run(200);
		assertEquals(View.VISIBLE, single(pager, 1).getBtn().getVisibility());

		PlayerLiveTest.close(player);
		assertEquals(0, Settings.System.getInt(player.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
	}

	/** Six cameras: back to the grid from the sixth alone shows the second page with its cameras playing; leaving stops them. */
	@Test
	public void sixCamerasBackToSecondGridPage() throws Exception {
		Roster.Device nvr = Roster.find("VV0000003");
		// Adds channels 2 and 3 to the roster's VV0000003 device, sharing channel 1's streams
		// object, so six cameras exist; the finally block below removes them again.
		for (int c = 2; c < 4; c++) {
			Roster.Channel chl = new Roster.Channel();
			chl.chl_id = c;
			chl.name = "Shop " + c;
			chl.streams = nvr.channels.get(1).streams;
			nvr.channels.add(chl);
		}
		try {
			String cams = "";
			for (int c = 0; c < 4; c++)
				cams += (c == 0 ? "" : ",") + Local.SHOP[1].replace("_0", "_" + c).replace("\"chlid\":0", "\"chlid\":" + c).replace("Shop door", "Shop " + c);
			String[] shop = { Local.SHOP[0].replace("[\"VV0000003_0\"]", "[\"VV0000003_0\",\"VV0000003_1\",\"VV0000003_2\",\"VV0000003_3\"]"), cams };
			MainActivity_Ex main = Local.start(Local.FRONT_DOOR, Local.GARDEN, shop);
			ListView list = (ListView) main.findViewById(R.id.view_list_listview);
			main.findViewById(R.id.view_btn_selectmore).performClick();
			for (String title : new String[] { "Front door", "Garden", "Shop 0", "Shop 1", "Shop 2", "Shop 3" })
				PlayerLiveTest.row(list, title).findViewById(R.id.item_list_btn_select).performClick();
			main.findViewById(R.id.view_list_bottom_rl).performClick();
			PlayerActivityEx player = Host.next(PlayerActivityEx.class);
			List<LinnerlayoutView> pages = PlayerLiveTest.find(player.getWindow().getDecorView(), LinnerlayoutView.class);
			// After tile 3 is opened alone, two page_next clicks move on to channel 5, the sixth
			// camera, whose page single(pager, 5) then finds.
			PlayerLiveTest.doubleTap(PlayerLiveTest.find(pages.get(0), SfvView.class).get(3).getSfv());
			Host.run(500);
			CViewPager pager = (CViewPager) player.findViewById(R.id.play_viewpager1);
			for (int i = 0; i < 2; i++) {
				player.findViewById(R.id.page_next).performClick();
				Host.run(1000);
			}
			PlayerLiveTest.doubleTap(single(pager, 5).getSfv());
			Host.run(1000);
			assertEquals(1, pager.getCurrentItem());
			List<SfvView> second = PlayerLiveTest.find(pages.get(1), SfvView.class);
			PlayerLiveTest.assertPlaying(second.get(0));
			PlayerLiveTest.assertPlaying(second.get(1));
			PlayerLiveTest.close(player);
			assertEquals(View.VISIBLE, second.get(1).getPb().getVisibility());
		} finally {
			// Indices 2 and 3 are the two channels added above, so the device keeps only its first
			// two for later tests.
			nvr.channels.subList(2, 4).clear();
		}
	}

	/** The tile of the single page of that channel (its surface is tagged with the channel). */
	static SfvView single(CViewPager pager, int channel) {
		// Only tiles whose parent is a OneScreen count, which skips grid tiles of the same camera;
		// the tag is compared with the boxed channel number.
		for (SfvView tile : PlayerLiveTest.find(pager, SfvView.class))
			if (tile.getParent() instanceof OneScreen && tile.getSfv().getTag().equals(channel))
				return tile;
		throw new AssertionError("no page of channel " + channel);
	}
}
