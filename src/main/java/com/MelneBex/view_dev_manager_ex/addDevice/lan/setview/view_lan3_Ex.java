/*
 * Builds a network-setup result view and switches it among wired-wait, wireless-wait, success and
 * failure panels. Button clicks become messages to the static handlers of Activity_Set_Network_Ex
 * and Activity_LAN_Devicelist_Ex. After success, a search timer checks Wi-Fi every 3 seconds and
 * starts one device search once Wi-Fi has been seen down and then up again. A 60-second count
 * timer stops that polling and greys out the add button, and showOkBtn cancels both timers and
 * restores the button. doAdd reconnects using the device fields held statically in
 * Activity_Set_Network_Ex and reports a failed connect to view_setResule_Ex.
 */
package com.MelneBex.view_dev_manager_ex.addDevice.lan.setview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MelneBex.view_dev_manager_ex.addDevice.lan.Activity_LAN_Devicelist_Ex;
import com.MelneBex.view_dev_manager_ex.addDevice.view_add1_Ex;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.view_more.SaveParammeter;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import vv.ppview.PpviewClientInterface;

public class view_lan3_Ex {

	SaveParammeter sp = SaveParammeter.getInstance();

	PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();

	private Context m_context;

	private View m_view;

	private Button view_lan3_back;

	private TextView view_lan3_title;

	private LinearLayout view_lan3_ll_ok;

	private RelativeLayout view_lan3_rl_fail;

	private LinearLayout view_lan3_ll_waitting_wired;

	private LinearLayout view_lan3_ll_waitting_wireless;

	private TextView view_lan3_text;

	private Button view_lan3_btn;

	private Button view_lan3_btn_add;

	/**
	 * Saved at inflation so showOkBtn can restore the label that showFailBtn overwrites.
	 */
	private CharSequence addBtnText;

	/**
	 * Saved with the label so showOkBtn can undo the grey text colour set by showFailBtn.
	 */
	private ColorStateList addBtnTextColors;

	private Button view_lan3_btn_complete;

	private TextView view_lan3_tv_wireless_name;

	private LinearLayout view_lan3_ll_waitting_search;

	public view_lan3_Ex(Context context) {
		m_context = context;
		init();
	}

	public View getView() {
		return m_view;
	}

	private void init() {
		// Inflated with no parent, so the caller attaches the result of getView itself.
		m_view = LayoutInflater.from(m_context).inflate(R.layout.view_lan3,
				null);

		view_lan3_back = (Button) m_view.findViewById(R.id.view_lan3_back);
		view_lan3_back.setOnClickListener(BtnClick);

		view_lan3_title = (TextView) m_view.findViewById(R.id.view_lan3_title);

		view_lan3_rl_fail = (RelativeLayout) m_view
				.findViewById(R.id.view_lan3_rl_fail);

		view_lan3_text = (TextView) m_view.findViewById(R.id.view_lan3_text);
		view_lan3_btn = (Button) m_view.findViewById(R.id.view_lan3_btn);
		view_lan3_btn.setOnClickListener(BtnClick);

		view_lan3_ll_ok = (LinearLayout) m_view
				.findViewById(R.id.view_lan3_ll_ok);

		view_lan3_btn_add = (Button) m_view.findViewById(R.id.view_lan3_btn_add);
		addBtnText = view_lan3_btn_add.getText();
		addBtnTextColors = view_lan3_btn_add.getTextColors();
		view_lan3_btn_add.setOnClickListener(BtnClick);

		view_lan3_btn_complete = (Button) m_view
				.findViewById(R.id.view_lan3_btn_complete);
		view_lan3_btn_complete.setOnClickListener(BtnClick);

		view_lan3_ll_waitting_wired = (LinearLayout) m_view
				.findViewById(R.id.view_lan3_ll_waitting_wired);

		view_lan3_ll_waitting_wireless = (LinearLayout) m_view
				.findViewById(R.id.view_lan3_ll_waitting_wireless);

		view_lan3_tv_wireless_name = (TextView) m_view
				.findViewById(R.id.view_lan3_tv_wireless_name);

		view_lan3_ll_waitting_search = (LinearLayout) m_view
				.findViewById(R.id.view_lan3_ll_waitting_search);

		// The search spinner stays hidden until showSetOk shows it.
		view_lan3_ll_waitting_search.setVisibility(View.GONE);
	}

	private void doReturn() {
		view_lan3_title.setText(m_context.getResources().getString(
				R.string.set_parameters));
		Activity_Set_Network_Ex.handler_set_network.sendEmptyMessage(0);
	}

