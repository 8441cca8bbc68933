/*
 * Hosts a three-page wizard that sends Wi-Fi credentials to a device and waits for it to come
 * online. onCreate reads the device id, password and add flag from the intent, then puts the pages
 * into a ViewFlipper. It then creates a static Handler that the pages post to: 0 finishes, 1
 * returns to page one, and 2 starts the retry on page three when adding or page two otherwise. 3
 * and 4 open page three's add dialog, 3000 finishes with RESULT_OK and 3001 shows success on page
 * two. The chosen SSID and password pass between pages through the static wifiName and wifiPass
 * fields.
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
import com.obmevel.add_device.AddDeviceActivity2;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.view_more.SaveParammeter;

import java.util.ArrayList;

import vv.ppview.PpviewClientInterface;
import vv.tool.gsonclass.c2s_searchDev;

public class SetSmartWifiActivity extends Activity {
	private static final String TAG = "CameraNetOfWifiActivity";

	private String devName = "";
	private String devUser = "admin";
	private String devPass = "admin";
	private boolean isAdd = false;
	
	SaveParammeter sp = SaveParammeter.getInstance();
	
	private ViewFlipper activity_setwifi_vf;
	view_setwifi1 vs1;
	view_setwifi2 vs2;
	view_setwifi3 vs3;
	
	public static String wifiName = "";
	public static String wifiPass = "";
	
	/**
	 * Static so the page classes can post to it without a reference to this Activity; it is set to
	 * null in onDestroy, and view_setwifi2's connect callback checks for that before sending.
	 */
	public static Handler SetWifi_Handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setsmartwifi);
		
		Intent i = getIntent();
		// A missing DevId yields null here; without DevPass the default password stays.
		devName = i.getStringExtra("DevId");
		if (i.hasExtra("DevPass"))
			devPass = i.getStringExtra("DevPass");
		isAdd = i.getBooleanExtra("IsAdd", false);
		
		init();
		// Created after init(), so the pages exist when messages arrive; pages only post from
		// clicks, timers and callbacks that come after onCreate returns.
		SetWifi_Handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 0:
					finish();
					break;
				case 1:
					activity_setwifi_vf.setDisplayedChild(0);
					break;
				case 2:
					// The add flag picks which page runs the connection attempt: page three's
					// retry when adding a device, page two's otherwise.
					if(isAdd){
						activity_setwifi_vf.setDisplayedChild(2);
						vs3.doRetry();
					}else{
						activity_setwifi_vf.setDisplayedChild(1);
						vs2.doRetry();
					}
					
					break;
				case 3:
					String devid = msg.getData().getString("devid");
					vs3.showAddDialog(devid, null);
					break;
				case 4:
					String devid_4 = msg.getData().getString("devid");
					String bind_user = msg.getData().getString("bind_user");
					vs3.showAddDialog(devid_4,bind_user);
					break;
					
					
				case 3000:
					if (AddDeviceActivity2.myHandler != null)
						AddDeviceActivity2.myHandler.sendEmptyMessage(2);
					setResult(RESULT_OK);
					finish();
					
					break;
				case 3001:
					// The device id goes to whichever add-device screen matches the account mode,
					// the same test view_setwifi1 uses to choose its SSID source.
					if (sp.isAccount())
						AddDeviceActivity.DeviceId = devName;
					else
						AddDeviceActivity_Ex.DeviceId = devName;
					vs2.connectSuccess();
					
					break;
				default:
					break;
				}
			}
		};
	}
	
	PpviewClientInterface onvif_c2s;
	@Override
	protected void onResume() {
		onvif_c2s = PpviewClientInterface.getInstance();
		super.onResume();
	}

	private void init() {
		activity_setwifi_vf = (ViewFlipper)findViewById(R.id.activity_setwifi_vf);
		vs1 = new view_setwifi1(this, devName);
		vs2 = new view_setwifi2(this, devName, devUser, devPass);
		vs3 = new view_setwifi3(this, devName, devUser, devPass);
		activity_setwifi_vf.addView(vs1.getView());
		activity_setwifi_vf.addView(vs2.getView());
		activity_setwifi_vf.addView(vs3.getView());
	}

	/**
	 * Parses a JSON search reply with Gson into its device list, returning null when the JSON
	 * parses to nothing or carries no devices array.
	 */
	private ArrayList<c2s_searchDev.Dev>  getSearchDevJson(String strJson) {
		ArrayList<c2s_searchDev.Dev> devArray = null;

		Gson g = new GsonBuilder().create();
		c2s_searchDev sd = g.fromJson(strJson,c2s_searchDev.class);
		if (sd == null)
			return null;

		devArray = sd.devices;
		if (devArray == null)
			return null;

		return devArray;
	}
	@Override
	protected void onDestroy() {
		// The pending 5-second task on page two posts 3000 to SetWifi_Handler, so it is cancelled
		// before the handler is cleared below.
		vs2.CancleTimer();
		// doTimeup stops the counter thread, the connection and the credential broadcast, so they
		// do not keep running after the Activity is gone.
		if (vs2.getTiming()) {
			vs2.stopTiming();
			vs2.doTimeup();
		}
		if (vs3.getTiming()) {
			vs3.stopTiming();
			vs3.doTimeup();
		}
		SetWifi_Handler = null;
		super.onDestroy();
	}

}
