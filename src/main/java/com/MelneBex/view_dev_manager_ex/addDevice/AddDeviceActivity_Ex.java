/*
 * Drives a three-page add-device flow: a ViewFlipper holds the search, bind and hotspot pages, and
 * addDev_handler switches between them on messages from those pages, scan results and a WiFi
 * polling thread. Device progress arrives through two PpviewClientInterface listeners. The connect
 * callback for the connector in myConnector requests device info, and the info callback either
 * forwards success to the device manager's handler or reports result codes to the third page's
 * handler. Public static fields carry the session, device id, credentials and connector between
 * the listeners and the page classes. Listeners are registered in onResume, and onDestroy stops
 * searching and the polling thread.
 */
package com.MelneBex.view_dev_manager_ex.addDevice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.MelneBex.view_dev_manager_ex.addDevice.lan.Item_LAN_Ex;
import com.MelneBex.view_dev_manager_ex.addDevice.lan.wifitool.item_wifi_Ex;
import com.MelneBex.view_dev_manager_ex.view_dev_manager_Ex;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obmevel.add_device.Sacn_Results_json;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.view_more.SaveParammeter;

import vv.ppview.PpviewClientInterface;

public class AddDeviceActivity_Ex extends Activity {
	private static final String TAG = "AddDeviceActivity_Ex";
	public static String mSess=null;
	public static String DeviceId=null;				//扫描的设备ID
	public static String DevIp=null;
	public static String devName="";				//带入登录用户名
	public static String devPass="";				//带入登录密码	
	public static int devPort = 0;					//带入端口
	public static long myConnector=0; 				//迭代连接句柄
	public static String wifi_ssid = "";
	public static item_wifi_Ex iw = null;
	public static Handler addDev_handler=null;
	/**
	 * Loop flag for the WiFi polling thread; clearing it ends the loop at its next check.
	 */
	static boolean ifChecking = false;
	
	private ViewFlipper activity_add_vf;
	WifiManager.MulticastLock multicastLock;
	
	private view_add1_Ex va1=null;
	private view_add2_Ex va2=null;
	private view_add3_Ex va3=null;
	
	
	PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();
	SaveParammeter sp=null ;
	
	
	/**
	 * Receives search and device-info results; it is set as the C2D callback in onResume and is
	 * not removed in onPause.
	 */
	PpviewClientInterface.OnC2DCallbackListener onC2DCallbackListener=new PpviewClientInterface.OnC2DCallbackListener() {

		@Override
		public void on_vv_search_dev_callback(String json) {
			// A search callback ends the search first, so a later scan has to be started again.
			onvif_c2s.vv_stopsearch();
			view_add1_Ex.ifSearching = false;
			Message m = new Message();
			
			// Non-blank JSON goes to the search page as 3001 with the text; null or
			// whitespace-only input gives 3002.
			if (json != null && !"".equals(json.trim())){
				m.what = 3001;
				m.obj = json;			
			} else {
				m.what = 3002;
			}
			
			view_add1_Ex.add1_handler.sendMessage(m);			
		}

		@Override
		public void on_create_connect_ip(long connectHandler, String devuser,String devpass, Object userTag) {
					
		}

		@Override
		public void on_get_devinfo_callback(int nResuylt, String sess,String devinfo) {
			Log.i("info", "addDeviceActivity_Ex   getDevInfo    result="+nResuylt+"      devinfo="+devinfo);
			
			// Results for any session other than mSess are ignored, so replies from an earlier
			// attempt do not move the flow.
			if(AddDeviceActivity_Ex.mSess.equals(sess)){
				
				if(nResuylt == 200){
					// On 200 the connector is released and zeroed before reporting, so
					// on_connect_callback no longer matches it.
					if(AddDeviceActivity_Ex.myConnector != 0){
						onvif_c2s.releaseConnect(myConnector);
						myConnector = 0;
					}
					
					
					Message m1 = new Message();
					m1.what = 200;
							
					// The device manager receives the info JSON with the id and credentials that
					// were used; the third page separately gets 1001 with the result code.
					Bundle b = new Bundle();
					b.putString("strJson", devinfo);
					b.putString("devName", DeviceId); 
					b.putString("devUser", devName);
					b.putString("devPass", devPass);
					m1.obj = b;
					view_dev_manager_Ex.dev_handler.sendMessage(m1);
					
					Message m = new Message();
					m.what = 1001;
					m.arg1 = nResuylt;	
					view_add3_Ex.add3_handler.sendMessage(m);
										
				}else if(nResuylt == 202){
					va2.doBind();
				}else{
					Message m = new Message();
					m.what = 1000;
					m.arg1 = nResuylt;	
					view_add3_Ex.add3_handler.sendMessage(m);
				}
				
			}
			
		}

		@Override
		public void on_bind_ip(int nResult, long connectHandler) {
			
		}
		
	};
	PpviewClientInterface.OnDevConnectCallbackListener onMessageCallback = new PpviewClientInterface.OnDevConnectCallbackListener() {

		@Override
		public void on_connect_callback(int msgID, long connector, int result) {
			Log.i("info", "addDeviceActivity_Ex    onmessage     result="+result+"    msgid="+msgID+"     connector="+connector);
			// Only callbacks for the connector stored in myConnector are handled; all others are
			// ignored.
			if(myConnector == connector){
				// Result 1 with message 0x100 leads on to the device-info request, using the
				// stored credentials and mSess; anything else is reported to the third page as
				// 1002.
				if(result == 1 && msgID == 0X100){
					myConnector = connector;
					onvif_c2s.c2d_get_devinfo_fun(connector, devName, devPass, mSess,0);
				}else{
					Message m = new Message();
					m.what = 1002;
					m.arg1 = result;	
					view_add3_Ex.add3_handler.sendMessage(m);
				}
			}
		}
			
	};
	
