/*
 * Configures a device, reached through its access point, to join a Wi-Fi network, across three
 * pages held in a view flipper. The pages call back into public methods here. doGetDeviceNetifes
 * fetches the device's network interface settings; the reply fills the shared netif map and shows
 * page two. doSetDeviceNetif writes new settings. On success the phone joins the chosen Wi-Fi, a
 * self-rescheduling search timer waits for the link to drop and return before searching for the
 * device by id, and a 90-second count timer ends the wait as a failure. SDK and Wi-Fi callbacks
 * arrive off the main thread and post codes to one handler, which does all UI work.
 */
package com.obmevel.add_device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ViewFlipper;

import com.MelneBex.view_dev_manager_ex.addDevice.AddDevHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obmevel.add_device.lan.gsonclass.Netif;
import com.obmevel.add_device.lan.gsonclass.c2d_get_netif_settings;
import com.obmevel.add_device.lan.setview.Netif_Array;
import com.obmevel.add_device.lan.wifitool.WifiTester2;
import com.obmevel.add_device.lan.wifitool.wifiInfo;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.tool.ProgressDialogUtil;
import com.obmevel.tool.StaticConstant;
import com.obmevel.tool.ToastUtils;
import com.obmevel.view_more.SaveParammeter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import vv.ppview.PpviewClientInterface;
import vv.tool.gsonclass.c2s_searchDev;

/** 联网设备的  AP模式*/
public class SetApActivity extends Activity {
	private static final String TAG = SetApActivity.class.getSimpleName();
	private Context mContext = null;
	/**
	 * The activity registers its search, connect and netif callbacks on this shared client in
	 * initCallback.
	 */
	PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();
	/**
	 * Shared map of netifs keyed by net type. ParesJson fills it and onDestroy clears it.
	 */
	Netif_Array na =Netif_Array.getInstance();
	SaveParammeter sp=SaveParammeter.getInstance();
	
	/**页面切换view*/
	private ViewFlipper  mFlipper;	
	
	/**页面切换实例*/
	private view_ap1 child1;
	private view_ap2 child2;
	private view_ap3 child3;

	private AddDevHelper adh;

	/**
	 * Handler message codes. Wi-Fi scan results use the literals 11 and 12 instead of named
	 * constants.
	 */
	private static final int GET_NETIF = 3;
	private static final int SET_NETIF = 4;
	private static final int SEARCH_DEVICES = 5;
	private static final int CONNECT_IP = 6;
	private static final int DO_BIND = 7;
	private static final int SEARCH_FAIL = 8;
	private static final int CONNECT_ID = 9;

	/**设备id*/
	private String devId="";
	/**设备ip*/
	private String devIp="";
	/**设备用户名*/
	private String devUser="";
	/**设备密码*/
	private String devPass="";
	
	/**
	 * Handle from the SDK connect calls, where 0 means none is held. releaseConnector frees it and
	 * resets it to 0.
	 */
	private long myConnector = 0;
	
	/**当前连接wifi信息*/
	private wifiInfo myConWifiInfo = null;
	/**外界传入的设备AP信息*/
	private wifiInfo mWifiInfo = null;
	/**配置联网的wifi热点的密码*/
	private String myWifiPass = "";

	/**搜索设备获取到的列表*/
	ArrayList<c2s_searchDev.Dev> myList;
	