	/**
	 * Sends message 4, starts a new random session id and releases any existing connector (0 means
	 * none) before creating a new one. A result of 0 or below counts as failure. add3_handler is
	 * assigned only by the view_setResule_Ex constructor, so that view must exist before this path
	 * runs.
	 */
	public void doAdd() {

		Activity_Set_Network_Ex.handler_set_network.sendEmptyMessage(4);
		Activity_Set_Network_Ex.mSess = UUID.randomUUID().toString();
		if (Activity_Set_Network_Ex.myConnector != 0) {
			onvif_c2s
					.releaseConnect(Activity_Set_Network_Ex.myConnector);
		}
		Activity_Set_Network_Ex.myConnector = onvif_c2s.createConnect(
				Activity_Set_Network_Ex.devId, Activity_Set_Network_Ex.devUser,
				Activity_Set_Network_Ex.devPass);
		if (Activity_Set_Network_Ex.myConnector <= 0) {
			// sendEmptyMessage leaves arg1 at 0, so view_setResule_Ex shows its content_info0 text
			// for this failure.
			view_setResule_Ex.add3_handler.sendEmptyMessage(1002); // jumps to the
														// fail window
		}
	}

	/**
	 * The device list handler is static and may be unset, so it is checked before it is told
	 * (message 0) to refresh.
	 */
	private void doComplete() {
		doReturn();
		if (Activity_LAN_Devicelist_Ex.handler_lan != null) {
			Activity_LAN_Devicelist_Ex.handler_lan.sendEmptyMessage(0);
		}
	}

	public void setFailInformation(int failCode) {

		showFailInfo(failCode);
	}

	/**
	 * Five known codes map to their own strings, and any other code is shown as its number, for
	 * example 401 gives the add_info_three text followed by "401".
	 */
	private void showFailInfo(int failCode) {

		String strInfo = "";
		if (failCode == 203) {

			strInfo = m_context.getResources().getString(
					R.string.set_network_203);
		} else if (failCode == 500) {

			strInfo = m_context.getResources().getString(
					R.string.set_network_500);
		} else if (failCode == 404) {

			strInfo = m_context.getResources().getString(
					R.string.set_network_404);
		} else if (failCode == 414) {

			strInfo = m_context.getResources().getString(
					R.string.set_network_414);
		} else if (failCode == 205) {

			strInfo = m_context.getResources().getString(
					R.string.set_network_205);
		} else {
			strInfo = failCode + "";
		}

		view_lan3_text.setText(m_context.getResources().getString(
				R.string.add_info_three)
				+ strInfo);
	}

	public void setWrielessName(String strName) {
		view_lan3_tv_wireless_name.setText(strName);
	}

	public void showWried() {

		view_lan3_title.setText(m_context.getResources().getString(
				R.string.set_parameters));
		view_lan3_ll_waitting_wired.setVisibility(View.VISIBLE);
		view_lan3_ll_waitting_wireless.setVisibility(View.GONE);
		view_lan3_ll_ok.setVisibility(View.GONE);
		view_lan3_rl_fail.setVisibility(View.GONE);
	}

	public void showWrieless() {
		view_lan3_title.setText(m_context.getResources().getString(
				R.string.set_parameters));
		view_lan3_ll_waitting_wired.setVisibility(View.GONE);
		view_lan3_ll_waitting_wireless.setVisibility(View.VISIBLE);
		view_lan3_ll_ok.setVisibility(View.GONE);
		view_lan3_rl_fail.setVisibility(View.GONE);
	}

	/**
	 * Also shows the search spinner, which stays visible until showOkBtn or showFailBtn hides it.
	 */
	public void showSetOk() {
		view_lan3_title.setText(m_context.getResources().getString(
				R.string.set_ok));
		view_lan3_ll_waitting_wired.setVisibility(View.GONE);
		view_lan3_ll_waitting_wireless.setVisibility(View.GONE);
		view_lan3_ll_ok.setVisibility(View.VISIBLE);
		view_lan3_rl_fail.setVisibility(View.GONE);

		view_lan3_ll_waitting_search.setVisibility(View.VISIBLE);
	}

	public void showSetFail() {
		view_lan3_title.setText(m_context.getResources().getString(
				R.string.set_fail));
		view_lan3_ll_waitting_wired.setVisibility(View.GONE);
		view_lan3_ll_waitting_wireless.setVisibility(View.GONE);
		view_lan3_ll_ok.setVisibility(View.GONE);
		view_lan3_rl_fail.setVisibility(View.VISIBLE);
	}

