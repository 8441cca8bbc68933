package com.MelneBex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.MelneBex.view_camera_ex.view_mycamera_Ex;
import com.MelneBex.view_dev_manager_ex.dev_list_manager_Ex;
import com.MelneBex.view_dev_manager_ex.view_dev_manager_Ex;
import com.MelneBex.view_message_ex.view_message_Ex;
import com.MelneBex.view_more_ex.view_more_Ex;
import com.obmevel.p2ponvif_professional.LoginActivity;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.view_more.SaveParammeter;

/**
 * The main screen of the no-account mode: the local camera, device, message and settings pages
 * behind the tab bar of activity_main. Devices and cameras live in local files, which are saved
 * here.
 */
public class MainActivity_Ex extends Activity {
	public static Handler mainHandler = null;
	private static final int[] TABS = { R.id.main_tab_camera, R.id.main_tab_device, R.id.main_tab_message,
			R.id.main_tab_setup };

	private ViewFlipper main_vf;
	private View tabBar;
	private view_mycamera_Ex vMyCamera;
	private view_dev_manager_Ex vDevManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mainHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 221:	// multi-select ended
					tabBar.setVisibility(View.VISIBLE);
					break;
				case 222:	// multi-select started: the page shows its own bottom bar
					tabBar.setVisibility(View.GONE);
					break;
				case 259:	// a device was added or deleted; nothing else saves the lists
					save();
					refresh();
					break;
				case 4001: {	// a device password changed on the device
					Bundle b = (Bundle) msg.obj;
					vMyCamera.resetDevPassword(b.getString("devId"), b.getString("devPassword"));
					vDevManager.resetDevPassword(b.getString("devId"), b.getString("devPassword"));
					save();
					refresh();
					break;
				}
				case 300:	// "log in": the password is cleared already; back to the account mode
					SaveParammeter.getInstance(MainActivity_Ex.this).setAccount(true);
					startActivity(new Intent(MainActivity_Ex.this, LoginActivity.class));
					finish();
					break;
				}
			}
		};

		main_vf = (ViewFlipper) findViewById(R.id.main_vf);
		tabBar = findViewById(R.id.main_tab_bar);
		findViewById(R.id.main_tab_find).setVisibility(View.GONE);
		((View) findViewById(R.id.main_tab_more).getParent()).setVisibility(View.GONE);
		// view_mycamera_Ex first: view_dev_manager_Ex takes it, and view_more_Ex posts to its list.
		vMyCamera = new view_mycamera_Ex(this);
		vDevManager = new view_dev_manager_Ex(this, vMyCamera);
		View[] pages = { vMyCamera.getView(), vDevManager.getView(), new view_message_Ex(this).getView(),
				new view_more_Ex(this).getView() };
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
		// The shared layouts' controls of the account mode (add, groups menu, alarm sound) have no use here.
		findViewById(R.id.image_add).setVisibility(View.GONE);
		findViewById(R.id.image_more).setVisibility(View.GONE);
		findViewById(R.id.cbx_bell_checkver).setVisibility(View.GONE);
		// Connection states change on SDK threads; both lists are redrawn on this one.
		vDevManager.setListStateChangeCallBack(new dev_list_manager_Ex.OnListStateChangedCallbackListener() {
			@Override
			public void on_listchange_callback() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}
		});
		vMyCamera.LoadHotList();
		showPage(0);
	}

	@Override
	protected void onPause() {
		// A camera rename is kept only in memory until this save.
		save();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		dev_list_manager_Ex.getInstance().stop_check_thread();
		super.onDestroy();
	}

	private void showPage(int page) {
		main_vf.setDisplayedChild(page);
		for (int i = 0; i < TABS.length; i++)
			((TextView) findViewById(TABS[i])).setTextColor(i == page ? 0xFF1E88E5 : 0xFF757575);
	}

	private void save() {
		vDevManager.saveFile(vDevManager.getJson());
		vMyCamera.saveJson(vMyCamera.getJson());
	}

	private void refresh() {
		vDevManager.ResetAdapter();
		vMyCamera.ResetAdapter();
	}
}
