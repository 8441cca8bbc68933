/*
 * Builds and drives a page where the user enters a device's network settings, either a wired
 * address set or a Wi-Fi access point with its password. The constructor inflates the layout and
 * attaches two click listeners. These switch between the wired and wireless panels and between
 * automatic and manual addressing, and they handle back, step and Next. Each outcome goes to
 * Activity_Set_Network as a code sent through its static handler, and the mode choices are shared
 * through its static fields ManualOrAutomatic, WriedOrWrieless and devId. setWriedNetwork or
 * setWrielessNetwork must supply a Netif before Next or the addressing choice writes into it, and
 * Next turns that Netif into JSON with Gson and posts it.
 */
package com.obmevel.add_device.lan.setview;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obmevel.add_device.AddDeviceActivity;
import com.obmevel.add_device.lan.gsonclass.Netif;
import com.obmevel.add_device.lan.wifitool.WifiTester1;
import com.obmevel.p2ponvif_professional.R;

public class view_lan2 {

	private Context m_context;
    private View m_view;
    private static final String TAG="view_lan2";
      
    private Button view_lan2_back;
    private TextView view_lan2_title;
    
    private LinearLayout view_lan2_ll_wired;
    private LinearLayout view_lan2_ll_wireless;
    
    private TextView view_lan2_text_automatically;
    private TextView view_lan2_text_manually;
    private ScrollView view_lan2_sv_wired;
    
    private ScrollView view_lan2_wireless;
    private ImageButton view_lan2_btn_search;
    private TextView view_lan2_text_search;
    private EditText view_lan2_network_pass;
    
    private Button view_lan2_btn_next;
    private Button view_lan2_btn_step;
    
