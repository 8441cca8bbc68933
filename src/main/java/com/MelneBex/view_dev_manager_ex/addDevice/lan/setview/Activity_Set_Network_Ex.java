/*
 * Runs a four-page wizard in a ViewFlipper that reads a device's network interfaces and applies
 * new settings to it. Page one posts credentials and calls getnetifsettings. The SDK reply returns
 * through m_dev_netif_callback as message 2001, which ParesJson turns into entries in
 * Netif_Array_Ex and the sections shown on page two. Message 3 carries the settings JSON to
 * setnetifsettings, and its result comes back as 2002. Device and session data live in public
 * static fields shared with the page classes. All SDK callbacks and page actions are posted to the
 * static handler_set_network, so view changes happen in handleMessage.
 */
package com.MelneBex.view_dev_manager_ex.addDevice.lan.setview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.MelneBex.view_dev_manager_ex.addDevice.AddDevHelper;
import com.MelneBex.view_dev_manager_ex.addDevice.AddDeviceActivity_Ex;
import com.MelneBex.view_dev_manager_ex.addDevice.lan.Item_LAN_Ex;
import com.MelneBex.view_dev_manager_ex.addDevice.lan.gsonclass.Netif;
import com.MelneBex.view_dev_manager_ex.addDevice.lan.gsonclass.c2d_get_netif_settings;
import com.MelneBex.view_dev_manager_ex.addDevice.lan.wifitool.item_wifi_Ex;
import com.MelneBex.view_dev_manager_ex.view_dev_manager_Ex;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obmevel.p2ponvif_professional.R;

import java.util.ArrayList;

import vv.ppview.PpviewClientInterface;
import vv.tool.gsonclass.c2s_searchDev;

public class Activity_Set_Network_Ex extends Activity{
	private static final String TAG="Activity_Set_Network_Ex";
	/**
	 * Values of Netif.net_type that ParesJson compares against. 1 and 2 are the wired types, shown
	 * on page two as manual and automatic. 3 and 4 are the wireless types.
	 */
	public static final int WIREDIP=1;
	public static final int WIREDDHCP=2;
	public static final int WIRELESSIP=3;
	public static final int WIRELESSDHCP=4;
	
	/**
	 * These serve both as handler message codes and as the values stored in WriedOrWrieless and
	 * ManualOrAutomatic. Note that automatic is 1002 and manual is 1003.
	 */
	public static final int SETWRIED=1000;
	public static final int SETWRIELESS=1001;
	public static final int SETMANUAL=1003;
	public static final int SETAUTOMATIC=1002;
	/**
	 * These fields are static, so they outlive any one activity instance. Each new wizard starts
	 * from what the last one left, except devId and devIp, which onCreate overwrites when the
	 * intent carries an item.
	 */
	public static int  WriedOrWrieless=SETWRIED;
	public static int ManualOrAutomatic=SETAUTOMATIC;
	public static String devId=null;
	public static String devUser=null;
	public static String devPass=null;
	public static String devIp=null;
	public static String wifi_ssid=null;
	/**
	 * Set to 1–4 by setWriedNettype and setWrielessNettype to match the type constants. It stays 0
	 * until an interface is parsed.
	 */
	public static int NETTYPE=0;
	/**
	 * on_get_devinfo_callback calls mSess.equals, so this must be non-null before a device-info
	 * reply arrives.
	 */
	public static String mSess=null;
	/**
	 * A value of 0 means no connection is held. on_connect_callback ignores every other connector,
	 * and onPause releases this one if it is set.
	 */
	public static long myConnector = 0;
	
	/**
	 * Holds the pages in the order init adds them. Index 0 is credentials, 1 is network choice, 2
	 * is apply and 3 is result. to1–to4 rely on this order.
	 */
	private ViewFlipper activity_set_network_vf;
	
	private view_lan1_Ex vl1;
	private view_lan2_Ex vl2;
	private view_lan3_Ex vl3;
	private view_setResule_Ex vs;
	
	PpviewClientInterface.OnC2DCallbackListener onC2DCallbackListener=new PpviewClientInterface.OnC2DCallbackListener()
	{

		@Override
		public void on_get_devinfo_callback(int nResuylt, String sess,String devinfo) {
			Log.i("info", "Activity_set_network_Ex   getDevInfo    result="+nResuylt+"      devinfo="+devinfo);			
			if(mSess.equals(sess)){
				if(nResuylt==200){
					Message m1=new Message();
					m1.what=200;
					Bundle b=new Bundle();
					b.putString("strJson", devinfo);
					b.putString("devName", devId);
					b.putString("devUser", devUser);
					b.putString("devPass", devPass);
					m1.obj=b;
					view_dev_manager_Ex.dev_handler.sendMessage(m1);	
					
					Message m=new Message();
			        m.what=1001;
					m.arg1=nResuylt;
					view_setResule_Ex.add3_handler.sendMessage(m);
					return;
				}
				if(nResuylt==202){
					vl3.doAdd();
				}else{
					Message m=new Message();
			        m.what=1000;
					m.arg1=nResuylt;
					view_setResule_Ex.add3_handler.sendMessage(m);
				}
			}
		}

		@Override
		public void on_vv_search_dev_callback(String json) {
		    onvif_c2s.vv_stopsearch();
			Message m=new Message();
			m.what=3001;
			m.obj=json;
			handler_set_network.sendMessage(m);
		}

		@Override
		public void on_create_connect_ip(long connectHandler, String devuser,
				String devpass, Object userTag) {
		}

		@Override
		public void on_bind_ip(int nResult, long connectHandler) {
		}
	};
	
