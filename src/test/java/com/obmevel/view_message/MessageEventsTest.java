/*
 * Robolectric tests of the message page and the per-camera event page, driven through the cloud
 * client and the Host helpers. Each test calls user(n) to bind the device and post events, logs
 * in, then works the UI by clicks and direct scroll-listener calls, with Host.run between steps so
 * queued work can finish. The assertions read the event rows, the unread badge on the message tab,
 * and the activities or intents that get started. The @After step unbinds the device so the next
 * test can bind it again.
 */
package com.obmevel.view_message;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.obmevel.p2ponvif_professional.Host;
import com.obmevel.p2ponvif_professional.MainActivity;
import com.obmevel.p2ponvif_professional.PlayAlarmActivity;
import com.obmevel.play_tool.CPlayParams;
import com.obmevel.play_tool.CPlayParamsList;
import com.obmevel.p2ponvif_professional.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import vv.ppview.PpviewClientInterface;
import vv.tool.gsonclass.EventListItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message page: the user's events as the cloud records them, opened, read and paged. */
@RunWith(RobolectricTestRunner.class)
public class MessageEventsTest {
	private final PpviewClientInterface cloud = PpviewClientInterface.getInstance();
	private String[] me;

	/** A user with the two-camera device "Shop" bound (two "camera online" events) and n arm/disarm events of "Shop door". */
	private void user(int n) throws InterruptedException {
		me = Host.user("msg", "VV0000003");
		// i % 2 alternates 1, 0, 1, and so on. With n = 11 the last call sends 1, so the newest
		// event is "on" and the one before it is "off".
		for (int i = 1; i <= n; i++)
			cloud.c2s_set_cam_alert_status_fun(me[0], me[1], "VV0000003", "VV0000003_0", i % 2);
		// Lets the queued cloud work run so the events exist before the test logs in.
		Host.run(200);
	}

	/** Gives the device back to the roster for the next test of the class. */
	@After
	public void unbind() throws InterruptedException {
		Host.unbind(me, "VV0000003");
	}

	/** Logs in and shows the message page. */
	private MainActivity messages() throws InterruptedException {
		MainActivity main = Host.login(me);
		main.findViewById(R.id.main_tab_message).performClick();
		// Gives the first page of events time to load after the tab click.
		Host.run(500);
		return main;
	}

	private static ListView list(MainActivity main) {
		return (ListView) main.findViewById(R.id.view_event_list);
	}

	private static String badge(MainActivity main) {
		View count = main.findViewById(R.id.main_msg_count);
		// A hidden badge reads as "", so a test with no unread events compares against "".
		return count.getVisibility() == View.VISIBLE ? ((TextView) count).getText().toString() : "";
	}

