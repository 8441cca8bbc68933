/*
 * First wizard page, where the user enters the network name and password. In account mode the SSID
 * field is filled from the phone's hotspot configuration when the hotspot is on. Otherwise it is
 * filled from the SSID recorded by the matching add-device screen. Next saves the trimmed name and
 * password into SetSmartWifiActivity's static fields, hides the keyboard and posts message 2 so
 * the host flips to the connecting page. Back posts 0, which closes the host.
 */
package com.obmevel.add_device.setwifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.MelneBex.view_dev_manager_ex.addDevice.AddDeviceActivity_Ex;
import com.obmevel.add_device.AddDeviceActivity;
import com.obmevel.add_device.lan.wifitool.WifiHostBiz;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.view_more.SaveParammeter;

public class view_setwifi1 {
	private static final String TAG = "view_setwifi1";
	private Context m_Context = null;
	private EditText setwifi1_et_network;
	private EditText setwifi1_et_pass;
	private Button setwifi1_btn_next;
	private View m_view = null;
	private Button setwifi1_back;
	
	SaveParammeter sp = SaveParammeter.getInstance();
	
	public view_setwifi1(Context context, String devid) {
		m_Context = context;
		m_view = LayoutInflater.from(m_Context).inflate(R.layout.view_setwifi1, null);
		TextView devidText = (TextView)m_view.findViewById(R.id.setwifi1_devid);
		devidText.setText(devid);
		initView();
	}

	public View getView() {
		return m_view;
	}

	private void initView() {
		setwifi1_back = (Button)m_view.findViewById(R.id.setwifi1_back);
		setwifi1_back.setOnClickListener(BtnBackClick);
		
		setwifi1_btn_next = (Button)m_view.findViewById(R.id.setwifi1_btn_next);
		// Both buttons share one listener that dispatches on the clicked view's id.
		setwifi1_btn_next.setOnClickListener(BtnBackClick);
		setwifi1_et_network = (EditText)m_view.findViewById(R.id.setwifi1_et_network);
		if(sp.isAccount()){
			WifiHostBiz wifiHostBiz = new WifiHostBiz(m_Context);
			if(wifiHostBiz.isWifiApEnabled()){
				WifiConfiguration wifiConf = wifiHostBiz.getWifiApConfiguration();
				setwifi1_et_network.setText(wifiConf.SSID);
			}else{
				setwifi1_et_network.setText(AddDeviceActivity.wifi_ssid);
			}
		}else{
			setwifi1_et_network.setText(AddDeviceActivity_Ex.wifi_ssid);
		}
		
		// The field stays editable, so the prefilled SSID can be overwritten before Next.
		setwifi1_et_network.setEnabled(true);	
		setwifi1_et_pass = (EditText)m_view.findViewById(R.id.setwifi1_et_pass);
	}

	View.OnClickListener BtnBackClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.setwifi1_back:
				// The host creates SetWifi_Handler in onCreate right after building this page, so
				// it exists by the time a click arrives.
				SetSmartWifiActivity.SetWifi_Handler.sendEmptyMessage(0);
				break;
			case R.id.setwifi1_btn_next:
				doNext();
				break;
			}
		}
		
	};

	private void doNext() {
		// Values are stored before message 2 is posted because the next page's doWifiConfig reads
		// these static fields when its retry starts.
		SetSmartWifiActivity.wifiName = setwifi1_et_network.getText().toString().trim();
		SetSmartWifiActivity.wifiPass = setwifi1_et_pass.getText().toString().trim();
		closeKeybroud(setwifi1_et_pass);
		
		try {
			// Blocks the UI thread for 100 ms after asking the keyboard to hide, before the page
			// change is requested.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		SetSmartWifiActivity.SetWifi_Handler.sendEmptyMessage(2);
	}
	
	private void closeKeybroud(View v){
		InputMethodManager imm = (InputMethodManager)m_Context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The hide request is only made when an input method is active.
		if(imm.isActive())
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