	PpviewClientInterface.OnDevConnectCallbackListener onMessageCallback=new PpviewClientInterface.OnDevConnectCallbackListener()
	{
		@Override
		public void on_connect_callback(int msgid, long connector, int result) {
			Log.i("info", "activity_set_network_Ex    onmessage     result="+result+"    msgid="+msgid+"     connector="+connector);
			if(myConnector==connector){
				if(result==1&&msgid==256){
					myConnector=connector;
					onvif_c2s.c2d_get_devinfo_fun(connector, devUser, devPass, mSess, 0);
				}
				else{
					Message m=new Message();
		        	m.what=1002;
		        	m.arg1=result;
		        	view_setResule_Ex.add3_handler.sendMessage(m);
				}
			}
		}
	};
	/**
	 * na maps net_type to the parsed Netif. ParesJson fills it, setWriedNettype and
	 * setWrielessNettype read it, and onStop clears it.
	 */
	PpviewClientInterface onvif_c2s=PpviewClientInterface.getInstance();
	Netif_Array_Ex na=Netif_Array_Ex.getInstance();
	PpviewClientInterface.OnDevNetIfCallbackListener m_dev_netif_callback=new PpviewClientInterface.OnDevNetIfCallbackListener()
	{
		@Override
		public void on_set_dev_netif_callback(int nResult)
		{
			Log.i("info", "activity_set_network_Ex      on_set_dev_netif      nResult="+nResult);
			onvif_c2s.stopsetnetifsettings();
			Message m=new Message();
			m.what=2002;
			m.arg1=nResult;
			handler_set_network.sendMessage(m);
		}
		@Override
		public void on_get_dev_netif_callback(int nResult, String netinfojson)
		{
			Log.i("info", "activity_set_network_Ex      on_get_dev_netif      nResult="+nResult);
			onvif_c2s.stopgetnetifsettings();
			Message m=new Message();
			m.what=2001;
			m.arg1=nResult;
			m.obj=netinfojson;
			handler_set_network.sendMessage(m);
		}
	};

	
	/**
	 * Null whenever no waiting dialog is open. dismissDialog and the back key both check this
	 * before acting.
	 */
	private ProgressDialog MyWaitingDialog=null;
		
