/*
 * Robolectric tests of recorded and stored media: a camera's playback for the day, an alarm
 * event's clip, multi-camera selection and the local file browser. Each test signs in through
 * PlayerLiveTest.login, so it shares that class's account and devices, and reuses its row, tile
 * and close helpers. Screens are reached by clicking through the app and picked up with Host.next.
 * TimeAxis is moved with synthetic touches from drag. Host.closeAll runs after every test,
 * including failing ones.
 */
package com.obmevel.p2ponvif_professional;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.obmevel.play_tool.SfvView;
import com.obmevel.widget.TimeAxis;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerFilesTest {
	@After
	public void closeScreens() {
		Host.closeAll();
	}

	/** Playback from the camera's settings: the day's recordings; a time with a recording plays from there, one without says so; a channel without recordings says so. */
	@Test
	public void playbackOfRecordings() throws Exception {
		MainActivity main = PlayerLiveTest.login();
		VideoPlayBackActivityEx back = playback(main, "Front door");
		assertEquals("Front door", Host.text(back, R.id.txt_title));
		// The date label is expected to show today in yyyy-MM-dd form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), Host.text(back, R.id.playback_txt_date));
		TimeAxis axis = (TimeAxis) back.findViewById(R.id.time_axis);
		// 90 * 60 is 5400 seconds, 01:30. The axis moving past it within 5000 ms is taken as the
		// recording playing.
		drag(axis, 90 * 60);
		Host.until(5000, () -> axis.getValue().getSecondOfDay() > 90 * 60);
		assertEquals("Playing", Host.text(back, R.id.playback_txt_info));
		assertTrue(axis.getValue().getData(), axis.getValue().getSecondOfDay() > 90 * 60);
		// 5 * 3600 is 18000 seconds, 05:00, a time the test expects to have no recording.
		drag(axis, 5 * 3600);
		Host.run(1000);
		assertEquals("No recording at this time", Host.text(back, R.id.playback_txt_info));
		PlayerLiveTest.close(back);

		back = playback(main, "Shop door");
		assertEquals("No recordings on this day", Host.text(back, R.id.playback_txt_info));
		PlayerLiveTest.close(back);
	}

	/** An event's "play alarm recording" plays the camera's recording from the event's time. */
	@Test
	public void alarmClip() throws Exception {
		MainActivity main = PlayerLiveTest.login();
		main.findViewById(R.id.main_tab_message).performClick();
		Host.run(1000);
		ListView events = (ListView) main.findViewById(R.id.view_event_list);
		for (int row = 0; row < events.getAdapter().getCount(); row++) {
			View v = Host.row(events, row);
			if ("Shop till".equals(Host.text(v, R.id.event_cam_name)))
				v.findViewById(R.id.event_start_rec).performClick();
		}
		Host.run(200);
		PlayAlarmActivity clip = Host.next(PlayAlarmActivity.class);
		assertEquals("Shop till", Host.text(clip, R.id.txt_title));
		assertEquals("Playing", Host.text(clip, R.id.playback_txt_info));
		long now = System.currentTimeMillis();
		// This gives the seconds since local midnight: the zone offset in milliseconds is added to
		// UTC, then the result is divided by 1000 and reduced modulo 86400. With an offset of
		// +3600000 and a UTC time of 23:30:00, local time is 00:30:00 and the result is 1800.
		int second = (int) ((now + TimeZone.getDefault().getOffset(now)) / 1000 % (24 * 3600));
		int at = ((TimeAxis) clip.findViewById(R.id.time_axis)).getValue().getSecondOfDay();
		// The clip must start no later than now and at most 600 seconds, ten minutes, earlier.
		assertTrue(at + " " + second, at > second - 600 && at <= second);
		PlayerLiveTest.close(clip);
	}

	/** Multi-play from the camera page's "more": the ticked cameras play together; none ticked gives the code's message. */
	@Test
	public void multiPlaySelect() throws Exception {
		MainActivity main = PlayerLiveTest.login();
		main.findViewById(R.id.image_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.multi_play_layout).performClick();
		MultiPlaySelectActivity select = Host.next(MultiPlaySelectActivity.class);
		select.findViewById(R.id.multi_play_btn_play).performClick();
		Host.run(200);
		assertEquals("Select at least one camera", ShadowToast.getTextOfLatestToast());
		// With nothing ticked, the play button must not start any screen.
		assertNull(Host.started());
		ListView list = (ListView) select.findViewById(R.id.multi_play_list);
		assertEquals(4, list.getAdapter().getCount());
		// Only Garden and Shop till are ticked, with each adapter item compared by equals; the
		// position serves as both the position and the row id.
		for (int i = 0; i < 4; i++)
			if (list.getAdapter().getItem(i).equals("Garden") || list.getAdapter().getItem(i).equals("Shop till"))
				list.performItemClick(null, i, i);
		select.findViewById(R.id.multi_play_btn_play).performClick();
		PlayerActivityNewEx player = Host.next(PlayerActivityNewEx.class);
		List<SfvView> tiles = PlayerLiveTest.tiles(player);
		PlayerLiveTest.assertPlaying(tiles.get(0));
		PlayerLiveTest.assertPlaying(tiles.get(1));
		// A third tile exists but shows its progress bar, so it is not playing.
		assertEquals(View.VISIBLE, tiles.get(2).getPb().getVisibility());
		PlayerLiveTest.close(player);
	}

	/** Local files from the settings and more pages: the day of the player's screenshot and recording, its two files; one opened and deleted. */
	@Test
	public void localFiles() throws Exception {
		MainActivity main = PlayerLiveTest.login();
		PlayerActivityNewEx player = PlayerLiveTest.playRow(main, "Garden");
		// A screenshot confirmed with OK, followed by a recording of about 1.5 s, gives the day
		// the two files checked below.
		player.findViewById(R.id.player_ImageButton_camera).performClick();
		Host.run(1000);
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_rename_btn_ok).performClick();
		player.findViewById(R.id.player_ImageButton_record).performClick();
		Host.run(1500);
		player.findViewById(R.id.player_ImageButton_record).performClick();
		PlayerLiveTest.close(player);

		main.findViewById(R.id.main_tab_setup).performClick();
		// The file list is opened once from the settings tab and closed, then opened again from
		// the more tab for the checks.
		main.findViewById(R.id.RelativeLayout09).performClick();
		PlayerLiveTest.close(Host.next(FileListActivity.class));
		main.findViewById(R.id.main_tab_more).performClick();
		main.findViewById(R.id.localLayout).performClick();
		FileListActivity files = Host.next(FileListActivity.class);
		ListView list = (ListView) files.findViewById(R.id.file_list);
		assertEquals(1, list.getAdapter().getCount());
		// Day rows use yyyy.MM.dd, the same pattern PlayerLiveTest uses for the day folders.
		String day = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
		assertEquals(day, rowText(list, 0));
		// Clicking the day row shows that day's files in the same list and puts the day into the
		// title.
		list.performItemClick(null, 0, 0);
		assertEquals(day, Host.text(files, R.id.txt_title));
		assertEquals(2, list.getAdapter().getCount());
		String both = rowText(list, 0) + "|" + rowText(list, 1);
		// Either order of the two rows is accepted: one Picture row and one Recording row ending
		// in KB.
		assertTrue(both, both.matches("Picture .*\\|Recording .*KB|Recording .*KB\\|Picture .*"));
		int picture = rowText(list, 0).startsWith("Picture") ? 0 : 1;
		// This opens the picture's row; after the dialog's negative button only the recording is
		// left.
		list.performItemClick(null, picture, picture);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.run(200);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(rowText(list, 0).startsWith("Recording"));
		PlayerLiveTest.close(files);
	}

	static String rowText(ListView list, int row) {
		return Host.text(Host.row(list, row), R.id.file_name);
	}

	static VideoPlayBackActivityEx playback(MainActivity main, String title) throws InterruptedException {
		// Playback is reached through the camera's settings, and the settings screen is closed
		// once playback is up, so only playback stays open.
		PlayerLiveTest.row((ListView) main.findViewById(R.id.view_list_listview), title).findViewById(R.id.item_list_btn_set).performClick();
		SetCameraActivity settings = Host.next(SetCameraActivity.class);
		settings.findViewById(R.id.img_playback).performClick();
		VideoPlayBackActivityEx back = Host.next(VideoPlayBackActivityEx.class);
		PlayerLiveTest.close(settings);
		return back;
	}

	/** Drags the axis so that this second of the day comes under its centre line, and lets go. */
	static void drag(TimeAxis axis, int second) {
		// The formula treats the axis width as 7200 seconds. With a width of 720, a value of 3600
		// and a target of 5400, dx is (3600 - 5400) * 720 / 7200 = -180, so the finger ends 180 px
		// left of centre.
		float x = axis.getWidth() / 2f, dx = (axis.getValue().getSecondOfDay() - second) * axis.getWidth() / 7200f;
		axis.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
		axis.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x + dx, 5, 0));
		axis.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, x + dx, 5, 0));
	}
}