    /**
     * Routes clicks from the wired and wireless tabs and from the automatic and manual labels; any
     * other id is ignored.
     */
    View.OnClickListener TextClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.view_lan2_ll_wired:
				setWried();
				break;
			case R.id.view_lan2_ll_wireless:
				setWrieless();
				break;
			case R.id.view_lan2_text_automatically:
				SetAutomatically();
				break;
			case R.id.view_lan2_text_manually:
				SetManully();
				break;
			}
		}
	};
    
	/**
	 * Back sends handler code 0 and the step button sends code 1. Search starts a Wi-Fi scan, and
	 * Next checks the form and posts the settings.
	 */
	View.OnClickListener BtnClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.view_lan2_back:
					doFinish();
					break;
				case R.id.view_lan2_btn_search:
					doSearch();
					break;
				case R.id.view_lan2_btn_step:
					doBack();
					break;
				case R.id.view_lan2_btn_next:
					doNext();
					break;

				default:
					break;
				}
			}
		};
		
	private EditText view_lan2_ip_address;
	private EditText view_lan2_subnet;
	private EditText view_lan2_gateway;
	private EditText view_lan2_pdns;
	private EditText view_lan2_sdns;
	/**
	 * Holds the trimmed password from the last wireless Next, and stays empty until that runs.
	 */
	private String wifiPass="";
    public String getWifiPass() {
		return wifiPass;
	}

	/**
	 * Both Netif objects come from the setters below and are then edited in place by Next and by
	 * the automatic/manual choice.
	 */
	private Netif myWriedNetif=null;
    private Netif myWrielessNetif=null;
    private WifiTester1 myWifi;
    /**
     * Holds the JSON built by the latest Next press. It is reset to null at the start of each
     * press, so a failed check does not resend an earlier result.
     */
    private String myJson=null;
     
	public view_lan2(Context context) {
		this.m_context=context;
		// Created before init, because initWrieless asks it for the name of the current Wi-Fi.
		myWifi=new WifiTester1(context);
		myWifi.setActivityId(1);
		init();
	}

	private void init() {
		// Inflated without a parent; the owner gets the view through getView.
		m_view =LayoutInflater.from(m_context).inflate(R.layout.view_lan2, null);
		
		view_lan2_back=(Button)m_view.findViewById(R.id.view_lan2_back);
		view_lan2_back.setOnClickListener(BtnClick);
		
		view_lan2_title=(TextView)m_view.findViewById(R.id.view_lan2_title);
		
		view_lan2_btn_step=(Button)m_view.findViewById(R.id.view_lan2_btn_step);
		view_lan2_btn_step.setOnClickListener(BtnClick);
		view_lan2_btn_next=(Button)m_view.findViewById(R.id.view_lan2_btn_next);
		view_lan2_btn_next.setOnClickListener(BtnClick);
		view_lan2_ll_wired=(LinearLayout)m_view.findViewById(R.id.view_lan2_ll_wired);
		view_lan2_ll_wired.setOnClickListener(TextClick);
		view_lan2_ll_wireless=(LinearLayout)m_view.findViewById(R.id.view_lan2_ll_wireless);
		view_lan2_ll_wireless.setOnClickListener(TextClick);
		initWried();
		initWrieless();
	}

	private void initWried(){
		
		view_lan2_text_automatically=(TextView)m_view.findViewById(R.id.view_lan2_text_automatically);
		view_lan2_text_automatically.setOnClickListener(TextClick);
		view_lan2_text_manually=(TextView)m_view.findViewById(R.id.view_lan2_text_manually);
		view_lan2_text_manually.setOnClickListener(TextClick);
		view_lan2_sv_wired=(ScrollView)m_view.findViewById(R.id.view_lan2_sv_wired);
		view_lan2_ip_address=(EditText)m_view.findViewById(R.id.view_lan2_ip_address);
		view_lan2_subnet=(EditText)m_view.findViewById(R.id.view_lan2_subnet);
		view_lan2_gateway=(EditText)m_view.findViewById(R.id.view_lan2_gateway);
		view_lan2_pdns=(EditText)m_view.findViewById(R.id.view_lan2_pdns);
		view_lan2_sdns=(EditText)m_view.findViewById(R.id.view_lan2_sdns);
	}

	private void initWrieless(){
		view_lan2_wireless=(ScrollView)m_view.findViewById(R.id.view_lan2_wireless);
		view_lan2_btn_search=(ImageButton)m_view.findViewById(R.id.view_lan2_btn_search);
		view_lan2_btn_search.setOnClickListener(BtnClick);
		view_lan2_text_search=(TextView)m_view.findViewById(R.id.view_lan2_text_search);
		String strMyWifi;
		// An access point stored on AddDeviceActivity takes priority over the Wi-Fi the phone is
		// connected to.
		if (AddDeviceActivity.iw!=null) {
			strMyWifi =AddDeviceActivity.iw.ssid;
		}else{
			strMyWifi=myWifi.getMyWifi();
		}
		WifiTester1.ifMySearch = false;
		// An empty or null name only shows a warning; the label is still set to it.
		if (strMyWifi==null||"".equals(strMyWifi)) {
			showToast(m_context.getResources().getString(R.string.wlan_not_open));
		}
		setTextWifi(strMyWifi);
		view_lan2_network_pass=(EditText)m_view.findViewById(R.id.view_lan2_network_pass);
	}
	
	private void showToast(String titel){
		Toast.makeText(m_context,titel, Toast.LENGTH_SHORT).show();
	}
		
	public void setTextWifi(String strWifi){
		view_lan2_text_search.setText(strWifi);
	}
		
	public void setWried(){
		// Code 1000 tells the activity that the wired panel is active. The chosen tab is then
		// coloured blue, the wired form is shown and the Wi-Fi form is hidden.
		Activity_Set_Network.handler_set_network.sendEmptyMessage(1000);
		view_lan2_ll_wired.setBackgroundColor(m_context.getResources().getColor(R.color.background_blue));
		view_lan2_ll_wireless.setBackgroundColor(m_context.getResources().getColor(R.color.line_gray));
		setTitle(m_context.getResources().getString(R.string.please_enter_the_network_parameters));
		view_lan2_sv_wired.setVisibility(View.VISIBLE);
		view_lan2_wireless.setVisibility(View.GONE);
	}

	public void setWrieless(){
		Activity_Set_Network.handler_set_network.sendEmptyMessage(1001);
		view_lan2_ll_wired.setBackgroundColor(m_context.getResources().getColor(R.color.line_gray));
		view_lan2_ll_wireless.setBackgroundColor(m_context.getResources().getColor(R.color.background_blue));
		setTitle(m_context.getResources().getString(R.string.please_set_up_wireless_access_points));
		view_lan2_sv_wired.setVisibility(View.GONE);
		view_lan2_wireless.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Only hides the tab and leaves the selected panel as it is, unlike WiredVisible, which also
	 * selects wired.
	 */
	public void WiredGone(){
		view_lan2_ll_wired.setVisibility(View.GONE);
	}
	
	public void WiredVisible(){
		view_lan2_ll_wired.setVisibility(View.VISIBLE);
		setWried();
	}
	
	public void WirelessGone(){
		view_lan2_ll_wireless.setVisibility(View.GONE);
	}
	
	public void WirelessVisible(){
		view_lan2_ll_wireless.setVisibility(View.VISIBLE);
		setWrieless();
	}
	
	private void setTitle(String title){
		view_lan2_title.setText(title);
	}
	
	public void SetAutomatically(){
		// 1002 is the value doWiredNext reads as automatic. The address fields are locked and the
		// wired Netif is set to DHCP DNS, so setWriedNetwork must have supplied a non-null Netif
		// first.
		Activity_Set_Network.ManualOrAutomatic=1002;
		view_lan2_text_automatically.setBackgroundColor(m_context.getResources().getColor(R.color.orange));
		view_lan2_text_manually.setBackgroundColor(m_context.getResources().getColor(R.color.line_gray));
		setEnabledFalse();
		myWriedNetif.dns_dhcp=1;
	}
	
	public void SetManully(){
		// 1003 marks manual mode: the fields become editable and dns_dhcp is cleared on the wired
		// Netif.
		Activity_Set_Network.ManualOrAutomatic=1003;
		view_lan2_text_automatically.setBackgroundColor(m_context.getResources().getColor(R.color.line_gray));
		view_lan2_text_manually.setBackgroundColor(m_context.getResources().getColor(R.color.orange));
		setEnabledTrue();
		myWriedNetif.dns_dhcp=0;
	}
	/**
	 * Fills the same five address fields that setWriedNetwork uses, so whichever setter runs last
	 * decides what the form shows. A null Netif only clears the stored reference and leaves the
	 * fields as they were.
	 */
	public void setWrielessNetwork(Netif netif){
		myWrielessNetif=netif;
		if (myWrielessNetif!=null) {
			Log.i(TAG, "setWrielessNetwork     ip="+myWrielessNetif.ip);
			view_lan2_ip_address.setText(myWrielessNetif.ip);
			view_lan2_subnet.setText(myWrielessNetif.mask);
			view_lan2_gateway.setText(myWrielessNetif.gate);
			view_lan2_pdns.setText(myWrielessNetif.dns1);
			view_lan2_sdns.setText(myWrielessNetif.dns2);
		}
	}
	
	/**
	 * The stored reference is later rewritten by doWiredNext and by the automatic/manual choice.
	 */
	public void setWriedNetwork(Netif netif) {
		myWriedNetif = netif;
		if (myWriedNetif != null) {
			Log.i(TAG, "setWriedNetwork     ip=" + myWriedNetif.ip);
			view_lan2_ip_address.setText(myWriedNetif.ip);
			view_lan2_subnet.setText(myWriedNetif.mask);
			view_lan2_gateway.setText(myWriedNetif.gate);
			view_lan2_pdns.setText(myWriedNetif.dns1);
			view_lan2_sdns.setText(myWriedNetif.dns2);
		}
	}
	
	/**
	 * Applied in automatic mode, so the fields cannot be edited while that choice holds.
	 */
	private void setEnabledFalse() {
		view_lan2_ip_address.setEnabled(false);
		view_lan2_subnet.setEnabled(false);
		view_lan2_gateway.setEnabled(false);
		view_lan2_pdns.setEnabled(false);
		view_lan2_sdns.setEnabled(false);
	}
	
	private void setEnabledTrue(){
		view_lan2_ip_address.setEnabled(true);
		view_lan2_subnet.setEnabled(true);
		view_lan2_gateway.setEnabled(true);
		view_lan2_pdns.setEnabled(true);
		view_lan2_sdns.setEnabled(true);
	}
	
	private void doSearch(){
		// Scans only when WLAN is on; otherwise it shows the same warning as initWrieless.
		if (myWifi.ifOpenWlan()) {
			myWifi.scanWifi();
		}else {
			showToast(m_context.getResources().getString(R.string.wlan_not_open));
		}
	}
	
	/**
	 * Passes teardown to the WifiTester1 made in the constructor.
	 */
	public void unRegister(){
		if (myWifi!=null) {
			myWifi.unRegister();
		}
	}
	
	private void doFinish(){
		Activity_Set_Network.handler_set_network.sendEmptyMessage(0);
	}
	
	private void doBack() {
		Activity_Set_Network.handler_set_network
				.sendEmptyMessage(1);
	}

	private void doNext() {

		// 1000 and 1001 are the same codes setWried and setWrieless send. Any other value skips
		// both branches, and nothing is sent.
		myJson = null;
		if (Activity_Set_Network.WriedOrWrieless == 1000) {
			doWiredNext();
		} else if (Activity_Set_Network.WriedOrWrieless == 1001) {
			// The label holds the initial name or one set later through setTextWifi. It is sent
			// with code 103 before doWirelessNext posts any JSON.
			String wifiName = view_lan2_text_search.getText().toString().trim();
			setVl3Wifi(wifiName);
			doWirelessNext();
		}
		// Sent only when this Next built the JSON; a missing field keeps the page.
		if (myJson == null)
			return;
		// Code 3 carries the bare JSON, after sendmessage has already posted the same JSON with a
		// wired: or wireless: prefix under code 4555.
		Message msgJson = Message.obtain();
		msgJson.what = 3;
		msgJson.obj = myJson;
		Activity_Set_Network.handler_set_network.sendMessage(msgJson);

	}
    public View getView(){
    	return m_view;
    }
    
    /**
     * Code 103 carries the Wi-Fi name as the message object.
     */
    private void setVl3Wifi(String strWifiName){
    	Message msgWifi = new Message();
        msgWifi.what = 103;
        msgWifi.obj = strWifiName;
        Activity_Set_Network.handler_set_network.sendMessage(msgWifi);
    }

	private void doWiredNext() {
		String strIp = view_lan2_ip_address.getText().toString().trim();
		String strSubnet = view_lan2_subnet.getText().toString().trim();
		String strGatway = view_lan2_gateway.getText().toString().trim();
		String strPdns = view_lan2_pdns.getText().toString().trim();
		String strSdns = view_lan2_sdns.getText().toString().trim();
		// The checks run in the order IP, subnet, gateway. The first empty one shows its toast and
		// leaves myJson null, so doNext sends nothing; both DNS fields may be empty and go out as
		// empty strings.
		if (strIp == null || "".equals(strIp)) {
			showToast(m_context.getResources().getString(R.string.ip_not_null));
		} else if (strSubnet == null || "".equals(strSubnet)) {
			showToast(m_context.getResources().getString(R.string.subnet_not_null));
		} else if (strGatway == null || "".equals(strGatway)) {
			showToast(m_context.getResources().getString(R.string.gatway_not_null));
		} else {
			if (strPdns == null || "".equals(strPdns)) {
				strPdns = "";
			}
			if (strSdns == null || "".equals(strSdns)) {
				strSdns = "";
			}
			if (Activity_Set_Network.ManualOrAutomatic == 1002) {
				myWriedNetif.net_type = 2;// 自动
				myWriedNetif.dns_dhcp = 1;// 自动dns服务器
			} else if (Activity_Set_Network.ManualOrAutomatic == 1003) {
				myWriedNetif.net_type = 1;// 手动
				myWriedNetif.dns_dhcp = 0;// 手动dns
			}

			myWriedNetif.dev_id = Activity_Set_Network.devId;
			myWriedNetif.ip = strIp;
			myWriedNetif.mask = strSubnet;
			myWriedNetif.gate = strGatway;
			myWriedNetif.dns1 = strPdns;
			myWriedNetif.dns2 = strSdns;
			myJson = getStrJson(myWriedNetif);
			Log.i(TAG, "view_lan2     json=" + myJson);
			sendmessage("wired:" + myJson);
		}
	}
	
	/**
	 * Returns an empty string for null input; any other object is serialized by a new Gson each
	 * call.
	 */
	private String getStrJson(Object obj){
		Gson gson = null;
		String strjson="";
		if (obj!=null) {
			gson=new GsonBuilder().create();
			strjson= gson.toJson(obj);
		}
		return strjson;
	}
	
	private void doWirelessNext() {
		// Writes into the wireless Netif directly, so setWrielessNetwork must have supplied one
		// first.
		myWrielessNetif.dev_id = Activity_Set_Network.devId;
		wifiPass=view_lan2_network_pass.getText().toString().trim();
		if (AddDeviceActivity.iw!=null&&AddDeviceActivity.iw.secu_mode!=0&&TextUtils.isEmpty(wifiPass)) {
			wifiPass="";
		}
		myWrielessNetif.secu_psk_pass = wifiPass;
		// Without a stored access point, the SSID, mode and security fields keep the values the
		// Netif arrived with. Only the password, net_type 4 and DHCP DNS are set on every call.
		if (AddDeviceActivity.iw !=null) {
			myWrielessNetif.ssid = AddDeviceActivity.iw.ssid;
			myWrielessNetif.mode = 1;
			myWrielessNetif.secu_mode =  AddDeviceActivity.iw.secu_mode;
			myWrielessNetif.secu_algo =  AddDeviceActivity.iw.secu_algo;
		}
		myWrielessNetif.net_type = 4;
		myWrielessNetif.dns_dhcp=1;
		myJson = getStrJson(myWrielessNetif);
		// The JSON carries the Wi-Fi password, so only the SSID is logged
		Log.i(TAG, "view_lan2     ssid=" + myWrielessNetif.ssid);
		sendmessage("wireless:" + myJson);
	}
	
	/**
	 * Sends the prefixed text under code 4555; the leading wired: or wireless: tells the two kinds
	 * apart.
	 */
	private void sendmessage(String str){
		Message msg = Message.obtain();
		msg.what=4555;
		msg.obj =str;
		Activity_Set_Network.handler_set_network.sendMessage(msg);
	}
}