	/**
	 * Cancels both timers so neither a late search nor the 60-second timeout can change the view
	 * after success.
	 */
	public void showOkBtn() {
		view_lan3_ll_waitting_search.setVisibility(View.GONE);
		view_lan3_btn_add.setBackgroundResource(R.drawable.login_btn_blue);
		view_lan3_btn_add.setText(addBtnText);
		view_lan3_btn_add.setTextColor(addBtnTextColors);
		view_lan3_btn_add.setOnClickListener(BtnClick);
		cancleSearchTimer();
		cancleCountTimer();
	}

	/**
	 * Changes only the look and label. The click listener stays attached.
	 */
	public void showFailBtn() {
		view_lan3_ll_waitting_search.setVisibility(View.GONE);
		view_lan3_btn_add.setBackgroundResource(R.drawable.login_btn_gray);

		view_lan3_btn_add.setText(R.string.dev_reset_fail);
		view_lan3_btn_add.setTextColor(m_context.getResources().getColor(
				R.color.text_gray));
	}

	/**
	 * Created without a looper, so it runs on the thread that built this object and lets timer
	 * threads update the views there.
	 */
	Handler lan3_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			showFailBtn();
		}

	};

	/**
	 * Holds the timer currently in use. The task compares itself against this field to decide
	 * whether to re-arm.
	 */
	Timer search_timer = null;

	/**
	 * Each call replaces any pending timer with a one-shot 3-second check. The task calls this
	 * method again only while search_timer still equals its own timer, so cancleSearchTimer or a
	 * newer start ends the chain. The method is synchronized on this so the check and the re-arm
	 * cannot interleave with a cancel.
	 */
	public synchronized void startSearchTimer() {
		if (null != search_timer) {
			search_timer.cancel();
		}

		final Timer timer = new Timer();
		search_timer = timer;
		search_timer.schedule(new TimerTask() {

			@Override
			public void run() {

				Log.i("info",
						"view_lan3      startSearchTimer       isWifiConnected="
								+ isWifiConnected());

				// Trace: at tick 1 Wi-Fi is up and ifOffline is false, so the timer re-arms. At
				// tick 2 Wi-Fi is down, so ifOffline becomes true and it re-arms. At tick 3 Wi-Fi
				// is up, so the search runs and no further tick is scheduled.
				if (!isWifiConnected()) {
					ifOffline = true;
				}
				// search only once Wi-Fi has dropped and come back; otherwise poll again
				if (isWifiConnected() && ifOffline) {

					view_add1_Ex.SearchType = 0;
					doSearch();
				} else {

					synchronized (view_lan3_Ex.this) {
						if (search_timer == timer) {
							startSearchTimer();
						}
					}
				}
			}
		}, 3 * 1000);
	}

	/**
	 * Setting the field to null makes any task already running see a mismatch and stop re-arming.
	 */
	public synchronized void cancleSearchTimer() {

		if (null != search_timer) {
			search_timer.cancel();
			search_timer = null;
		}
	}

	// set once Wi-Fi has been seen disconnected
	static boolean ifOffline = false;

	private void doSearch() {
		onvif_c2s.vv_startsearch(m_context);
	}

	Timer countTimer = null;

	/**
	 * Each call restarts the 60-second window. When the window runs out, polling is cancelled and
	 * lan3_handler runs showFailBtn on its own thread.
	 */
	public void startCountTimer() {

		if (null != countTimer) {
			countTimer.cancel();
		}

		Log.i("info", "view_lan3_Ex      startCountTimer");
		countTimer = new Timer();
		countTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				cancleSearchTimer();

				// Posted through the handler because this runs on the Timer thread, not the thread
				// that owns the views.
				lan3_handler.sendEmptyMessage(0);
			}
		}, 60 * 1000);
	}

	public void cancleCountTimer() {
		if (null != countTimer) {
			countTimer.cancel();
		}
	}

	/**
	 * The back button and view_lan3_btn both lead to doReturn. Ids not listed are ignored.
	 */
	View.OnClickListener BtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.view_lan3_back:
				doReturn();
				break;
			case R.id.view_lan3_btn:
				doReturn();
				break;
			case R.id.view_lan3_btn_add:
				doAdd();
				break;
			case R.id.view_lan3_btn_complete:
				doComplete();
				break;

			}
		}
	};

	/**
	 * Returns false when there is no context or no Wi-Fi NetworkInfo, so such cases read as
	 * offline and set ifOffline.
	 */
	private boolean isWifiConnected() {

		if (m_context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) m_context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWiFiNetworkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null) {
				return mWiFiNetworkInfo.isConnected();
			}
		}
		return false;
	}
}
