/*
 * Builds one page of a network-setup flow from an inflated layout and switches it between
 * waiting-for-wired, waiting-for-wireless, success and failure states by toggling which sections
 * are visible. The back, retry and complete buttons post message 0 to
 * Activity_Set_Network.handler_set_network. The add button posts message 4 and opens a connection
 * using the device details held in Activity_Set_Network's static fields. Two timers run alongside:
 * a search timer that checks Wi-Fi every 3 seconds until it has seen the link drop and return,
 * then starts a search; and a count timer that after 60 seconds stops that polling and greys out
 * the add button through lan3_handler.
 */
package com.obmevel.add_device.lan.setview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevel.add_device.view_add1;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.view_more.SaveParammeter;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import vv.ppview.PpviewClientInterface;

public class view_lan3{

	private Context m_context = null;
	private View m_view = null;
	/**
	 * Static, so the value is shared by every instance. It is set once Wi-Fi is seen down and is
	 * cleared when a new page is built.
	 */
	static boolean ifOffline = false;
	
	SaveParammeter sp = SaveParammeter.getInstance();
	PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();

	private Button view_lan3_back = null,
				view_lan3_btn = null,
				view_lan3_btn_add = null,
				view_lan3_btn_complete = null;
	private TextView view_lan3_title = null,
					view_lan3_text = null,
					view_lan3_tv_wireless_name = null,
					textOk = null;
	private RelativeLayout view_lan3_rl_fail = null;
	private LinearLayout view_lan3_ll_ok = null,
					view_lan3_ll_waitting_wired = null,
					view_lan3_ll_waitting_wireless = null,
					view_lan3_ll_waitting_search=null;
	/**
	 * Taken from the layout in init so that showOkBtn can put the add button back the way it
	 * started after showFailBtn or connectWifiFail have overwritten its text and colours.
	 */
	private CharSequence addBtnText;
	private ColorStateList addBtnTextColors;

	/**
	 * Shared by all four buttons; the back button and the failure-page button both go straight to
	 * doReturn, and complete ends there too.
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
			default:
				break;
			}
		}
	};

	public view_lan3(Context context) {
		m_context = context;
		// Clears the shared flag so that a new page does not start a search based on a Wi-Fi drop
		// seen by an earlier instance.
		ifOffline = false;
		init();
	}

	public View getView() {
		return m_view;
	}

	private void init() {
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

		textOk = (TextView) m_view.findViewById(R.id.text_ok);
		view_lan3_ll_ok = (LinearLayout) m_view
				.findViewById(R.id.view_lan3_ll_ok);
		view_lan3_btn_add = (Button) m_view
				.findViewById(R.id.view_lan3_btn_add);
		// Read before any other method changes the button, so these hold the layout's own label
		// and colours.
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
		// The search-progress section stays hidden until showSetOk shows it, and showOkBtn,
		// showFailBtn and connectWifiFail hide it again.
		view_lan3_ll_waitting_search.setVisibility(View.GONE);
	}

	/**
	 * 返回
	 */
	private void doReturn() {
		// Puts the title back to the parameters text before the activity handler receives message
		// 0.
		view_lan3_title.setText(m_context.getResources().getString(
				R.string.set_parameters));
		Activity_Set_Network.handler_set_network.sendEmptyMessage(0);
	}

	/**
	 * 跟设备建立连接
	 */
	public void doAdd() {
		Activity_Set_Network.handler_set_network.sendEmptyMessage(4);
		// Each add attempt stores a fresh random id in the static Activity_Set_Network.mSess,
		// replacing any earlier one, before the connection is requested.
		Activity_Set_Network.mSess = UUID.randomUUID().toString();
		onvif_c2s.CreateConnectIP(Activity_Set_Network.devIp,
				Activity_Set_Network.devUser, Activity_Set_Network.devPass,
				Activity_Set_Network.devId);

	}

	/**
	 * 完成
	 */
	private void doComplete() {
		doReturn();
	}

	/**
	 * 设置失败信息
	 * @param failInfor
	 */
	public void setFailInformation(int failInfor) {
		showFailInfo(failInfor);
	}