	Thread myThread = null;
	int m_count = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device);	
		sp = SaveParammeter.getInstance(this);
		init();
		
		// Created after init, so va1 to va3 exist when messages arrive; child indexes 0, 1 and 2
		// are the pages in the order init adds them.
		addDev_handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
					case 1000:			//登陆失败
						activity_add_vf.setDisplayedChild(0);
						view_add1_Ex.ifSearching = false;
						va1.startShake();
					break;
					case 2000:			//广域网  自动查找
						view_add1_Ex.ifSearching = true;
						activity_add_vf.setDisplayedChild(1);
					break;
					case 2001:			//广域网  扫描二维码
						va2.SetDevName(DeviceId);
					break;
					case 2002:			//扫描到局域网设备
						// A LAN hit fixes DeviceId and DevIp for the later bind, and clears
						// ifSearching so that Back finishes the activity.
						Item_LAN_Ex item = (Item_LAN_Ex)msg.obj;
						DeviceId = item.DevId;
						DevIp = item.ip;
						va1.setVerificationCode(item.DevId);
						va1.setTipsGone();
						view_add1_Ex.ifSearching = false;
					break;
					case 2003:						//局域网   设置按添加后跳转
						view_add1_Ex.ifSearching = true;
						activity_add_vf.setDisplayedChild(1);
						va2.SetDevName(DeviceId);
					break;
					case 3000:			//扫描到热点按添加
						view_add1_Ex.ifSearching = true;
						activity_add_vf.setDisplayedChild(2);
					break;
					case 3002:			//未发现热点设备
						dismissDialog();
						va1.dismissWaitDialog();	
						ShowMessage(getResources().getString(R.string.no_devap));
					break;
					case 3003:			//开始检测WIFI
						startCheckWifi();
					break;
					case 3004:			//检测WIFI	结束
						dismissDialog();
						if(msg.arg1 == 0){
							ShowMessage(getResources().getString(R.string.devap_connect_fail));
						}
					break;
					case 3005:			//扫描到二维码（广域网设备）
						// A null scan object is skipped; otherwise the bind page is shown and
						// binds directly with the scanned id, user and pass.
						Sacn_Results_json sr = (Sacn_Results_json)msg.obj;
						if(sr != null){
							DeviceId = sr.id;
							activity_add_vf.setDisplayedChild(1);
							va2.Direct_Binding(sr.id, sr.user, sr.pass);
						}
					break;
					case 4000:
						finish();
					break;
				}
			}
		};
	}
	
	private void ShowMessage(String str){
		// Duration 0 is Toast.LENGTH_SHORT.
		Toast.makeText(AddDeviceActivity_Ex.this, str, 0).show();
	}
	
	
	@Override
	protected void onPause() {
		Log.i("info", "AddDeviceActivity_Ex     onPause");
		// Marking a search as active while paused makes Back stop the search rather than finish;
		// onResume clears the flag again.
		view_add1_Ex.ifSearching = true;
		// Only the connect listener is removed here; the C2D listener stays set until another one
		// is registered.
		onvif_c2s.removeOndevConnectCallback(onMessageCallback);

		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.i("info", "AddDeviceActivity_Ex      onResume");
		view_add1_Ex.ifSearching = false;
		onvif_c2s.setOnC2DCallback(onC2DCallbackListener);
		onvif_c2s.setOndevConnectCallback(onMessageCallback);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		onvif_c2s.vv_stopsearch();
		// Interrupting wakes the polling thread from its sleep; stopCheckWifi has already cleared
		// ifChecking, so the loop exits at the check after the sleep.
		Thread t = myThread;
		if(t != null){
			stopCheckWifi();
			t.interrupt();
		}
		if(va1 != null){
			va1.closeShake();
			va1.unRegister();
		}
		
		
		super.onDestroy();
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 returns a scanned code. Parsed JSON with id, user and pass goes to this
		// handler as 3005, and anything else goes raw to the search page as 200. Request 1 jumps
		// to the bind page via 2003.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			String scanResult = data.getExtras().getString("result");
			Sacn_Results_json sr = getDevInfoJson(scanResult);
			if(sr != null){
				Message m = Message.obtain();
				m.what = 3005;
				m.obj = (Object)sr;
				addDev_handler.sendMessage(m);
			}else{
				Message m = new Message();
				m.what = 200;
				m.obj = scanResult;
				view_add1_Ex.add1_handler.sendMessage(m);
			}
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			addDev_handler.sendEmptyMessage(2003);
		}
	}
	
	private Sacn_Results_json getDevInfoJson(String devJson){
		Sacn_Results_json sr = null;
		try {
			Gson gson = new GsonBuilder().create();
			// A null or empty string makes fromJson return null, so the field access throws and
			// the catch yields null; text that is not JSON ends there too.
			sr = gson.fromJson(devJson, Sacn_Results_json.class);
			// Each of id, user and pass must be non-blank, otherwise null is returned.
			if(sr.id == null || "".equals(sr.id.trim())){
				sr = null;
			}else if(sr.user == null || "".equals(sr.user.trim())){
				sr = null;
			}else if(sr.pass == null || "".equals(sr.pass.trim()) ){
				sr = null;
			}
		} catch (Exception e) {
			Log.i(TAG, "-----catch");
			sr = null;
		}
		return sr;
	}

    private void init(){
    	activity_add_vf = (ViewFlipper)findViewById(R.id.activity_add_vf);
    	va1 = new view_add1_Ex(this);
    	va2 = new view_add2_Ex(this);
    	va3 = new view_add3_Ex(this);
    	// The add order sets the flipper indexes: va1 is 0, va2 is 1 and va3 is 2.
    	activity_add_vf.addView(va1.getView());
    	activity_add_vf.addView(va2.getView());
    	activity_add_vf.addView(va3.getView());
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Back finishes only when no search is marked active; otherwise it only stops the
			// search, so a second press leaves.
			if (!view_add1_Ex.ifSearching) {				
				finish();
			} else {
				view_add1_Ex.ifSearching = false;
				onvif_c2s.vv_stopsearch();

			}
		}break;
		}
		// Returning true consumes every key, not only Back.
		return true;
	}
	
	private boolean isWifiConnected(){
		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);  
        NetworkInfo mWiFiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
        if (mWiFiNetworkInfo != null) {  
            return mWiFiNetworkInfo.isConnected();  
        }  
        return false;  
	}
	
	private void startCheckWifi(){		
		// A running poll blocks a second one; stopCheckWifi nulls myThread so that a later 3003
		// can start polling again.
		if(myThread == null){
			showWaitingDialog(getResources().getString(R.string.connectting_wifi));
			ifChecking = true;
			myThread = new Thread(new Runnable(){

				@Override
				public void run() {
					// Poll every 3 seconds until WiFi connects or the attempts run out
					while(ifChecking){						
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if(!ifChecking){
							break;
						}
						
						boolean ifc = isWifiConnected();
						
						// The loop exits after connecting or once m_count passes 6. With one
						// increment per 3-second round, the eighth round sees m_count 7, which is
						// about 24 seconds without WiFi.
						if((ifc || (m_count > 6))){
							view_add1_Ex.SearchType = 1;
							Message m = new Message();
							m.what = 3004;
							m.arg1 = 0;
							// The state is read a second time here, so arg1 follows this check. A
							// value of 1 also sends 3003 to the search page and starts its timers.
							// A value of 0 makes the 3004 handler show the connect-failure toast.
							if(isWifiConnected()){
								m.arg1 = 1;		
								view_add1_Ex.add1_handler.sendEmptyMessage(3003);
								va1.startSearchTimer();
								va1.startCountTimer();
							}							
							addDev_handler.sendMessage(m);
							stopCheckWifi();
							break;
						}
						m_count ++;
					}
				}				
			});
			myThread.start();
		}
	}
	private void stopCheckWifi(){
		ifChecking = false;
		m_count =0;
		myThread = null;
	}
	
   private ProgressDialog MyWaitingDialog = null;
    
    private void showWaitingDialog(String title)
    {
    	// A dialog that is already showing is kept, and its message is not changed.
    	if (MyWaitingDialog == null) {
			MyWaitingDialog=new ProgressDialog(this);
			MyWaitingDialog.setMessage(title);
			MyWaitingDialog.setCanceledOnTouchOutside(false);
			MyWaitingDialog.show();
		}
		
	}
    private void dismissDialog(){
    	if (MyWaitingDialog != null) {
			MyWaitingDialog.cancel();
			// Nulling lets the next showWaitingDialog create a fresh dialog.
			MyWaitingDialog= null;
		}
    }
}