	@Test
	public void messagePageListsEventsNewestFirstAndPagesAtTheEnd() throws Exception {
		// 11 arm/disarm events plus the two "camera online" events make 13, and only 10 of them
		// fit on the first page.
		user(11);
		MainActivity main = messages();
		ListView list = list(main);
		assertEquals(10, list.getAdapter().getCount());
		View first = Host.row(list, 0);
		assertEquals("Shop door", Host.text(first, R.id.event_cam_name));
		assertEquals("Motion detection on", Host.text(first, R.id.event_type));
		// A visible event_readed mark means the event is still unread.
		assertEquals(View.VISIBLE, first.findViewById(R.id.event_readed).getVisibility());
		assertTrue(Host.text(first, R.id.event_time_text).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("Motion detection off", Host.text(Host.row(list, 1), R.id.event_type));
		// The badge counts the unread events loaded so far: 10 here, and 13 after the second page.
		assertEquals("10", badge(main));

		list.setSelection(9);
		Host.run(300);
		// The scroll listener is fetched by reflection and called with SCROLL_STATE_IDLE while the
		// last row is selected. This stands in for the user stopping at the end of the list, which
		// triggers the next page.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Checked before Host.run, while the second page is still loading.
		assertEquals(View.VISIBLE, main.findViewById(R.id.load_progress).getVisibility());
		Host.run(500);
		// The remaining 3 events are appended: 10 + 3 = 13.
		assertEquals(13, list.getAdapter().getCount());
		// Events run newest first, so the two "online" events come last: the door's at index 12
		// and the till's at 11.
		View last = Host.row(list, 12);
		assertEquals("Shop door", Host.text(last, R.id.event_cam_name));
		assertEquals("Camera online", Host.text(last, R.id.event_type));
		assertEquals("Shop till", Host.text(Host.row(list, 11), R.id.event_cam_name));
		assertEquals("13", badge(main));
		assertEquals(View.GONE, main.findViewById(R.id.load_progress).getVisibility());
	}

	@Test
	public void openingAnEventShowsItsPageAndReadsIt() throws Exception {
		user(1);
		MainActivity main = messages();
		ListView list = list(main);
		// One door event plus two "online" events gives 3.
		assertEquals("3", badge(main));
		// The id is read from the list's backing data before the click, so the loaded URL can be
		// matched against it.
		String id = view_message.eventListArray.m_List.get(1).event_id;
		list.performItemClick(Host.row(list, 1), 1, 0);
		EventWebActivity page = Host.next(EventWebActivity.class);
		String url = shadowOf((WebView) page.findViewById(R.id.event_web)).getLastLoadedUrl();
		assertTrue(url, url.contains("/event?event_id=" + id + "&user=" + me[0]));
		assertEquals(View.INVISIBLE, Host.row(list, 1).findViewById(R.id.event_readed).getVisibility());
		// Opening one event lowers the badge from 3 to 2.
		assertEquals("2", badge(main));

		// the cloud keeps it read: a new log-in lists it read
		main = messages();
		list = list(main);
		assertEquals(View.INVISIBLE, Host.row(list, 1).findViewById(R.id.event_readed).getVisibility());
		// Only the opened row is read; the newest row stays unread.
		assertEquals(View.VISIBLE, Host.row(list, 0).findViewById(R.id.event_readed).getVisibility());
		assertEquals("2", badge(main));
	}

	@Test
	public void markAllReadClearsTheBadge() throws Exception {
		user(2);
		MainActivity main = messages();
		// Two arm/disarm events plus two "online" events gives 4.
		assertEquals("4", badge(main));
		main.findViewById(R.id.view_message_set_allreaded).performClick();
		Host.run(500);
		assertEquals(main.getString(R.string.message_set_readed_suc), ShadowToast.getTextOfLatestToast());
		assertEquals("", badge(main));
		ListView list = list(main);
		for (int i = 0; i < 4; i++)
			assertEquals(View.INVISIBLE, Host.row(list, i).findViewById(R.id.event_readed).getVisibility());
		// A fresh login also shows no badge, so the cloud kept the read marks.
		assertEquals("", badge(messages()));
	}

	@Test
	public void rowButtonsOpenLiveViewAndTheAlarmRecording() throws Exception {
		user(0);
		// One PTZ event per channel, 0 and 1, is added on top of the two "online" events. The
		// newer channel 1 event (the till) lands in row 0.
		cloud.PlayerPtz("VV0000003", 0, 0, 1, 5, 0);
		cloud.PlayerPtz("VV0000003", 1, 0, 1, 5, 0);
		Host.run(200);
		MainActivity main = messages();
		ListView list = list(main);
		// "Shop till" records all day, "Shop door" never: only the first PTZ event has a recording
		View till = Host.row(list, 0), door = Host.row(list, 1), online = Host.row(list, 2);
		// A PTZ row offers no live-view button.
		assertEquals(View.GONE, till.findViewById(R.id.event_start_cam).getVisibility());
		// performClick returns false because the door row's recording button has no listener, and
		// no activity is started.
		assertFalse(door.findViewById(R.id.event_start_rec).performClick());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(till.findViewById(R.id.event_start_rec).performClick());
		Host.run(200);
		Intent alarm = shadowOf(main).getNextStartedActivity();
		assertEquals(PlayAlarmActivity.class.getName(), alarm.getComponent().getClassName());
		EventListItem item = view_message.eventListArray.m_List.get(0);
		assertTrue(item.rec_duration > 0);
		// The alarm player gets the event's time, its recording length and the channel's play
		// parameters.
		assertEquals(item.time, alarm.getLongExtra("PlayTime", 0));
		assertEquals(item.rec_duration, alarm.getIntExtra("AlarmTime", 0));
		assertEquals("VV0000003_1", ((CPlayParams) alarm.getSerializableExtra("CPlayParams")).uid);

		assertEquals("Shop till", Host.text(online, R.id.event_cam_name));
		online.findViewById(R.id.event_start_cam).performClick();
		Host.run(200);
		Intent live = shadowOf(main).getNextStartedActivity();
		assertTrue(live.getComponent().getClassName(), live.getComponent().getClassName().contains(".PlayerActivity"));
		// Live view is opened through the shared play list, with the till channel first.
		assertEquals("VV0000003_1", CPlayParamsList.get_instance().get_list().get(0).uid);
	}

	@Test
	public void pushedEventComesFirstWithBadgeBellAndPicture() throws Exception {
		user(0);
		MainActivity main = messages();
		ListView list = list(main);
		assertEquals("2", badge(main));
		Uri bell = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// Registers the default notification sound with a 60000 ms duration and no preparation
		// delay, so the shadow player can start it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, bell), new ShadowMediaPlayer.MediaInfo(60000, 0));
		final List<ShadowMediaPlayer> rings = new ArrayList<>();
		// Every MediaPlayer created from here on is collected, so rings.size() counts the bells
		// played.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				rings.add(shadow);
			}
		});

		cloud.c2s_set_cam_alert_status_fun(me[0], me[1], "VV0000003", "VV0000003_0", 1);
		// Gives the pushed event time to arrive and the list time to refresh.
		Host.run(1500);
		assertEquals(3, list.getAdapter().getCount());
		View first = Host.row(list, 0);
		assertEquals("Motion detection on", Host.text(first, R.id.event_type));
		assertEquals("3", badge(main));
		assertEquals(1, rings.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, rings.get(0).getState());
		ImageView picture = (ImageView) first.findViewById(R.id.event_image);
		// The row shows a fetched picture rather than the png_carempic placeholder.
		assertTrue(shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.png_carempic);

		// the bell switched off on the "me" page: the next event is silent
		main.findViewById(R.id.alarm_swich).performClick();
		// Sent between two switch clicks, so the bell is off for this event only and rings stays
		// at 1.
		cloud.c2s_set_cam_alert_status_fun(me[0], me[1], "VV0000003", "VV0000003_0", 0);
		Host.run(500);
		main.findViewById(R.id.alarm_swich).performClick();
		assertEquals("Motion detection off", Host.text(Host.row(list, 0), R.id.event_type));
		assertEquals("4", badge(main));
		assertEquals(1, rings.size());
	}

	@Test
	public void cameraAlarmMarkOpensItsEventsAndIsCleared() throws Exception {
		user(1);
		for (int i = 0; i < 11; i++)
			cloud.PlayerPtz("VV0000003", 0, 0, 1, 5, 0);
		Host.run(300);
		MainActivity main = Host.login(me);
		View door = cameraRow(main, "Shop door");
		assertEquals(View.GONE, cameraRow(main, "Shop till").findViewById(R.id.item_list_alarm_layout).getVisibility());
		assertTrue(door.findViewById(R.id.item_list_alarm_layout).performClick());
		CameraEventActivity events = Host.next(CameraEventActivity.class);
		ListView list = (ListView) events.findViewById(R.id.view_event_list);
		// The camera page pages the same way: 10 first.
		assertEquals(10, list.getAdapter().getCount());
		list.setSelection(9);
		Host.run(300);
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Host.run(500);
		// After paging all 13 show, and every one is the door's.
		assertEquals(13, list.getAdapter().getCount());
		for (int i = 0; i < 13; i++)
			assertEquals("Shop door", Host.text(Host.row(list, i), R.id.event_cam_name));
		assertEquals("Camera online", Host.text(Host.row(list, 12), R.id.event_type));

		String id = CameraEventActivity.cam_eventListArray.m_List.get(0).event_id;
		list.performItemClick(Host.row(list, 0), 0, 0);
		EventWebActivity page = Host.next(EventWebActivity.class);
		// The trailing "&" makes the id match whole, not as the prefix of a longer id.
		assertTrue(shadowOf((WebView) page.findViewById(R.id.event_web)).getLastLoadedUrl().contains("event_id=" + id + "&"));
		assertEquals(View.INVISIBLE, Host.row(list, 0).findViewById(R.id.event_readed).getVisibility());

		// the cloud cleared the mark: a new log-in shows none
		main = Host.login(me);
		// Opening an event from the mark cleared it in the cloud, so a new login shows no mark.
		assertEquals(View.GONE, cameraRow(main, "Shop door").findViewById(R.id.item_list_alarm_layout).getVisibility());
	}

	/** The row of the camera page's list that shows this camera. */
	private static View cameraRow(MainActivity main, String title) {
		// Host.row is called with the camera's title instead of an index.
		return Host.row((ListView) main.findViewById(R.id.view_group_listview), title);
	}
}