	/**
	 * The device returns to display information of failure
	 */
	private void showFailInfo(int failInfor) {
		// Codes 203, 500, 404, 414 and 205 map to their own strings; any other code is shown as
		// its number, e.g. 401 gives the add_info_three text followed by "401".
		String strInfo = "";
		if (failInfor == 203) {
			strInfo = m_context.getResources().getString(R.string.set_network_203);
		} else if (failInfor == 500) {
			strInfo = m_context.getResources().getString(R.string.set_network_500);
		} else if (failInfor == 404) {
			strInfo = m_context.getResources().getString(R.string.set_network_404);
		} else if (failInfor == 414) {
			strInfo = m_context.getResources().getString(R.string.set_network_414);
		} else if (failInfor == 205) {
			strInfo = m_context.getResources().getString(R.string.set_network_205);
		} else {
			strInfo = failInfor + "";
		}

		view_lan3_text.setText(m_context.getResources().getString(R.string.add_info_three) + strInfo);
	}

	/**
	 * 设置wifi名称
	 * @param wirelessName
	 */
	public void setWrielessName(String wirelessName) {
		view_lan3_tv_wireless_name.setText(wirelessName);
	}

	/**
	 * 显示等待有线配网页面
	 */
	public void showWried() {
		view_lan3_title.setText(m_context.getResources()
				.getString(R.string.set_parameters));
		view_lan3_ll_waitting_wired.setVisibility(View.VISIBLE);
		view_lan3_ll_waitting_wireless.setVisibility(View.GONE);
		view_lan3_ll_ok.setVisibility(View.GONE);
		view_lan3_rl_fail.setVisibility(View.GONE);
	}

	/**
	 * 显示等待无线配网页面
	 */
	public void showWrieless() {
		view_lan3_title.setText(m_context.getResources()
				.getString(R.string.set_parameters));
		view_lan3_ll_waitting_wired.setVisibility(View.GONE);
		view_lan3_ll_waitting_wireless.setVisibility(View.VISIBLE);
		view_lan3_ll_ok.setVisibility(View.GONE);
		view_lan3_rl_fail.setVisibility(View.GONE);
	}

	/**
	 * Configuring succeeded
	 */

	public void showSetOk() {
		view_lan3_title.setText(m_context.getResources().getString(
				R.string.set_ok));
		view_lan3_ll_waitting_wired.setVisibility(View.GONE);
		view_lan3_ll_waitting_wireless.setVisibility(View.GONE);
		view_lan3_ll_ok.setVisibility(View.VISIBLE);
		view_lan3_rl_fail.setVisibility(View.GONE);
		// Unlike the other show methods, this one also reveals the search section, which waits for
		// showOkBtn or a timer outcome.
		view_lan3_ll_waitting_search.setVisibility(View.VISIBLE);
	}

	/**
	 * Configuring failed
	 */
	public void showSetFail() {
		view_lan3_title.setText(m_context.getResources().getString(
				R.string.set_fail));
		view_lan3_ll_waitting_wired.setVisibility(View.GONE);
		view_lan3_ll_waitting_wireless.setVisibility(View.GONE);
		view_lan3_ll_ok.setVisibility(View.GONE);
		view_lan3_rl_fail.setVisibility(View.VISIBLE);
	}

	/**
	 * 配网成功按钮
	 */
	public void showOkBtn() {
		// Restores the text and colours saved in init, re-enables the button and stops both
		// timers, so the 60-second timeout can no longer grey the button out afterwards.
		view_lan3_ll_waitting_search.setVisibility(View.GONE);
		view_lan3_btn_add.setBackgroundResource(R.drawable.login_btn_blue);
		view_lan3_btn_add.setEnabled(true);
		view_lan3_btn_add.setText(addBtnText);
		view_lan3_btn_add.setTextColor(addBtnTextColors);
		view_lan3_btn_add.setOnClickListener(BtnClick);
		cancleSearchTimer();
		cancleCountTimer();
	}

