/*
 * Robolectric tests of live viewing in PlayerActivityNewEx: single and grid playback, retry after
 * a device vanishes, screenshots and recording, stream and sound switches, rotation, PTZ, presets,
 * digital zoom and talk. Every test signs in through login, which creates one account for the
 * whole class on first use and reuses it afterwards. Screens are opened by clicking rows found
 * with row, picked up with Host.next and ended with close. Video tiles are gathered from the view
 * tree by tiles and find. Touches are built by hand in drag, pinch and doubleTap, and PTZ traffic
 * is read back from ShadowLog through logs and ptz, so a test clears the log before the gestures
 * it checks.
 */
package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmevel.play_tool.CJpgFileTool;
import com.obmevel.play_tool.CPlayParamsList;
import com.obmevel.play_tool.CViewPager;
import com.obmevel.play_tool.LinnerlayoutView;
import com.obmevel.play_tool.SfvView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vv.playlib.OnPlayerCallbackListener;
import vv.ppview.Roster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerLiveTest {
	/**
	 * Holds the account data from Host.user; it is null until the first login in this class and is
	 * then shared by every later test.
	 */
	private static String[] user;

	/**
	 * Logs in the user of this test class, who has the cameras of all three devices of the roster
	 * (a device is bound to one user only, and the tests of a class share the cloud stand-in).
	 */
	static MainActivity login() throws InterruptedException {
		if (user == null)
			user = Host.user("player", "VV0000001", "VV0000002", "VV0000003");
		return Host.login(user);
	}

	@After
	public void closeScreens() {
		Host.closeAll();
	}

	/** Live view from the camera list: the stream plays; a device that is gone shows retry (and no screenshot or recording), which plays it once it is back. */
	@Test
	public void liveViewOfOneCamera() throws Exception {
		MainActivity main = login();
		PlayerActivityNewEx player = playRow(main, "Garden");
		SfvView tile = tiles(player).get(0);
		assertPlaying(tile);
		close(player);

		// The device is taken out of Roster's list for the retry case. The finally block puts it
		// back even if an assertion fails, so later tests still find it.
		Roster.Device garden = Roster.find("VV0000002");
		Roster.all().remove(garden);
		try {
			player = playRow(main, "Garden");
			tile = tiles(player).get(0);
			// A device that is gone shows the retry button instead of the progress bar.
			assertEquals(View.VISIBLE, tile.getBtn().getVisibility());
			assertEquals(View.GONE, tile.getPb().getVisibility());
			player.findViewById(R.id.player_ImageButton_camera).performClick();
			Host.run(500);
			assertEquals("Snapshot failed", ShadowToast.getTextOfLatestToast());
			player.findViewById(R.id.player_ImageButton_record).performClick();
			Host.run(200);
			assertEquals("Failed to start recording", ShadowToast.getTextOfLatestToast());
		} finally {
			Roster.all().add(garden);
		}
		// Once the device is back, the retry button is expected to reconnect the same tile.
		tile.getBtn().performClick();
		Host.run(1000);
		assertPlaying(tile);
		close(player);
	}

	/** The group page's row and the recent-camera button open the same player; the first capture becomes the camera's picture in the list. */
	@Test
	public void otherEntriesAndListPicture() throws Exception {
		MainActivity main = login();
		// The camera page is switched to the group list before the row is looked up.
		main.findViewById(R.id.mycamera_btn_group).performClick();
		row((ListView) main.findViewById(R.id.view_group_listview), "Shop till").findViewById(R.id.item_list_btn_play).performClick();
		PlayerActivityNewEx player = Host.next(PlayerActivityNewEx.class);
		assertPlaying(tiles(player).get(0));
		Host.run(1000);
		close(player);
		// The row's picture is read after the player has closed. It must be narrower than the
		// 640-pixel captures checked in screenshotsAndRecording.
		ImageView picture = (ImageView) row((ListView) main.findViewById(R.id.view_list_listview), "Shop till").findViewById(R.id.item_list_image);
		Host.run(500);
		assertTrue(((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() < 640);

		main.findViewById(R.id.mycamera_btn_list).performClick();
		// The list page's first play button reopens the camera played last, so the play list's
		// first entry must be Shop till.
		main.findViewById(R.id.view_list_btn_play1).performClick();
		player = Host.next(PlayerActivityNewEx.class);
		assertPlaying(tiles(player).get(0));
		assertEquals("Shop till", CPlayParamsList.get_instance().get_list().get(0).chl_name);
		close(player);
	}

	/** Several cameras: a 2x2 grid, all playing; a tap selects a tile, a double tap shows it alone (the others stop), another returns to the grid; a stream that stops after playing shows retry. */
	@Test
	public void severalCamerasInAGrid() throws Exception {
		MainActivity main = login();
		ListView list = (ListView) main.findViewById(R.id.view_list_listview);
		// This enters multi-select mode; three rows are ticked and the bottom bar starts the
		// player with them.
		main.findViewById(R.id.view_btn_selectmore).performClick();
		for (String title : new String[] { "Shop door", "Shop till", "Front door" })
			row(list, title).findViewById(R.id.item_list_btn_select).performClick();
		main.findViewById(R.id.view_list_bottom_rl).performClick();
		PlayerActivityNewEx player = Host.next(PlayerActivityNewEx.class);
		CViewPager pager = (CViewPager) player.findViewById(R.id.play_viewpager1);
		// The grid is made of the SfvView tiles inside the first LinnerlayoutView. With three
		// cameras it still has four tiles, and only the first three must play.
		List<SfvView> grid = find(find(player.getWindow().getDecorView(), LinnerlayoutView.class).get(0), SfvView.class);
		assertEquals(4, grid.size());
		for (int i = 0; i < 3; i++)
			assertPlaying(grid.get(i));
		int green = player.getResources().getColor(R.color.background_green);
		// A green background marks the selected tile. The first tile starts selected, and a tap on
		// tile 1 moves the mark to it.
		assertEquals(green, ((ColorDrawable) grid.get(0).getRl().getBackground()).getColor());

		grid.get(1).getSfv().performClick();
		assertEquals(green, ((ColorDrawable) grid.get(1).getRl().getBackground()).getColor());
		assertTrue(green != ((ColorDrawable) grid.get(0).getRl().getBackground()).getColor());

		doubleTap(grid.get(1).getSfv());
		Host.run(500);
		// After the double tap on tile 1, the pager is expected on page 2 (the tile's index plus
		// one), and tiles 0 and 2 show progress bars.
		assertEquals(1 + 1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, grid.get(0).getPb().getVisibility());
		assertEquals(View.VISIBLE, grid.get(2).getPb().getVisibility());

		doubleTap(grid.get(1).getSfv());
		Host.run(1000);
		// The second double tap returns to page 0, and all three tiles play again.
		assertEquals(0, pager.getCurrentItem());
		for (int i = 0; i < 3; i++)
			assertPlaying(grid.get(i));
		// The private field is read by name, so renaming onPlayerCallbackListener in the activity
		// breaks this test.
		OnPlayerCallbackListener stream = ReflectionHelpers.getField(player, "onPlayerCallbackListener");
		// The listener is called directly with the third play entry's uuid, after which tile 2
		// must offer retry.
		stream.OnPlayStatusChanged(2, -1, CPlayParamsList.get_instance().get_list().get(2).uuid, 0);
		Host.run(200);
		assertEquals(View.VISIBLE, grid.get(2).getBtn().getVisibility());
		close(player);
	}

	/** Screenshot: a JPEG, previewed; OK keeps it, cancel deletes it. Record: a growing file and its snapshot, the blinking mark; stop ends both. */
	@Test
	public void screenshotsAndRecording() throws Exception {
		PlayerActivityNewEx player = playRow(login(), "Front door");
		// Captures go into a folder named by today's date in yyyy.MM.dd under the capture path.
		File day = new File(CJpgFileTool.getInstance().getCatchPicturePath() + new SimpleDateFormat("yyyy.MM.dd").format(new Date()));

		player.findViewById(R.id.player_ImageButton_camera).performClick();
		Host.run(1000);
		Dialog preview = ShadowDialog.getLatestDialog();
		assertTrue(((ImageView) preview.findViewById(R.id.dlg_photo_img)).getDrawable() != null);
		preview.findViewById(R.id.dlg_rename_btn_ok).performClick();
		Host.run(200);
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		File[] kept = day.listFiles();
		assertEquals(1, kept.length);
		assertTrue(kept[0].getName().endsWith("_jpg.jpg"));
		// The stream played first is expected to give pictures 640 wide; after the high entry in
		// streamSoundFlowAndLandscape the width is 1280.
		assertEquals(640, BitmapFactory.decodeFile(kept[0].getPath()).getWidth());

		player.findViewById(R.id.player_ImageButton_camera).performClick();
		Host.run(1000);
		// The second capture is written before the dialog is answered; cancel deletes it and
		// leaves the first.
		assertEquals(2, day.listFiles().length);
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_rename_btn_cancle).performClick();
		assertEquals(1, day.listFiles().length);

		View record = player.findViewById(R.id.player_ImageButton_record);
		record.performClick();
		assertEquals(View.VISIBLE, player.findViewById(R.id.record_text).getVisibility());
		// An animation on the record text is the blinking mark.
		assertTrue(player.findViewById(R.id.record_text).getAnimation() != null);
		Host.run(2500);
		record.performClick();
		assertEquals(View.GONE, player.findViewById(R.id.record_text).getVisibility());
		File video = null;
		// The recording is the file ending in _video.vveye, and its snapshot has the same name
		// ending in _video.jpg.
		for (File f : day.listFiles())
			if (f.getName().endsWith("_video.vveye"))
				video = f;
		long size = video.length();
		assertTrue(size > 0);
		assertTrue(new File(video.getPath().replace("_video.vveye", "_video.jpg")).isFile());
		// 1.5 s after stop, the size must not have grown.
		Host.run(1500);
		assertEquals(size, video.length());
		close(player);
	}

	/** Main/sub stream from the popup, sound on/off, the speed and flow, landscape full screen (fill) and back (keep aspect). */
	@Test
	public void streamSoundFlowAndLandscape() throws Exception {
		row((ListView) login().findViewById(R.id.view_list_listview), "Front door").findViewById(R.id.item_list_btn_play).performClick();
		Intent intent = Host.started();
		// The player is built from the started intent by hand, which keeps the ActivityController
		// that configurationChange needs below.
		ActivityController<PlayerActivityNewEx> screen = Robolectric.buildActivity(PlayerActivityNewEx.class, intent).setup();
		PlayerActivityNewEx player = screen.get();
		Host.run(1500);
		SfvView tile = tiles(player).get(0);
		// Both labels use two decimals, for example Speed: 12.34 KB/S and Data used: 0.56 MB.
		assertTrue(Host.text(player, R.id.now_speed).matches("Speed: \\d+\\.\\d\\d KB/S"));
		assertTrue(Host.text(player, R.id.all_flow).matches("Data used: \\d+\\.\\d\\d MB"));
		ViewGroup.LayoutParams lp = tile.getSfv().getLayoutParams();
		// Portrait keeps 16:9 with integer division, so a width of 1080 gives a height of 607.
		assertEquals(lp.width * 9 / 16, lp.height);

		ImageButton sound = (ImageButton) player.findViewById(R.id.player_ImageButton_sound);
		// getCreatedFromResId shows which drawable the button holds; each click switches between
		// png_sound1 and png_sound1_orange.
		assertEquals(R.drawable.png_sound1, shadowOf(sound.getDrawable()).getCreatedFromResId());
		sound.performClick();
		assertEquals(R.drawable.png_sound1_orange, shadowOf(sound.getDrawable()).getCreatedFromResId());
		sound.performClick();
		assertEquals(R.drawable.png_sound1, shadowOf(sound.getDrawable()).getCreatedFromResId());

		player.findViewById(R.id.play_btn_select_video).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The fluency entry's mark is visible before the high entry is chosen.
		assertEquals(View.VISIBLE, pop.findViewById(R.id.play_fluency_image).getVisibility());
		pop.findViewById(R.id.play_high_layout).performClick();
		Host.run(1000);
		assertPlaying(tile);
		player.findViewById(R.id.player_ImageButton_camera).performClick();
		Host.run(1000);
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_rename_btn_ok).performClick();
		File day = new File(CJpgFileTool.getInstance().getCatchPicturePath() + new SimpleDateFormat("yyyy.MM.dd").format(new Date()));
		assertEquals(1280, BitmapFactory.decodeFile(day.listFiles()[0].getPath()).getWidth());

		// Adding land to the qualifiers and calling configurationChange rotates the screen: the
		// top bar is hidden and the second speed row is shown.
		RuntimeEnvironment.setQualifiers("+land");
		screen.configurationChange();
		Host.run(1200);
		assertEquals(View.GONE, player.findViewById(R.id.relativeLayout1).getVisibility());
		assertEquals(View.VISIBLE, player.findViewById(R.id.linear_speed2).getVisibility());
		assertTrue(Host.text(player, R.id.now_speed2).startsWith("Speed: "));
		int w = player.getWindowManager().getDefaultDisplay().getWidth(), h = player.getWindowManager().getDefaultDisplay().getHeight();
		assertTrue(w > h);
		// In landscape the video fills the display less 2 px in each direction, so a 1920 by 1080
		// display gives 1918 by 1078.
		assertEquals(w - 2, tile.getSfv().getLayoutParams().width);
		assertEquals(h - 2, tile.getSfv().getLayoutParams().height);

		// Back in portrait, the top bar returns and the 16:9 rule holds again.
		RuntimeEnvironment.setQualifiers("+port");
		screen.configurationChange();
		assertEquals(View.VISIBLE, player.findViewById(R.id.relativeLayout1).getVisibility());
		lp = tile.getSfv().getLayoutParams();
		assertEquals(lp.width * 9 / 16, lp.height);
		close(player);
	}

	/** PTZ by drag and pinch (by connection and by device id), cruise, presets (save, go to, delete), digital zoom (a drag pans instead of turning the camera). */
	@Test
	public void ptzPresetsAndZoom() throws Exception {
		MainActivity main = login();
		PlayerActivityNewEx player = playRow(main, "Front door");
		View video = tiles(player).get(0).getSfv();
		// The log is cleared so that ptz sees only the commands from the gestures below.
		ShadowLog.clear();
		drag(video, -60);
		// ptz lists each logged command number in order; the drag adds two numbers and the pinch
		// adds two more.
		assertEquals("[4, 0]", ptz("VV0000001"));
		pinch(video);
		assertEquals("[4, 0, 5, 0]", ptz("VV0000001"));

		player.findViewById(R.id.play_btn_select_preset).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Entry 0 of the first preset's dialog is expected to create this picture, and entry 1 to
		// delete it.
		File point = new File(CJpgFileTool.getInstance().getCatchPicturePath() + "VV00000010111_jpg.jpg");
		choose(pop.findViewById(R.id.watcher_tv_1), 0);
		Host.run(1000);
		assertTrue(point.isFile());
		assertTrue(((ImageView) pop.findViewById(R.id.watcher_iv_1)).getDrawable() instanceof BitmapDrawable);
		pop.findViewById(R.id.watcher_la_1).performClick();
		choose(pop.findViewById(R.id.watcher_tv_1), 1);
		Host.run(300);
		assertFalse(point.exists());
		// The preset commands are checked against the full log text: commands 10, 11 and 12 must
		// each appear with speed 1 and flag 0.
		assertTrue(logs(), logs().contains("dev=VV0000001 chl=0 stream=1 cmd=10 speed=1 flag=0"));
		assertTrue(logs().contains("cmd=11 speed=1 flag=0"));
		assertTrue(logs().contains("cmd=12 speed=1 flag=0"));

		ShadowLog.clear();
		// The first double tap turns digital zoom on, so the drag pans and logs no PTZ command;
		// the second double tap turns it off, and the same drag logs commands again.
		doubleTap(video);
		drag(video, 60);
		assertEquals("[]", ptz("VV0000001"));
		doubleTap(video);
		drag(video, 60);
		assertEquals("[3, 0]", ptz("VV0000001"));
		close(player);

		// Garden is device VV0000002. Its drag and then the cruise button add to that device's
		// list, with cruise's number last.
		player = playRow(main, "Garden");
		drag(tiles(player).get(0).getSfv(), 60);
		player.findViewById(R.id.play_btn_cruise).performClick();
		assertEquals("[3, 0, 20]", ptz("VV0000002"));
		close(player);
	}

	/** Talk in the player's panel (push-to-talk, type 4) and in TalkActivity from the camera's settings; a camera that cannot talk gives the failure text. */
	@Test
	public void talk() throws Exception {
		MainActivity main = login();
		PlayerActivityNewEx player = playRow(main, "Garden");
		ImageButton speak = (ImageButton) player.findViewById(R.id.player_imageButton_speak);
		assertEquals(R.drawable.png_speak, shadowOf(speak.getDrawable()).getCreatedFromResId());
		// The status goes from Connecting to Hold to talk once connected, and shows Release to
		// stop while the button is held.
		speak.performClick();
		TextView status = (TextView) player.findViewById(R.id.play_text_speak);
		assertEquals("Connecting talk…", status.getText().toString());
		assertEquals(View.VISIBLE, player.findViewById(R.id.play_talk_ll).getVisibility());
		Host.run(500);
		assertEquals("Hold to talk", status.getText().toString());
		View hold = player.findViewById(R.id.play_talk_btn);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals("Release to stop", status.getText().toString());
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals("Hold to talk", status.getText().toString());
		player.findViewById(R.id.play_talk_gone).performClick();
		assertEquals(View.GONE, player.findViewById(R.id.play_talk_ll).getVisibility());
		close(player);

		TalkActivity talk = talkFromSettings(main, "Garden");
		// TalkActivity uses the device id as its title, not the camera name.
		assertEquals("VV0000002", Host.text(talk, R.id.talk_txt_title));
		assertEquals("Talking…", Host.text(talk, R.id.talk_tv));
		assertEquals(View.VISIBLE, talk.findViewById(R.id.talk_ll_bottom).getVisibility());
		talk.findViewById(R.id.talk_ll_bottom).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals("Release to stop", Host.text(talk, R.id.talk_text_speak));
		close(talk);

		// Shop door's device is expected to refuse talk, and the status shows the failure text
		// with its code.
		talk = talkFromSettings(main, "Shop door");
		assertEquals("Talk failed:-2", Host.text(talk, R.id.talk_tv));
		close(talk);
	}

	/**
	 * Talk is opened from the camera's settings, and the settings screen is then closed, so only
	 * TalkActivity stays open.
	 */
	static TalkActivity talkFromSettings(MainActivity main, String title) throws InterruptedException {
		row((ListView) main.findViewById(R.id.view_list_listview), title).findViewById(R.id.item_list_btn_set).performClick();
		SetCameraActivity settings = Host.next(SetCameraActivity.class);
		settings.findViewById(R.id.img_talk).performClick();
		TalkActivity talk = Host.next(TalkActivity.class);
		close(settings);
		return talk;
	}

	/** The PTZ commands the stand-in got for that device, in order. */
	static String ptz(String devId) {
		List<Integer> cmds = new ArrayList<Integer>();
		// The regex works on one log line at a time, because logs ends each message with a newline
		// and . does not match it. The greedy .* takes the last cmd= on a line, so ptz
		// dev=VV0000001 chl=0 cmd=4 speed=1 gives 4. The space after the id keeps a longer id from
		// matching.
		Matcher m = Pattern.compile("ptz dev=" + devId + " .*cmd=(\\d+)").matcher(logs());
		while (m.find())
			cmds.add(Integer.parseInt(m.group(1)));
		return cmds.toString();
	}

	static String logs() {
		// Every captured log message is joined, one per line, in the order it was logged.
		StringBuilder b = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			b.append(item.msg).append('\n');
		return b.toString();
	}

	/** Taps the preset's icon and picks that entry of the dialog it opens. */
	static void choose(View icon, int position) {
		icon.performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_select_list);
		// A row view is built from the adapter to act as the clicked view; the position serves as
		// both the position and the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** A one-finger drag by dx from the middle of the view. */
	static void drag(View v, int dx) {
		// The finger goes down at (150, 100), makes three moves of a third of dx each 20 ms apart,
		// and lifts at the end 80 ms later. For dx = -60 it passes x 130, 110 and 90 and lifts at
		// 90.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 100, 0));
		for (int i = 1; i <= 3; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 150 + dx * i / 3, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 150 + dx, 100, 0));
	}

	/** Two fingers moving apart. */
	static void pinch(View v) {
		long t = SystemClock.uptimeMillis();
		// Each step gives the fingers' x values: one finger down at 60, a second at 260, then
		// 40/280 and 10/310. The gap grows from 200 to 240 to 300 before the last step lifts.
		int[][] steps = { { 60, 260 }, { 60, 260 }, { 40, 280 }, { 10, 310 }, { 10, 310 } };
		// The second action is POINTER_DOWN for pointer index 1, shifted into the action's
		// pointer-index bits.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < steps.length; i++) {
			// The first and last events carry one pointer, and the middle three carry two.
			int n = i == 0 || i == steps.length - 1 ? 1 : 2;
			MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
			MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
			for (int p = 0; p < n; p++) {
				props[p] = new MotionEvent.PointerProperties();
				props[p].id = p;
				props[p].toolType = MotionEvent.TOOL_TYPE_FINGER;
				coords[p] = new MotionEvent.PointerCoords();
				coords[p].x = steps[i][p];
				coords[p].y = 100;
			}
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}

	/** Plays a camera from its row of the camera list. */
	static PlayerActivityNewEx playRow(MainActivity main, String title) throws InterruptedException {
		row((ListView) main.findViewById(R.id.view_list_listview), title).findViewById(R.id.item_list_btn_play).performClick();
		return Host.next(PlayerActivityNewEx.class);
	}

	/** The row of a camera list (the list or group page) that shows this camera. */
	static View row(ListView list, String title) {
		// Rows without item_list_text_place are skipped. If no row shows the title, the test fails
		// with an AssertionError that names it.
		for (int row = 0; row < list.getAdapter().getCount(); row++) {
			View v = Host.row(list, row);
			TextView t = (TextView) v.findViewById(R.id.item_list_text_place);
			if (t != null && title.equals(t.getText().toString()))
				return v;
		}
		throw new AssertionError("no camera " + title);
	}

	static void doubleTap(View v) {
		long t = SystemClock.uptimeMillis();
		// Two taps 100 ms apart at (10, 10), each lifting 50 ms after going down.
		for (long at : new long[] { t, t + 100 }) {
			v.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		}
	}

	static void assertPlaying(SfvView tile) {
		// Playing means the video surface is visible while both the progress bar and the retry
		// button are gone.
		assertEquals(View.VISIBLE, tile.getSfv().getVisibility());
		assertEquals(View.GONE, tile.getPb().getVisibility());
		assertEquals(View.GONE, tile.getBtn().getVisibility());
	}

	/** The video tiles under a screen, in the order of the views. */
	static List<SfvView> tiles(Activity a) {
		return find(a.getWindow().getDecorView(), SfvView.class);
	}

	/** The views of that type under root, in the order of the views. */
	static <T> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(root, type, found);
		return found;
	}

	/**
	 * The search is depth-first in child order; a matching view is added and its children are not
	 * searched.
	 */
	private static <T> void collect(View v, Class<T> type, List<T> found) {
		if (type.isInstance(v))
			found.add(type.cast(v));
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), type, found);
	}

	/** Ends a screen as the host does: pause, stop, destroy. */
	static void close(Activity a) throws InterruptedException {
		// After finish, pause, stop and destroy are driven through the instrumentation in that
		// order, followed by Host.run(300).
		a.finish();
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(a);
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(a);
		Host.run(300);
	}
}