	/**
	 * Read from the intent extra keyed by TAG. In ParesJson, wired interfaces are offered only
	 * when this equals "ADAPTER".
	 */
	private String ifGoneWired="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_network);
		Intent i=getIntent();		
		if(i!=null){
			ifGoneWired=i.getStringExtra(TAG);
			Item_LAN_Ex m_item=(Item_LAN_Ex)i.getSerializableExtra("item");
			if(m_item!=null){
				devId=m_item.DevId;
				devIp=m_item.ip;
			}
		}
		init();
		handler_set_network=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Message codes: 0 finishes; 1–4 switch pages; 102 and 103 set the Wi-Fi choice;
				// 1000–1003 set the type or mode; 2000 shows the dialog; 2001 and 2002 carry get
				// and set results; 3001 carries search results.
				switch(msg.what){
				case 0:
					doFinish();
					break;
				case 1:
					to1();
					break;
				case 2:
					to2();
					break;
				case 3:
					// Shows the apply page, then sends the JSON from msg.obj with the stored
					// credentials to devIp.
					to3();
					String strJson=(String) msg.obj;
					Log.i("info", "activity_set_network_Ex    setnetifsettings");
					onvif_c2s.setnetifsettings(devUser, devPass, devIp, strJson);
					break;
				case 4:
					to4();
					break;
				case 102:
					// Keeps the chosen Wi-Fi item in AddDeviceActivity_Ex.iw so other code can
					// read it, and shows its SSID on page two.
					AddDeviceActivity_Ex.iw=(item_wifi_Ex) msg.obj;
					vl2.setTextWifi(AddDeviceActivity_Ex.iw.ssid);
					break;					
				case 103:
					vl3.setWrielessName((String) msg.obj);
					break;
				case SETWRIED:
					WriedOrWrieless=SETWRIED;
					vl3.showWried();
					break;
				case SETWRIELESS:
					WriedOrWrieless=SETWRIELESS;
					vl3.showWrieless();
				case SETAUTOMATIC:
					ManualOrAutomatic=SETAUTOMATIC;
					break;
				case SETMANUAL:
					ManualOrAutomatic=SETMANUAL;
					break;
				case 2000:
					showWaitingDialog((String) msg.obj);//2000 进度框
					break;
				case 2001:	
					// The waiting dialog from message 2000 is closed first. A code of 200 parses
					// the reply and moves to page two; any other code shows a toast.
					dismissDialog();//2001  请求netif结果
					int nresult=msg.arg1;
					if(nresult==200){
						ParesJson((String) msg.obj);
						to2();
					}else{
						showFailMessage(nresult);
					}
					break;
				case 2002:
					// On success, a wired setup shows the OK button at once. A wireless setup
					// starts vl3's search and count timers and offers the system Wi-Fi settings.
					// Any other code shows the failure text on page three.
					if(msg.arg1==200){
						//开始设置
						vl3.showSetOk();
						if(WriedOrWrieless==SETWRIED){//有线
							vl3.showOkBtn();
						}else if(WriedOrWrieless==SETWRIELESS){// 无线
							vl3.startSearchTimer();
							vl3.startCountTimer();
							showOpenWifiDialog();
						}
					}else{ //设置失败
						vl3.setFailInformation(msg.arg1);
						vl3.showSetFail();
					}
					break;
				case 3001:
					String mJson=(String) msg.obj;
				    // If the search list contains devId, ifSearchDev updates devIp and the OK
				    // button appears. The break inside the if leaves the switch. With a null or
				    // empty list, or no match, the search timer is started again.
				    ArrayList<c2s_searchDev.Dev> m_set=AddDevHelper.getInstance(Activity_Set_Network_Ex.this).getSearchDevJson(mJson);
					if(m_set!=null&&m_set.size()>0){
						if(ifSearchDev(m_set)){
							vl3.showOkBtn();
							break;
						}
					}
					vl3.startSearchTimer();
				}
				super.handleMessage(msg);	
			}
		};
	}

	static  public Handler handler_set_network=null;

	/**
	 * The addView order below fixes the child indexes used by to1–to4.
	 */
	private void init(){
		vl1=new view_lan1_Ex(this);
		vl2=new view_lan2_Ex(this);
		vl3=new view_lan3_Ex(this);
		vs=new view_setResule_Ex(this);
		
		activity_set_network_vf=(ViewFlipper) findViewById(R.id.activity_set_network_vf);
		activity_set_network_vf.addView(vl1.getView());
		activity_set_network_vf.addView(vl2.getView());
		activity_set_network_vf.addView(vl3.getView());
		activity_set_network_vf.addView(vs.getView());
		
	}
	 @Override
	protected void onResume() {
		// These callbacks are registered on every resume. onPause removes the connect callback and
		// releases any held connection.
		onvif_c2s.setOnDevNetIfCallback(m_dev_netif_callback);
		onvif_c2s.setOnC2DCallback(onC2DCallbackListener);
		onvif_c2s.setOndevConnectCallback(onMessageCallback);
		super.onResume();
	}
    
	private void doFinish(){
		finish();
	}
	private void to1(){
		activity_set_network_vf.setDisplayedChild(0);
	}
	private void to2(){
		activity_set_network_vf.setDisplayedChild(1);
	}
	private void to3(){
		activity_set_network_vf.setDisplayedChild(2);
	}
	private void to4(){
		activity_set_network_vf.setDisplayedChild(3);
	}
	private void showWaitingDialog(String title){
		  // Builds a new dialog on each call and keeps it in MyWaitingDialog for dismissDialog and
		  // the back key.
		  MyWaitingDialog=new ProgressDialog(this);
		  MyWaitingDialog.setMessage(title);
		  MyWaitingDialog.show();
	}
	private void dismissDialog(){
		if(MyWaitingDialog!=null){
			MyWaitingDialog.dismiss();
			MyWaitingDialog=null;
		}
	}
	private void showFailMessage(int failCode){
		// Starts from the add_info_three text and adds specific text for 414, 500, 404 and 203.
		// Any other code is appended as a number, so 401 gives the prefix followed by "401".
		String str=getResources().getString(R.string.add_info_three);
		if(failCode==414){
			str+=getResources().getString(R.string.get_netif414);
		}else if(failCode==500){
			str+=getResources().getString(R.string.get_netif500);
		}else if(failCode==404){
			str+=getResources().getString(R.string.get_netif404);
		}else if(failCode==203){
			str+=getResources().getString(R.string.get_netif203);
		}else{
			str+=failCode;
		}
		showToast(str);
	}
	
	private void setWriedNettype(int nettype){
		// Shows na's entry for this type on page two. WIREDIP selects manual and sets NETTYPE to
		// 1, and WIREDDHCP selects automatic and sets it to 2. Any other value leaves NETTYPE
		// unchanged, but the wired section still becomes visible.
		Log.i(TAG, "setWriedNettype    nettype="+nettype);
		vl2.setWriedNetwork(na.getValue(nettype));
		if(nettype==WIREDIP){
			vl2.SetManully();
			NETTYPE=1;
		}else if(nettype==WIREDDHCP){
			vl2.SetAutomatically();
			NETTYPE=2;
		}
		vl2.WiredVisible();
	}
	private void setWrielessNettype(int nettype){
		// The wireless counterpart sets NETTYPE to 3 or 4 and makes no manual or automatic choice
		// here.
		Log.i(TAG, "setWrielessNettype    nettype="+nettype);
		vl2.setWrielessNetwork(na.getValue(nettype));
		if(nettype==WIRELESSIP){			
			NETTYPE=3;
		}else if(nettype==WIRELESSDHCP){
			NETTYPE=4;
		}
		vl2.WirelessVisible();
	}
	private void ParesJson(String strJson){
		// Stores each interface in na by net_type, hides both sections, then re-shows only the
		// types present. Example: with types 2 and 4 in that order and ifGoneWired set to
		// "ADAPTER", both sections are shown and NETTYPE ends at 4. An empty list leaves the
		// sections unchanged.
		Gson gson=new GsonBuilder().create();
		c2d_get_netif_settings netifs=gson.fromJson(strJson, c2d_get_netif_settings.class);
		int mySize=0;
		if(netifs!=null){
			mySize=netifs.netifs.size();
			for(int i=0;i<mySize;i++){
				na.addValue(netifs.netifs.get(i).net_type,(netifs.netifs.get(i)));
			}
			if(mySize>0){
				vl2.WirelessGone();
				vl2.WiredGone();
				for(Netif n:netifs.netifs){
					if(n.net_type==WIRELESSIP||n.net_type==WIRELESSDHCP){
						setWrielessNettype(n.net_type);
					}
					if(ifGoneWired.equals("ADAPTER")){
						if(n.net_type==WIREDIP||n.net_type==WIREDDHCP){
							setWriedNettype(n.net_type);
						}					
					}
				}
			}
		}
	}
	
	private void showToast(String str){
		Toast.makeText(Activity_Set_Network_Ex.this, str,Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Returning true means the back key was consumed here.
			switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				// The first back press only closes an open waiting dialog, and the next one
				// finishes. Every other key goes to the default handling.
				if(MyWaitingDialog!=null){
					MyWaitingDialog.dismiss();
					MyWaitingDialog=null;
					break;
				}
				finish();
				break;
			default:
				return super.onKeyDown(keyCode, event);
			}
		return true;
	}
	
	 @Override
	protected void onPause() {
		 // Releases the device connection when one is held, then stops listening for connect
		 // events.
		 if(myConnector!=0){
			 onvif_c2s.releaseConnect(myConnector);
		 }
		 onvif_c2s.removeOndevConnectCallback(onMessageCallback);
		 super.onPause();
	}
	
	 @Override
	protected void onStop() {
		// Clears the interface map so the next parse does not mix in entries from this run.
		na.clearMap();
		super.onStop();
	}
	 
	 @Override
	protected void onDestroy() {
		// Unregisters page two and cancels page three's timers, so nothing fires after the
		// activity is gone.
		if(vl2!=null){
			vl2.unRegister();
		}
		if(vl3!=null){
			vl3.cancleSearchTimer();
			vl3.cancleCountTimer();
		}
		super.onDestroy();
	}
	private boolean ifSearchDev(ArrayList<c2s_searchDev.Dev> strSet){
		// Scans the list in order and skips null entries. The first device whose dev_id equals
		// devId supplies its ip as the new devIp, which later requests then target.
		c2s_searchDev.Dev sd;
		int setSize=strSet.size();
		Log.i("info", "activity_set_network_Ex      hashsize="+setSize);
		if(setSize>0){
			for(int i1=0;i1<setSize;i1++){
			    sd=strSet.get(i1);
				if(sd!=null){
					if(sd.dev_id.equals(devId)){
						devIp=sd.ip;
						return true;
					}
				}
			}
		}
		return false;
	}
	
	private void showOpenWifiDialog(){
		// The positive button opens the system Wi-Fi settings; cancel only closes the dialog.
		new AlertDialog.Builder(this)
	      .setTitle(R.string.set_wifi_message)
		  .setPositiveButton(getText(R.string.set_wifi), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				}
		})
		.setNegativeButton(getText(android.R.string.cancel), null)
		.show();
	}
			
}
