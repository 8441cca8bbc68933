/*
 * Builds the first add-device page: a device-ID field, buttons for manual entry, LAN search, QR
 * scanning, smart-WiFi setup and network setup, and a shake gesture that also starts a search.
 * Searches start through the PpviewClientInterface singleton, and outcomes come back as messages
 * to the static add1_handler, whose 3001 case parses device JSON. The static DoNum and SearchType
 * flags are set before each search and decide what happens to the result: check one ID, open the
 * LAN list, or open network setup for the first match. Two synchronized timers drive the 3 s retry
 * and 30 s deadline of the network-setup search.
 */
package com.obmevel.add_device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MelneBex.view_dev_manager_ex.addDevice.AddDevHelper;
import com.obmevel.add_device.lan.Activity_LAN_Devicelist;
import com.obmevel.add_device.lan.Item_LAN;
import com.obmevel.add_device.lan.List_LAN;
import com.obmevel.add_device.lan.setview.Activity_Set_Network;
import com.obmevel.add_device.lan.wifitool.WifiTester1;
import com.obmevel.add_device.setwifi.SetSmartWifiActivity;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.tool.ShakeListener;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import vv.ppview.PpviewClientInterface;
import vv.tool.gsonclass.c2s_searchDev;
import vv.tool.gsonclass.item_channels;

public class view_add1 {
	private static final String TAG = "view_add1";
	private Context myContext = null;
	private View m_view = null;
	private Button view_add1_back = null;

	private Button view_add1_btn_next = null;

	private EditText view_add1_et_verification_code = null;

	private Button view_add1_btn_search = null;
	private Button view_add1_btn_code = null;

	/**
	 * Process-wide client; here it only starts LAN searches, from doSearch and doApSearch.
	 */
	private PpviewClientInterface C2sOnvif = PpviewClientInterface.getInstance();
	/**
	 * Holds at most one progress dialog; dismissWaitDialog nulls it, so null means none is shown.
	 */
	public ProgressDialog m_WaitDialog = null;

	private String myDevName = "";
	private WifiTester1 myWifi;
	/**
	 * Static so outside code can post here; each new view_add1 overwrites it with its own handler.
	 */
	public static Handler add1_handler = null;
	/**
	 * Set when a search starts and cleared when a result ends the wait; the shake handler does
	 * nothing while it is true.
	 */
	public static boolean ifSearching = false;
	public static int SearchType = 0;// 0 搜索成功后直接跳转到搜索结果，1 搜索到匹配的id后直接进入设置网络用
	/**
	 * 1 for an ordinary search, 0 when message 200 asks to confirm that one given ID is on the
	 * LAN; case 3001 branches on it first.
	 */
	private static int DoNum = 1;

	ShakeListener mShakeListener = null;
	/**
	 * Needs WLAN on, otherwise a dialog offers the system WiFi settings. The trimmed field text is
	 * saved to myDevName first because startSetWifiActivity sends it as the DevId extra.
	 */
	View.OnClickListener textTipsClick = new View.OnClickListener() {
		// 连接智能wifi
		@Override
		public void onClick(View v) {
			initWifi();
			if (myWifi.ifOpenWlan()) {
				myDevName = view_add1_et_verification_code.getText().toString()
						.trim();
				AddDeviceActivity.wifi_ssid = myWifi.getMyWifi();
				startSetWifiActivity();
			} else {
				showOpenWifiDialog();
			}
		}
	};