	/**三个子页面的索引*/
	public static final int INDEX1 = 0;
	public static final int INDEX2 = 1;
	public static final int INDEX3 = 2;

	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// Every message first closes any progress dialog, so later cancleDialog calls in the
			// cases below repeat this.
			ProgressDialogUtil.getInstance().cancleDialog();
			switch (msg.what) {
			case GET_NETIF:
				int gResult = msg.arg1;
				// On any other result the stored credentials are cleared, and doSetDeviceNetif
				// then refuses to run until a later fetch succeeds.
				if (gResult == 200) {
					

					ParesJson((String) msg.obj);
					
					if(myConWifiInfo!=null){
						child2.setWifiSsid(myConWifiInfo.ssid);
					}
					
					pageTo(INDEX2);
				} else {
					devUser = "";
					devPass = "";
					ToastUtils.show(mContext, "获取设备配置信息失败!" + gResult);
				}
				break;

			case SET_NETIF:
				int sResult = msg.arg1;
				if (sResult == 200) {
					// Both timers start before the phone switches networks, so the search timer
					// can watch the connection drop and come back.
					startSearchTimer();
					startCountTimer();
					
					doConnectorWifi(myWifiPass);
				}else{
					
					
					child3.setInfo(SetDeviceNetifType.FAIL);
					
				}
				break;

			case SEARCH_DEVICES:
				String mJson = (String) msg.obj;

				if (TextUtils.isEmpty(mJson)) {
					ToastUtils.show(mContext, R.string.search_fail);
				} else {
					myList = getJsonList(mJson);
					
					// A null list leaves the search timer stopped, so only the count timer's
					// SEARCH_FAIL can follow.
					if(myList!=null){
						int lSize=myList.size();
						
						if (lSize > 0) {
							for (c2s_searchDev.Dev cd : myList) {
								// The device is recognised by the id passed in the intent. Its
								// newly reported ip replaces devIp, and both timers stop.
								if (TextUtils.equals(devId, cd.dev_id)) {
									devIp = cd.ip;

									cancleSearchTimer();
									cancleCountTimer();
									
									child3.setInfo(SetDeviceNetifType.SUCESS);
									
									return;
								}
							}
						}
						
						// With no match, searching resumes only while the count timer is still
						// alive. Both cancleCountTimer and SEARCH_FAIL set countTimer to null.
						if (countTimer != null) {
							startSearchTimer();
						}
					}

				}

				break;
			case CONNECT_IP:
				ProgressDialogUtil.getInstance().cancleDialog();
				ToastUtils.show(mContext, R.string.content_info0);
				break;
			case DO_BIND:
				ProgressDialogUtil.getInstance().cancleDialog();
				int dResult = msg.arg1;
				if(dResult==200){
					ToastUtils.show(mContext, R.string.add_ok);
					// Refreshes the account's camera list with the saved user credentials before
					// returning RESULT_OK to the caller.
					onvif_c2s.c2s_get_cam_list_fun(sp.getStrUserName(), sp.getStrUserPass(), (short) -1);
					
					
					setResult(RESULT_OK,null);
					finish();
				}else{
					ToastUtils.show(mContext, R.string.bound_fail);
				}
				break;
			case SEARCH_FAIL:
				cancleCountTimer();
				cancleSearchTimer();
				child3.setInfo(SetDeviceNetifType.FAIL);
				break;
			case CONNECT_ID:
				 ProgressDialogUtil.getInstance().cancleDialog();
				int cResult=msg.arg1;
				// Sent only from the failure branch of on_connect_callback. A result of 1 that
				// arrived with a different msgid therefore shows no toast.
				if(cResult!=1){
					ToastUtils.show(mContext, R.string.bound_fail);
				}
				break;
			case 11:
				// The map's keys are SSIDs, and the dialog lists them for selection. Message 12
				// from AP scans has no case here.
				BuilderDialog((HashMap<String, wifiInfo>) msg.obj,SearchType.WIFI);
				break;

			}
			super.handleMessage(msg);
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_ap);
		
		Intent intent=getIntent();
		// Extras supply the device id and ip, the device AP entry ("item") and the target network
		// ("connectorWifiInfo").
		if(intent!=null){
			devId=intent.getStringExtra("devId");
			devIp=intent.getStringExtra("devIp");
			mWifiInfo=(wifiInfo) intent.getSerializableExtra("item");
			myConWifiInfo=(wifiInfo) intent.getSerializableExtra("connectorWifiInfo");
		}
		
		mContext=this;
		
		adh=AddDevHelper.getInstance(mContext);
		
		// Callbacks are registered before anything can send a request. init must precede
		// setDevicePass and doLoginDevice because both use child1.
		initCallback();
		init();
		setDevicePass();
		
		child1.doLoginDevice();
		
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	};
	
	@Override
	protected void onResume() {
		super.onResume();
	};
	
	@Override
	protected void onPause() {
		super.onPause();
	};
	
	@Override
	protected void onStop() {
		super.onStop();
	};
	@Override
	protected void onDestroy() {
		// Teardown on destroy: clears the shared netif map, stops both timers, frees the connector
		// and unregisters the connect callback.
		na.clearMap();
		cancleSearchTimer();
		 cancleCountTimer();
		 
		 releaseConnector();
		 
		// Only the connect callback is removed here. The search and netif listeners stay set on
		// the shared client.
		onvif_c2s.removeOndevConnectCallback(onMessageCallback);
		
		super.onDestroy();
	};
	

	private void init() {
		mFlipper = (ViewFlipper) findViewById(R.id.ap_flipper);
		child1 = new view_ap1(this, mContext);
		child2 = new view_ap2(this, mContext);
		child3 = new view_ap3(this, mContext);

		// The order of addView fixes the page indexes INDEX1 to INDEX3.
		mFlipper.addView(child1.getmView());
		mFlipper.addView(child2.getmView());
		mFlipper.addView(child3.getmView());
		
		if(myConWifiInfo!=null){
			child2.setWifiSsid(myConWifiInfo.ssid);
		}
		
	}
	
	/**初始化回调*/
	private void initCallback() {
		onvif_c2s.setOnC2DCallback(cb);
		onvif_c2s.setOndevConnectCallback(onMessageCallback);
		onvif_c2s.setOnDevNetIfCallback(devNetifCallbackListener);
	}

	/**关闭Actiivty*/
	public void doFinish() {
		finish();
	}
	
	/**页面切换*/
	public void pageTo(int index){
		if(mFlipper!=null){
			// Indexes outside the added pages are ignored silently.
			if(index>=0&&index< mFlipper.getChildCount()){
				 mFlipper.setDisplayedChild(index);
			}
		}
	}

	/**设备id*/
	public String getDevId() {
		return devId;
	}

	/**设备ip*/
	public String getDevIp() {
		return devIp;
	}

	/**配置联网的wifi信息*/
	public wifiInfo getmWifiInfo() {
		// Returns the target network myConWifiInfo, not the device AP entry mWifiInfo.
		return myConWifiInfo;
	}
	
	/**配置联网的wifi热点的密码*/
	public void setMyWifiPass(String wifiPass) {
		this.myWifiPass=wifiPass;
	}

	/**设置第一个页面的我的设备的密码*/
	private void setDevicePass() {
		// Finds the first helper entry whose AP prefix starts the device AP's SSID and gives its
		// password to page one. If entry 2 matches, getDevpassIndex(2) is used. With no AP entry
		// or no match, nothing is set.
		for (int i = 0; i < adh.getDevapSize(); i++) {
			if (mWifiInfo != null) {
				if (mWifiInfo.ssid.startsWith(adh.getDevapIndex(i))) {
					child1.setDevicePass("" + adh.getDevpassIndex(i));
					break;
				}
			}
		}
	}

	private ArrayList<c2s_searchDev.Dev> getJsonList(String json) {
		Gson gson = new GsonBuilder().create();

		c2s_searchDev root= gson.fromJson(json, c2s_searchDev.class);

		// Yields null when Gson returns no root or the root has no devices list.
		return root == null ? null : root.devices == null ? null
				: root.devices;
	}
	
	public void doGetDeviceNetifes(String devUser,String devPass){
		// With an empty device id a toast is shown and no request is sent. Otherwise the
		// credentials are kept for doSetDeviceNetif.
		if (TextUtils.isEmpty(devId)) {
			ToastUtils.show(mContext, R.string.devid_not_null);
		
		} else {

			this.devUser=devUser;
			this.devPass=devPass;
			
			ProgressDialogUtil.getInstance().showDialog(mContext,
					mContext.getResources().getString(R.string.get_dev_network),
					false);
			
			Log.e("DEBUG", devId+"    "+devUser);
			// The reply arrives through on_get_dev_netif_callback as a GET_NETIF message.
			onvif_c2s.getnetifsettings(devId, devUser, devPass, devIp);
		}
	}
	
	public void doSetDeviceNetif(String strNetif){
		
		// Needs a non-empty netif string and the credentials stored by doGetDeviceNetifes. A
		// failed fetch clears those credentials.
		if(!TextUtils.isEmpty(strNetif)&&!TextUtils.isEmpty(devUser)&&!TextUtils.isEmpty(devPass)){
			child3.setInfo(SetDeviceNetifType.SETTING);

			// ret is only logged. The outcome arrives through on_set_dev_netif_callback as
			// SET_NETIF.
			int ret=onvif_c2s.setnetifsettings(devUser, devPass, devIp, strNetif);
			Log.i(TAG, "doSetDeviceNetif    devUser="+devUser+"    devIp="+devIp+"    ret:"+ret);
		}else{
			ToastUtils.show(mContext, "配置设备信息 失败");
		}
		
	}
	
	WifiTester2 wifiTester=null;
	private Dialog dlg=null;
	private void initWifiTester(){
		// Created lazily and shared by scanning, connecting and the search timer. In SET_NETIF,
		// doConnectorWifi creates it right after the timer is scheduled, well before the timer's
		// 3-second delay ends.
		if(wifiTester==null){
			wifiTester=new WifiTester2(mContext);
			wifiTester.setWifiCallback(searchWifiListCallback);
		}
	}
	
	/**扫描wifi热点*/
	public void doSearchWifi(){
		initWifiTester();
		ProgressDialogUtil.getInstance().showDialog(mContext,
				mContext.getResources().getString(R.string.search_info), false);
		wifiTester.scanWifi(SearchType.WIFI);
	}
	
	/**连接route wifi*/
	public void doConnectorWifi(String wifiPass) {
		
		initWifiTester();
		wifiTester.doConnectWifi(myConWifiInfo,wifiPass);
	}
	
	/**编辑搜索到的wifi对话框*/
	private void BuilderDialog(final HashMap<String , wifiInfo> wifiMap , final SearchType searchType) {


		// A null map is ignored, and an empty map only shows a toast.
		if (wifiMap != null ) {
			
			if (wifiMap.size()<1) {
				
				ToastUtils.show(mContext, R.string.no_devap);
				
			}else {
				
				final HashMap<String, wifiInfo> WifiMap = wifiMap;
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				if (searchType == SearchType.WIFI) {
					builder.setTitle(mContext.getString(R.string.select_wifi));
				}
				final ArrayAdapter<String> array_adapter = new ArrayAdapter<String>(mContext, R.layout.item_wifi);
				for (final String mStr : wifiMap.keySet()) {
					array_adapter.add(mStr);
				}
				builder.setAdapter(array_adapter, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						// The chosen SSID goes to page two, and its scan entry becomes the target
						// network used by doConnectorWifi.
						String stSsid = array_adapter.getItem(which);
						
						cancleDialog();
						child2.setWifiSsid(stSsid);
						myConWifiInfo=WifiMap.get(stSsid);
					}
				});
				dlg = builder.create();
				// Touching outside does not dismiss the dialog, so it closes only through a
				// selection or other dialog handling.
				dlg.setCanceledOnTouchOutside(false);
				dlg.show();
			}
			
		}
	}
	
	private void cancleDialog() {
		if (dlg != null) {
			dlg.cancel();
			dlg = null;
		}
	}
	
	/**
	 * 解析json获取Gson
	 * 之后存入 map
	 * */
	private void ParesJson(String strJson){
		if(!TextUtils.isEmpty(strJson)){
			Log.e("NETJSON", ""+strJson);
			Gson gson = new GsonBuilder().create();
			c2d_get_netif_settings netifs=gson.fromJson(strJson, c2d_get_netif_settings.class);

			if(netifs!=null&&netifs.netifs!=null){
				
				int mySize=netifs.netifs.size();
				
				// Every netif is stored under its net_type before page two is chosen.
				for(int i=0;i<mySize;i++){
					na.addValue(netifs.netifs.get(i).net_type, netifs.netifs.get(i));
				}
				
				if(mySize>0){
					
					for(Netif n:netifs.netifs){
						// Only the first netif with a wireless IP or wireless DHCP type reaches
						// page two, read back from the map by its type.
						if(n.net_type==StaticConstant.WIRELESSIP||n.net_type==StaticConstant.WIRELESSDHCP){
							child2.setMyWrielessNetif(na.getValue(n.net_type));
							break;
						}
					}
					
					
				}
			}
		}
	}
	/**设备配置网络的类型*/
	public enum SetDeviceNetifType {
		SETTING,SUCESS,FAIL
	}
	
	/**等待wifi断开并重连后再搜索设备*/
	Timer search_timer = null;
	/**
	 * Becomes true once the Wi-Fi is seen disconnected and is not reset afterwards.
	 */
	private boolean ifOffline = false;
	/**
	 * Polls every 3 s by scheduling a fresh one-shot task each time. For example, it finds the
	 * link still up at 3 s and reschedules, finds it down at 6 s and sets ifOffline, then finds it
	 * up at 9 s and searches without rescheduling.
	 */
	public void startSearchTimer() {
		if (search_timer != null) {
			search_timer.cancel();
		}
		Log.i(TAG, "-----startSearchTimer");
		search_timer = new Timer();

		search_timer.schedule(new TimerTask() {

			@Override
			public void run() {

				// Runs on the timer thread. It reads wifiTester directly and only starts a search,
				// leaving UI work to the handler.
				if (!wifiTester.isWifiConnected()) {
					ifOffline = true;
				}

				if (wifiTester.isWifiConnected() 
						 && ifOffline ) {

					// 搜索设备
					doSearch();
				} else {
					startSearchTimer();
				}
			}
		}, 3000);

	}
	
	private void cancleSearchTimer() {
		if (search_timer != null) {
			search_timer.cancel();
			search_timer = null;
		}
	}

	private void doSearch() {
		onvif_c2s.vv_startsearch(mContext);
	}
	
	Timer countTimer=null;
	/**
	 * A one-shot 90-second deadline. When it fires it stops polling and posts SEARCH_FAIL, and
	 * page three shows failure.
	 */
	public void startCountTimer() {
		if (countTimer != null) {
			countTimer.cancel();
		}
		Log.i(TAG, "-----startCountTimer");
		countTimer = new Timer();

		countTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				cancleSearchTimer();
				mHandler.sendEmptyMessage(SEARCH_FAIL);
			}
		}, 90*1000);
	
	}
	
	private void cancleCountTimer() {
		if (countTimer != null) {
			countTimer.cancel();
			countTimer = null;
		}
	}
	
	/**扫描完成后的wifi 热点*/
	WifiTester2.SearchWifiListCallback searchWifiListCallback = new WifiTester2.SearchWifiListCallback() {

		// WIFI scans map to 11 and AP scans to 12. Any other type leaves what at 0, which the
		// handler ignores.
		public void getWifiList(SearchType searchType, HashMap<String, wifiInfo> wifiMap) {

			Message message = Message.obtain();
			if (searchType == SearchType.WIFI) {
				message.what = 11;
			} else if (searchType == SearchType.AP) {
				message.what = 12;
			}
			message.obj = wifiMap;
			mHandler.sendMessage(message);
		}
		
		public void getMyConnectorWifi(wifiInfo myWifi) {
		}
	};

	/**获取和设置设备配置信息的回调*/
	PpviewClientInterface.OnDevNetIfCallbackListener devNetifCallbackListener = new PpviewClientInterface.OnDevNetIfCallbackListener() {

		public void on_get_dev_netif_callback(int result, String info) {
			Log.i(TAG, "on_get_dev_netif_callback    result=" + result
					+ "    info=" + info);
			// Stops the pending request before handing the result to the main thread, since this
			// runs on an SDK thread.
			onvif_c2s.stopgetnetifsettings();

			Message message = Message.obtain();
			message.what = GET_NETIF;
			message.arg1 = result;
			message.obj = info;
			mHandler.sendMessage(message);
		}

		public void on_set_dev_netif_callback(int result) {
			Log.e(TAG, "-----on_set_dev_netif_callback    result="+result);
			onvif_c2s.stopgetnetifsettings();

			Message message = Message.obtain();
			message.what = SET_NETIF;
			message.arg1 = result;
			mHandler.sendMessage(message);
		}
	};

	PpviewClientInterface.OnC2DCallbackListener cb = new PpviewClientInterface.OnC2DCallbackListener() {

		@Override
		public void on_vv_search_dev_callback(String json) {
			Log.i(TAG, "on_vv_search_dev_callback    json="+json);
			// Each search result stops the search. Another round starts only when SEARCH_DEVICES
			// restarts the timer.
			onvif_c2s.vv_stopsearch();

			Message m = Message.obtain();
			m.what = SEARCH_DEVICES;
			m.obj = json;
			mHandler.sendMessage(m);

		}

		@Override
		public void on_get_devinfo_callback(int result, String devId,
				String info) {
			
		}

		@Override
		public void on_create_connect_ip(long connector, String ip,
				String user, Object extra) {
			
			Log.i(TAG, "on_create_connect_ip    connector="+connector+"     myConnector="+myConnector);
			// Only the first positive connector, while none is held, is adopted and bound. The
			// language is "zh" for Chinese locales and "en" for all others. Any other case
			// releases the handle and shows the connection toast.
			if (myConnector == 0 && connector > 0) {
				myConnector = connector;
				String lang = "zh";
				if (!Locale.getDefault().getLanguage().equals("zh")) {
					lang = "en";
				}
				// 设备绑定
				
				onvif_c2s.Bind_Lang(myConnector,sp.getBoundUrl(),
						devId, "admin", devPass, sp.getStrUserName(), sp.getStrUserPass(), lang);
			} else {
				releaseConnector();
				mHandler.sendEmptyMessage(CONNECT_IP);
			}

		}

		@Override
		public void on_bind_ip(int result, long connector) {
			Log.i(TAG, "on_bind_ip    result="+result+"     connector="+connector);
			if (result == 200) {

				if (myConnector == connector) {

				}
			}
			
			
			// The result is posted whatever its value, and the handle is released after posting.
			Message m = Message.obtain();
			m.what = DO_BIND;
			m.arg1 = result;
			m.obj = connector;
			mHandler.sendMessage(m);
			
			releaseConnector();
		}
		
	};
	
	public void createConnector() {
		
		// A known ip takes the ip path, whose outcome arrives in on_create_connect_ip; otherwise
		// the id path is used. Both log in as "admin" with devPass.
		if (!TextUtils.isEmpty(devIp)) {
			Log.i(TAG, "-----ip");
			myConnector = onvif_c2s.CreateConnectIP(devIp, "admin", devPass,
					null);
		} else {
			Log.i(TAG, "-----id");
			myConnector = onvif_c2s.createConnect(devId, "admin", devPass);
		}
		

		Log.i(TAG, "createConnector    myConnector="+myConnector);
		// On the id path a handle of 0 or less means creation failed; the ip path answers through
		// on_create_connect_ip.
		if (myConnector <= 0 && TextUtils.isEmpty(devIp)) {
			releaseConnector();
			mHandler.sendEmptyMessage(CONNECT_IP);
		}
	}
	
	public void releaseConnector() {
		// Does nothing when no handle is held, so repeated calls, such as from onDestroy, are
		// harmless.
		if (myConnector != 0) {
			onvif_c2s.releaseConnect(myConnector);
			myConnector = 0;
		}
	}
	PpviewClientInterface.OnDevConnectCallbackListener onMessageCallback = new PpviewClientInterface.OnDevConnectCallbackListener() {

		public void on_connect_callback(int msgid, long connector, int result) {
			Log.i(TAG, "on_connect_callback    connector="+connector+"     msgid="+msgid+"     result="+result);
			// Events for other connectors are ignored. Any result other than 1 with msgid 256
			// releases the handle and posts CONNECT_ID.
			if (myConnector == connector) {
				if (result == 1 && msgid == 256) {
					// 登录成功

					String lang = "zh";
					if (!Locale.getDefault().getLanguage().equals("zh")) {
						lang = "en";
					}
					onvif_c2s.Bind_Lang(myConnector,sp.getBoundUrl(),
							devId, "admin", devPass, sp.getStrUserName(), sp.getStrUserPass(), lang);

				} else {
					// 连接失败
					releaseConnector();
					Message m = Message.obtain();
					m.what = CONNECT_ID;
					m.arg1 = result;
					mHandler.sendMessage(m);
				}
			}
		}
	};
}
