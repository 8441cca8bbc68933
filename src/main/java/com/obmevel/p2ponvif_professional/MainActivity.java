package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.obmevel.find.ViewFind;
import com.obmevel.friend.FriendArray;
import com.obmevel.view_camera.view_mycamera;
import com.obmevel.view_dev_manager.view_dev_manager;
import com.obmevel.view_message.view_message;
import com.obmevel.view_more.SaveParammeter;
import com.obmevel.view_more.view_more;
import com.obmevel.view_more.view_more2;

import vv.ppview.PpviewClientInterface;
import vv.tool.gsonclass.EventListItem;

/**
 * The main screen after a log-in: the camera, device, message, find, "me" and settings pages
 * behind a tab bar. mainHandler takes the codes that the pages and the application send.
 */
public class MainActivity extends Activity {
	public static Handler mainHandler = null;
	private static final int CAMERA = 0, MESSAGE = 2, MORE = 4;
	private static final int[] TABS = { R.id.main_tab_camera, R.id.main_tab_device, R.id.main_tab_message,
			R.id.main_tab_find, R.id.main_tab_more, R.id.main_tab_setup };
	/** The user this process registered push for here; null again after a log-out. */
	private static String pushUser = null;

	private ViewFlipper main_vf;
	private View tabBar, moreNew;
	private TextView msgCount;
	private view_mycamera vMyCamera;
	private view_dev_manager vDevManager;
	private view_message vMessage;
	private view_more2 vMore2;
	private SaveParammeter sp;
	private VVApplication app;
	private PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();
	/** Set when a log-out begins, so several 203/225 arriving together log out once. */
	private boolean loggingOut = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		sp = SaveParammeter.getInstance(this);
		app = (VVApplication) getApplication();
		// The pages post here without a null check, so the handler exists before they are built.
		mainHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 203:	// the stored log-in is refused by the server
					logOut(R.string.authentication_failure);
					break;
				case 225:	// the account password was changed, here or by another client
					logOut(R.string.main_pass_changed);
					break;
				case 221:	// multi-select ended
					tabBar.setVisibility(View.VISIBLE);
					break;
				case 222:	// multi-select started: the page shows its own bottom bar
					tabBar.setVisibility(View.GONE);
					break;
				case 223:	// an event came in or was read
					refreshBadge();
					break;
				case 224:	// the friend list was rebuilt
					moreNew.setVisibility(FriendArray.getInstance().isUnaudited() ? View.VISIBLE : View.GONE);
					break;
				case 300:	// log-out done: the log-in form, with the name kept and no automatic log-in
					sp.setStrUserPass("");
					pushUser = null;
					Intent i = new Intent(MainActivity.this, LoginActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(i);
					finish();
					break;
				case 4001:	// a device password changed: the device and camera lists carry it
					vDevManager.get_devlist();
					onvif_c2s.c2s_get_cam_list_fun(sp.getStrUserName(), sp.getStrUserPass(), (short) -1);
					break;
				}
			}
		};

		main_vf = (ViewFlipper) findViewById(R.id.main_vf);
		tabBar = findViewById(R.id.main_tab_bar);
		msgCount = (TextView) findViewById(R.id.main_msg_count);
		moreNew = findViewById(R.id.main_more_new);
		// view_mycamera first: view_dev_manager takes it, and view_more posts to its list page.
		vMyCamera = new view_mycamera(this);
		vDevManager = new view_dev_manager(this, vMyCamera);
		vMessage = new view_message(this);
		ViewFind vFind = new ViewFind(this);
		vMore2 = new view_more2(this);
		view_more vSetup = new view_more(this);
		View[] pages = { vMyCamera.getView(), vDevManager.getView(), vMessage.getView(), vFind.getView(),
				vMore2.getView(), vSetup.getView() };
		for (int i = 0; i < pages.length; i++) {
			main_vf.addView(pages[i]);
			final int page = i;
			findViewById(TABS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPage(page);
				}
			});
		}
		// A loaded page of events sends no 223, so the badge also follows the event list itself.
		((ListView) vMessage.getView().findViewById(R.id.view_event_list)).getAdapter()
				.registerDataSetObserver(new DataSetObserver() {
					@Override
					public void onChanged() {
						refreshBadge();
					}
				});

		vMyCamera.LoadHotList();
		vDevManager.get_devlist();
		// the event list is static: a log-in (maybe of another user) loads it afresh
		vMessage.getEventListResume();
		vMore2.getuserInfo(this);
		FriendArray.getInstance().doGetList();
		// VVApplication registers push for a log-in stored when the process started; this
		// registers the user once per process and again after a log-out, so a log-in made since is too.
		if (!sp.getStrUserName().equals(pushUser)) {
			pushUser = sp.getStrUserName();
			app.initVVPush();
		}
		showPage(CAMERA);
		handleEvent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleEvent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		vMyCamera.CheckDevlistAtonce();
		onvif_c2s.c2s_get_cam_share_req_count_fun(sp.getStrUserName(), sp.getStrUserPass());
	}

	@Override
	protected void onPause() {
		vMyCamera.SaveHotList();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		vMyCamera.stop_checkThread();
		super.onDestroy();
	}

	/** Back keeps the screen, its poll thread and the static handlers alive. */
	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
	}

	/** An event notification opens the message page with the list reloaded. */
	private void handleEvent(Intent intent) {
		if (intent.getBooleanExtra("isevent", false)) {
			showPage(MESSAGE);
			vMessage.getEventListResume();
		}
	}

	private void showPage(int page) {
		main_vf.setDisplayedChild(page);
		for (int i = 0; i < TABS.length; i++)
			((TextView) findViewById(TABS[i])).setTextColor(i == page ? 0xFF1E88E5 : 0xFF757575);
		if (page == MESSAGE)
			vMessage.getEventListClick();
		else if (page == MORE)
			vMore2.refreshView();
	}

	private void refreshBadge() {
		int unread = 0;
		for (EventListItem item : view_message.eventListArray.m_List)
			if (!item.readed)
				unread++;
		msgCount.setText(String.valueOf(unread));
		msgCount.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
	}

	private void logOut(int textId) {
		if (loggingOut)
			return;
		loggingOut = true;
		Toast.makeText(this, textId, Toast.LENGTH_LONG).show();
		sp.setStrUserPass("");
		app.log_out(this);
	}
}