	View.OnClickListener BtnBackClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Leaving the page is left to AddDeviceActivity, which receives code 4000.
			AddDeviceActivity.addDev_handler
					.sendEmptyMessage(4000);
		}
	};

	View.OnClickListener TextClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// SearchType 1 makes a non-empty result open network setup for the first device
			// instead of the list; DoNum is left unchanged.
			SearchType = 1;
			doSearchWifi();
		}

	};

	View.OnClickListener BtnNextClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A blank ID only shows a toast. Otherwise shaking stops so it cannot start a search
			// after leaving, the ID goes to AddDeviceActivity.DeviceId, and codes 2000 then 2001
			// are queued to its handler in that order.
			String devId = view_add1_et_verification_code.getText().toString()
					.trim();
			if (null == devId || "".equals(devId)) {
				ShowMessage(myContext.getResources().getString(
						R.string.devid_not_null));
			} else {
				closeShake();
				AddDeviceActivity.DeviceId = devId;
				AddDeviceActivity.addDev_handler
						.sendEmptyMessage(2000);
				AddDeviceActivity.addDev_handler
						.sendEmptyMessage(2001);
			}
		}
	};

	View.OnClickListener BtnSearchClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Resetting DoNum to 1 matters after a message 200 check left it at 0; otherwise the
			// result would be handled as a single-ID check.
			SearchType = 0;
			DoNum = 1;
			showWaitDialog(myContext.getString(R.string.search_info));
			doSearch();
		}
	};

	/**
	 * Both timers are read and written under the lock on this instance, since the timer threads
	 * also clear them.
	 */
	Timer search_timer = null;
	Timer countTimer = null;

	View.OnClickListener BtnCodeClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Request code 0; the result goes to the hosting Activity.
			Intent openCameraIntent = new Intent(myContext,
					CaptureActivity.class);
			((Activity) myContext).startActivityForResult(openCameraIntent, 0);
		}
	};
	/**
	 * Shared list instance, cleared and refilled by AddForLANList before an activity is started.
	 */
	private List_LAN m_llan = List_LAN.getInstance();
	private TextView view_add1_setnetwork;
	private TextView add1_tv_tips;
	private TextView view_add1_setwifi;
	Vibrator mVibrator;
	private LinearLayout  shakeImgUp;
	private LinearLayout  shakeImgDown;

	/**
	 * The context must be an Activity: it is cast to one for the vibrator and for
	 * startActivityForResult, and any other context throws ClassCastException.
	 */
	public view_add1(Context context) {
		myContext = context;
		m_view = LayoutInflater.from(myContext).inflate(R.layout.view_add1,
				null);

		view_add1_back = (Button) m_view.findViewById(R.id.view_add1_back);
		view_add1_back.setOnClickListener(BtnBackClick);

		view_add1_btn_next = (Button) m_view
				.findViewById(R.id.view_add1_btn_next);
		view_add1_btn_next.setOnClickListener(BtnNextClick);

		view_add1_et_verification_code = (EditText) m_view
				.findViewById(R.id.view_add1_et_verification_code);
		view_add1_et_verification_code.setTextColor(myContext.getResources()
				.getColor(R.color.text_gray));
		// Any edit makes an earlier search stale, so AddDeviceActivity.ifSearch is cleared and the
		// smart-WiFi link is shown, but not the tips text. This also fires when
		// setVerificationCode fills the field.
		view_add1_et_verification_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				AddDeviceActivity.ifSearch = false;
				setWifiVisible();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				AddDeviceActivity.ifSearch = false;
			}
		});

		view_add1_btn_search = (Button) m_view
				.findViewById(R.id.view_add1_btn_search);
		view_add1_btn_search.setOnClickListener(BtnSearchClick);

		view_add1_btn_code = (Button) m_view
				.findViewById(R.id.view_add1_btn_code);
		view_add1_btn_code.setOnClickListener(BtnCodeClick);

		view_add1_setnetwork = (TextView) m_view
				.findViewById(R.id.view_add1_setnetwork);
		view_add1_setnetwork.setOnClickListener(TextClick);

		add1_tv_tips = (TextView) m_view.findViewById(R.id.add1_tv_tips);

		view_add1_setwifi = (TextView) m_view.findViewById(R.id.view_add1_setwifi);
		view_add1_setwifi.setOnClickListener(textTipsClick);
		setTipsGone();

		mVibrator = (Vibrator) ((Activity) myContext).getApplication()
				.getSystemService(Context.VIBRATOR_SERVICE);
		shakeImgUp = (LinearLayout)m_view.findViewById(R.id.shakeImgUp);
		shakeImgDown = (LinearLayout)m_view.findViewById(R.id.shakeImgDown);
				
		mShakeListener = new ShakeListener(myContext);
		mShakeListener
				.setOnShakeListener(new ShakeListener.OnShakeListener() {
					// Ignored while a search runs. The listener is stopped during the 1 s delay so
					// repeated shakes queue nothing, and ifSearching is checked again because a
					// button may start a search meanwhile. Cancelling the vibrator at 1000 ms
					// falls in the pattern's second pause, before the pulse due at 1200 ms.
					public void onShake() {
						if(!ifSearching){
							startAnim();
							mShakeListener.stop();
							startVibrato();
							new Handler().postDelayed(new Runnable() {
								public void run() {
									if(!ifSearching){
									SearchType = 0;
									DoNum = 1;
									showWaitDialog(myContext.getString(R.string.search_info));
									doSearch();
									mVibrator.cancel();
									mShakeListener.start();
									}
								}
							}, 1000);}
					}
				});

		add1_handler = new Handler() {
			@SuppressLint("NewApi")
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Carries a device ID to verify. Filling the field fires the text watcher, then
				// DoNum 0 makes the next 3001 only check for that ID.
				case 200:
					myDevName = (String) msg.obj;
					setVerificationCode(myDevName);
					DoNum = 0;
					showWaitDialog(myContext.getString(R.string.search_info));
					doSearch();
					break;
				// In ID-check mode a matching dev_id returns quietly; anything else, including an
				// empty list, shows the tips and smart-WiFi link, e.g. checking devA against a
				// result holding only devB.
				case 3001:
					String mJson = (String) msg.obj;
					ArrayList<c2s_searchDev.Dev> mSet = AddDevHelper
							.getInstance(myContext).getSearchDevJson(mJson);
					if (DoNum == 0) {
						dismissWaitDialog();
						ifSearching = false;
						if (mSet != null && mSet.size() > 0) {
							for (int i = 0; i < mSet.size(); i++) {
								c2s_searchDev.Dev cd = mSet.get(i);
								if (cd.dev_id.equals(myDevName)) {
									return;
								}
							}
							setTipsVisible();
						} else {
							setTipsVisible();
						}
						return;
					} else {
						// A non-empty result ends the wait; for SearchType 1 both timers are
						// cancelled so neither a retry nor the 30 s failure follows.
						if (mSet != null && mSet.size() > 0) {
							dismissWaitDialog();
							ifSearching = false;
							if (SearchType == 1) {
								cancleCountTimer();
								cancleSearchTimer();
							}
							AddForLANList(mSet);
						} else {
							// For the network-setup search an empty result retries in 3 s, but
							// only while countTimer exists; the dialog stays up and ifSearching
							// stays true.
							if (SearchType == 1) {
								synchronized (view_add1.this) {
									if (countTimer != null)
										startSearchTimer();
								}
								return;
							} else {
								dismissWaitDialog();
								ifSearching = false;
								Toast.makeText(
										myContext,
										myContext
												.getString(R.string.actv_add_dev_searched_none),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
					break;

				// The count timer posts this after 30 s; in ID-check mode it shows the tips
				// instead of a failure toast.
				case 3002:
					dismissWaitDialog();
					ifSearching = false;
					if (DoNum == 0) {
						setTipsVisible();
						return;
					} else {
						Toast.makeText(
								myContext,
								myContext.getResources().getString(
										R.string.search_fail),
								Toast.LENGTH_SHORT).show();
					}

					break;

				// Only reopens the wait dialog; no flag changes.
				case 3003:
					showWaitDialog(myContext.getString(R.string.search_info));
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Hides tips and link together, but only when the link is visible.
	 */
	public void setTipsGone() {
		if (view_add1_setwifi.getVisibility() == View.VISIBLE) {
			add1_tv_tips.setVisibility(View.GONE);
			view_add1_setwifi.setVisibility(View.GONE);
		}
	}
	/**
	 * Shows only the link, so after typing the tips text stays hidden.
	 */
	private void setWifiVisible() {
		if (view_add1_setwifi.getVisibility() == View.GONE) {
			view_add1_setwifi.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Acts only while the link is gone; if typing already showed it, the tips text stays hidden.
	 */
	private void setTipsVisible() {
		if (view_add1_setwifi.getVisibility() == View.GONE) {
			add1_tv_tips.setVisibility(View.VISIBLE);
			view_add1_setwifi.setVisibility(View.VISIBLE);		
		}
	}

	private void showOpenWifiDialog() {
		new AlertDialog.Builder(myContext)
				.setTitle(R.string.set_wifi_message)
				.setPositiveButton(myContext.getText(R.string.set_wifi),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								myContext.startActivity(new Intent(
										Settings.ACTION_WIFI_SETTINGS));
							}
						})
				.setNegativeButton(myContext.getText(android.R.string.cancel),
						null).show();
	}

	/**
	 * With WLAN on it flags a search, saves the SSID and starts a WiFi scan in WifiTester1; with
	 * WLAN off only a toast is shown.
	 */
	public void doSearchWifi() {
		initWifi();
		if (myWifi.ifOpenWlan()) {
			ifSearching = true;
			AddDeviceActivity.wifi_ssid = myWifi.getMyWifi();
			myWifi.scanWifi();
		} else {
			ShowMessage(myContext.getResources().getString(
					R.string.wlan_not_open));
		}
	}

	/**
	 * Created once and reused, with activity id 0.
	 */
	private void initWifi() {
		if (myWifi == null) {
			myWifi = new WifiTester1(myContext);
			myWifi.setActivityId(0);
		}
	}

	/**
	 * Does nothing if no WiFi helper was created.
	 */
	public void unRegister() {
		if (myWifi != null){
			myWifi.unRegister();
			}
		
	}

	public void setVerificationCode(String strCode) {
		view_add1_et_verification_code.setText(strCode);
	}

	/**
	 * The SSID is saved only when WLAN is on, but the search starts either way; ifSearching is set
	 * first so shakes stay idle.
	 */
	public void doSearch() {

		initWifi();
		if (myWifi.ifOpenWlan()) {
			AddDeviceActivity.wifi_ssid = myWifi.getMyWifi();
		}
		setTipsGone();
		ifSearching = true;
		C2sOnvif.vv_startsearch(myContext);
	}

	/**
	 * Cancelling first makes the null check always pass, so the new message replaces any old
	 * dialog; the user cannot cancel it.
	 */
	public void showWaitDialog(String message) {
		dismissWaitDialog();
		if (m_WaitDialog == null) {
			m_WaitDialog = new ProgressDialog(myContext);
			m_WaitDialog
					.setMessage(message);
			m_WaitDialog.setCancelable(false);
			m_WaitDialog.show();
		}
	}

	public void dismissWaitDialog() {
		if (m_WaitDialog != null) {
			m_WaitDialog.cancel();
			m_WaitDialog = null;
		}
	}

	/**
	 * Used for timer retries: unlike doSearch it leaves the SSID, tips and dialog as they are.
	 */
	public void doApSearch() {
		ifSearching = true;
		C2sOnvif.vv_startsearch(myContext);
	}

	/**
	 * Schedules one retry 3000 ms out; a call while one is pending does nothing. The task clears
	 * search_timer so the next empty result can schedule again.
	 */
	public synchronized void startSearchTimer() {
		if (search_timer == null) {
			search_timer = new Timer();
			search_timer.schedule(new TimerTask() {
				public void run() {
					Log.i(TAG, "-----startSearch");
					search_timer = null;
					doApSearch();
				}
			}, 3000);
		}
	}

	public synchronized void cancleSearchTimer() {
		if (search_timer != null) {
			search_timer.cancel();
			search_timer = null;
		}
	}

	/**
	 * Starts the 30000 ms deadline; at expiry it clears itself, cancels a pending retry and posts
	 * 3002. With countTimer null, a late empty 3001 no longer retries.
	 */
	public synchronized void startCountTimer() {
		if (countTimer == null) {
			countTimer = new Timer();
			countTimer.schedule(new TimerTask() {
				public void run() {
					synchronized (view_add1.this) {
						countTimer = null;
						cancleSearchTimer();
					}
					add1_handler
							.sendEmptyMessage(3002);
				}
			}, 30000);
		}
	}

	public synchronized void cancleCountTimer() {
		if (countTimer != null) {
			countTimer.cancel();
			countTimer = null;
		}
	}

	private void ShowMessage(String message) {
		Toast.makeText(myContext, message, Toast.LENGTH_SHORT).show();
	}

	public View getView() {
		return m_view;
	}

	public void startShake() {
		if (mShakeListener != null)
			mShakeListener.start();
	}

	public void closeShake() {
		if (mShakeListener != null)
			mShakeListener.stop();
	}
	/**
	 * Each panel moves by half its own height: the upper one goes up over 500 ms, then from 1000
	 * ms moves down over 1000 ms; the lower one mirrors it. Both end after 2000 ms.
	 */
	private void startAnim(){
	    AnimationSet animup=new AnimationSet(true);
	    TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
	                       Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f,
	                       Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -0.5f);
	    mytranslateanimup0.setDuration(500);
	    TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.5f);
	    mytranslateanimup1.setDuration(1000);
	    mytranslateanimup1.setStartOffset(1000);
	    animup.addAnimation(mytranslateanimup0);
	    animup.addAnimation(mytranslateanimup1);
	    shakeImgUp.startAnimation(animup);
	    
	    AnimationSet animdn=new AnimationSet(true);
	    TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
	                       Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f,
	                       Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.5f);
	    mytranslateanimdn0.setDuration(500);
	    TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -0.5f);
	    mytranslateanimdn1.setDuration(1000);
	    mytranslateanimdn1.setStartOffset(1000);
	    animdn.addAnimation(mytranslateanimdn0);
	    animdn.addAnimation(mytranslateanimdn1);
	    shakeImgDown.startAnimation(animdn);

	}
	/**
	 * Pulses run 500–700 ms and 1200–1400 ms after the call.
	 */
	private void startVibrato() { // 定义震动
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); // 第一个｛｝里面是节奏数组，
																	// 第二个参数是重复次数，-1为不重复，0为一直震动
	}

	private void StatrLANActivity() {
		Intent i = new Intent();
		i.setClass(myContext, Activity_LAN_Devicelist.class);
		myContext.startActivity(i);
	}

	/**
	 * Null entries are skipped. SearchType 0 opens the LAN list; SearchType 1 opens setup for the
	 * first item only, so with three devices found only the first is set up.
	 */
	private void AddForLANList(ArrayList<c2s_searchDev.Dev> mSet) {
		m_llan.clearList();
		for (c2s_searchDev.Dev dev : mSet) {
			if (dev != null) {
				Item_LAN item = new Item_LAN(dev.dev_id, dev.ip);
				m_llan.addItem(item);
			}
		}

		if (SearchType == 0) {
			StatrLANActivity();
		} else if (SearchType == 1) {
			int lanSize = m_llan.getCount();
			if (lanSize > 0) {

				StartActivity(m_llan.getItem(0));
			}
		}
	}
	
	/**
	 * False when no WiFi helper exists yet.
	 */
	public boolean cancleDialog(){
		if(myWifi!=null){
			return myWifi.cancleDialog();
		}else
		{
			return false;
		}
	}
	/**
	 * Request code 1; myDevName must be set before this call.
	 */
	private void startSetWifiActivity() {
		Intent i = new Intent();
		i.setClass(myContext, SetSmartWifiActivity.class);
		i.putExtra("DevId", myDevName);
		((Activity) myContext).startActivityForResult(i, 1);
	}
	/**
	 * Sends the item plus an extra keyed by Activity_Set_Network's simple name with value "view".
	 */
	private void StartActivity(Item_LAN item) {
		Intent i = new Intent();
		i.putExtra("item", item);
		i.putExtra(Activity_Set_Network.class.getSimpleName(), "view");

		i.setClass(myContext, Activity_Set_Network.class);
		myContext.startActivity(i);
	}

	/**
	 * Plain holder whose only field is a public list of item_channels.
	 */
	public class item_ch {
		public ArrayList<item_channels> channels;
	}
}