	/**
	 * 配网失败按钮
	 * 
	 */
	private void showFailBtn() {
		// Reached only through lan3_handler when the count timer expires, so it runs on the
		// handler's thread rather than the timer thread.
		textOk.setVisibility(View.GONE);
		view_lan3_ll_waitting_search.setVisibility(View.GONE);
		view_lan3_btn_add.setBackgroundResource(R.drawable.login_btn_gray);
		view_lan3_btn_add.setText(R.string.dev_reset_fail);
		view_lan3_btn_add.setEnabled(false);
		view_lan3_btn_add.setTextColor(m_context.getResources().getColor(
				R.color.text_gray));
	}

	/**
	 * 连接wifi失败
	 */
	public void connectWifiFail() {
		cancleSearchTimer();
		cancleCountTimer();
		textOk.setVisibility(View.GONE);
		// The complete button is relabelled retry, but its click still goes through doComplete and
		// so back via doReturn.
		view_lan3_btn_complete.setText(m_context.getResources().getString(R.string.retry));
		view_lan3_ll_waitting_search.setVisibility(View.GONE);
		view_lan3_btn_add.setBackgroundResource(R.drawable.login_btn_gray);
		view_lan3_btn_add.setText(R.string.connect_wifi_fail);
		view_lan3_btn_add.setEnabled(false);
		view_lan3_btn_add.setTextColor(m_context.getResources().getColor(
				R.color.text_gray));
	}

	// 开启搜索定时器
	Timer search_timer = null;

	/**
	 * Each call cancels the previous timer and makes a new one-shot Timer, so a repeated check is
	 * just a task that calls this method again. Under the lock, a task returns at once if
	 * search_timer no longer points to its own timer, which happens after it is replaced or after
	 * cancleSearchTimer sets the field to null.
	 */
	public synchronized void startSearchTimer() {
		if (search_timer != null) {
			search_timer.cancel();
		}
		final Timer timer = new Timer();
		search_timer = timer;
		search_timer.schedule(new TimerTask() {
			public void run() {
				synchronized (view_lan3.this) {
				if (search_timer != timer) {
					return;
				}
				// Trace: a tick with Wi-Fi up and the flag clear reschedules; a tick with Wi-Fi
				// down sets the flag and reschedules; the next tick with Wi-Fi up sets SearchType
				// to 0, starts the search, and schedules nothing further.
				if (!isWifiConnected()) {
					ifOffline = true;
				}
				if (isWifiConnected() && ifOffline) {
					view_add1.SearchType = 0;
					doSearch();
				} else {
					startSearchTimer();
				}
				}
			}
		}, 3 * 1000);
	}

	// 取消搜索定时器
	public synchronized void cancleSearchTimer() {
		if (search_timer != null) {
			search_timer.cancel();
			search_timer = null;
		}
	}

	/**
	 * 搜索
	 */
	private void doSearch() {
		onvif_c2s.vv_startsearch(m_context);
	}
	// 开启查询定时器
	Timer countTimer = null;

	/**
	 * Not synchronized, unlike the search timer. After 60 seconds it stops the search polling and
	 * posts to lan3_handler, because the timer thread must not touch the views itself.
	 */
	public void startCountTimer() {
		if (countTimer != null) {
			countTimer.cancel();
		}
		countTimer = new Timer();
		countTimer.schedule(new TimerTask() {
			public void run() {
				cancleSearchTimer();
				lan3_handler.sendEmptyMessage(0);
			}
		}, 60 * 1000);
	}

	// 取消查询定时器
	public void cancleCountTimer() {
		// The field keeps the cancelled timer; startCountTimer cancels it again and replaces it.
		if (countTimer != null) {
			countTimer.cancel();
		}

	}

	/**
	 * Created while the object is being constructed, so the no-argument Handler is bound to the
	 * looper of the thread that built this page.
	 */
	Handler lan3_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			showFailBtn();
		};
	};

	/**
	 * Returns false when there is no context or when the system reports no Wi-Fi network info.
	 */
	private boolean isWifiConnected() {
		if (m_context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) m_context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWiFiNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null) {
				return mWiFiNetworkInfo.isConnected();
			}
		}
		return false;
	}
}
