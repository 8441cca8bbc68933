/*
 * Runs the Wi-Fi setup step for one device, whose id arrives as the "DevId" intent extra, inside a
 * ViewFlipper with two pages built from view_setwifi1 and view_setwifi2. The static
 * SetWifi_Handler receives the numeric messages that drive it: finish, switch page, retry, return
 * RESULT_OK, or check a search result. While the activity is resumed, a search callback on the
 * onvif_c2s_interface singleton stops the search and posts any non-blank JSON as message 3001. The
 * handler parses that JSON and either marks the device found or starts another search.
 */
package com.obmevel.add_device.setwifi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ViewFlipper;

import com.MelneBex.view_dev_manager_ex.addDevice.AddDeviceActivity_Ex;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obmevel.add_device.AddDeviceActivity;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.view_more.SaveParammeter;

import java.util.ArrayList;

import vv.p2ponvif_lib.gsonclass.c2s_searchDev;
import vv.p2ponvif_libinterface.onvif_c2s_interface;

public class SetWifiActivity extends Activity {
	private final static String TAG = "SetWifiActivity";
	private ViewFlipper activity_setwifi_vf;
	view_setwifi1 vs1;
	view_setwifi2 vs2;
	/**
	 * Static so code outside this instance can post to it; each onCreate replaces it with a
	 * handler bound to the newest activity.
	 */
	public static Handler SetWifi_Handler;
	public static String wifiName = "";
	public static String wifiPass = "";
	private String devName = "";  // 正在绑定设备的id
	SaveParammeter sp = SaveParammeter.getInstance();
	/*************智能配接口****************/

	onvif_c2s_interface onvif_c2s;

	/*************智能配接口****************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setwifi);
		// If the extra is absent devName becomes null, and dev_id.equals(null) is false, so no
		// search result can ever match.
		devName = getIntent().getStringExtra("DevId");
		init();
		// Created after init(), so vs2 already exists when a case calls into it.
		SetWifi_Handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					finish();
					break;
				case 1:
					// Index 0 is vs1 and index 1 is vs2, because init() adds them in that order.
					activity_setwifi_vf.setDisplayedChild(0);
					break;
				case 2:
					activity_setwifi_vf.setDisplayedChild(1);
					vs2.doRetry();
					break;
				case 3000:
					// The result carries only an empty bundle; RESULT_OK alone signals success to
					// the caller.
					Intent resultIntent = new Intent();
					Bundle bundle = new Bundle();
					resultIntent.putExtras(bundle);
					setResult(RESULT_OK, resultIntent);
					finish();
					break;
				case 3001:
					// Example: devices with ids "A" and "B" and devName "B" match on the second
					// entry, which records the id and calls connectSuccess; with no match doSearch
					// runs again; a null or empty list does nothing.
					String mJson = (String)msg.obj;
					ArrayList<c2s_searchDev.Dev> mSet = getSearchDevJson(mJson);
					if(mSet != null) {
						if(mSet.size() > 0) {
							boolean isFoundDev = false;
							for(int i = 0; i < mSet.size(); i+=1) {
								c2s_searchDev.Dev cd = mSet.get(i);
								if(cd.dev_id.equals(devName)) {
									isFoundDev = true;
									// The found id goes into one of two static fields, chosen by
									// the account setting.
									if(sp.isAccount()){
										AddDeviceActivity.DeviceId = devName;
									}else{
										AddDeviceActivity_Ex.DeviceId = devName;
									}
									vs2.connectSuccess();
									break;
								}
							}
							
							if(!isFoundDev) {
								vs2.doSearch();
							}
							
						}
					}
					break;
				}
			}

		};
	}

	@Override
	protected void onResume() {
		/*************智能配接口****************/
		onvif_c2s = onvif_c2s_interface.getInstance();
		// Registered here and cleared in onPause, so results arrive only while the activity is in
		// the foreground.
		onvif_c2s.setOnC2DCallback(onC2DCallbackListener);
		/*************智能配接口****************/
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (onvif_c2s != null) {
			onvif_c2s.setOnC2DCallback(null);
		}
		super.onPause();
	}

	private void init() {
		activity_setwifi_vf = (ViewFlipper) findViewById(R.id.activity_setwifi_vf);
		vs1 = new view_setwifi1(this, devName);
		vs2 = new view_setwifi2(this);

		activity_setwifi_vf.addView(vs1.getView());
		activity_setwifi_vf.addView(vs2.getView());
	}

	/****************** 智能配回调 *****************/
	onvif_c2s_interface.OnC2DCallbackListener onC2DCallbackListener = new onvif_c2s_interface.OnC2DCallbackListener() {

		@Override
		public void on_vv_search_dev_callback(String json) {
			// Runs for every result, including blank ones; a blank result restarts the search
			// through vs2 directly rather than through the handler.
			onvif_c2s.vv_stopsearch(); // 再搜到设备以后 就不用再搜索了
			Message m = new Message();
			if(json != null && !"".equals(json.trim())) {
				m.what = 3001;
				m.obj = json;
				SetWifi_Handler.sendMessage(m);
			} else {
				vs2.doSearch();
			}
		}

		@Override
		public void on_get_devinfo_callback(int nResuylt, String sess,
				String devinfo) {

		}

		@Override
		public void on_create_connect_ip(long connectHandler, String devuser,
				String devpass, Object userTag) {

		}

		@Override
		public void on_bind_ip(int nResult, long connectHandler) {
		
		}

	};

	/****************** 智能配回调 *****************/

	/** 将json解析为c2s_searchDev类 **/
	private ArrayList<c2s_searchDev.Dev> getSearchDevJson(String strJson) {
		Gson g = new GsonBuilder().create();
		c2s_searchDev sd = g.fromJson(strJson, c2s_searchDev.class);
		// Returns null both when parsing yields nothing and when the devices list is missing, so
		// callers need only one null check.
		if (sd == null) {
			return null;
		} else {
			ArrayList<c2s_searchDev.Dev> devArray = sd.devices;
			if (devArray != null)
				return devArray;
			else
				return null;
		}
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled first; a still-running timing is then stopped and handled as a
		// timeout.
		vs2.CancleTimer();
		if(vs2.getTiming()) {
			vs2.stopTiming();
			vs2.doTimeup();
		}
		super.onDestroy();
	}
}
