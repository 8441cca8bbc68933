/*
 * Turns the phone's current Wi-Fi network name and a typed password into a QR code in the standard
 * Wi-Fi format. The network name is read once when the screen is created, and each press of OK
 * encodes it. A new bitmap replaces the old one, and the old one is recycled first and again on
 * destroy.
 */
package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.obmevel.add_device.lan.wifitool.WifiTester1;
import com.obmevel.tool.ToastUtils;
import com.zxing.encoding.EncodingHandler;

public class InstanceCode extends Activity implements View.OnClickListener{
	
	private static final String TAG = InstanceCode.class.getSimpleName();
	
	private Context myContext = null;
	
	private Bitmap bm = null;
	private EditText etWifiPass;
	private TextView wifiName;
	private ImageView codeImg;
	private WifiTester1 myWifi = null;
	
	private String strWifiName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instance_code);
		myContext =this;
		init();
		initWifi();
	}
	
	private void init(){
		wifiName = (TextView) findViewById(R.id.tv_wifi_name);
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.code_btn_ok).setOnClickListener(this);
		etWifiPass = (EditText) findViewById(R.id.et_wifi_pass);
		codeImg = (ImageView) findViewById(R.id.code_img);
	}

	@Override
	protected void onDestroy() {
		recycleBitmap();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.code_btn_ok:
			doInstance();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns null when there is no helper or when WLAN is off; in the second case it also shows a
	 * toast and a "no wifi" label.
	 */
	private String getWifiInfo(){
		if(null==myWifi) return null;
		if(!myWifi.ifOpenWlan()){
			ToastUtils.showShort((Activity)myContext, R.string.wlan_not_open);
			wifiName.setText(R.string.no_wifi);
			return null;
		}
		return myWifi.getMyWifi();
	}
	
	private void initWifi(){
		if(null==myWifi) myWifi = new WifiTester1(myContext);
		// Read only here, so turning Wi-Fi on later does not refresh it until the screen is
		// reopened.
		strWifiName = getWifiInfo();
		if(!TextUtils.isEmpty(strWifiName))
			wifiName.setText(strWifiName);
	}
	
	private void doInstance(){
		// An empty password is still encoded, giving "P:;;".
		String pass = etWifiPass.getText().toString().trim();
		// With no network name, pressing OK does nothing and gives no message.
		if(TextUtils.isEmpty(strWifiName)){
			return;
		}
        try {
        	// Frees the previous code before building a new one so bitmaps do not pile up.
        	recycleBitmap();
			// For a network named a;b with password p1 the text is WIFI:S:a\;b;T:;P:p1;; and it is
			// drawn as a 320-pixel code.
			bm = EncodingHandler.createQRCode("WIFI:S:" + escapeWifi(strWifiName) + ";T:;P:" + escapeWifi(pass) + ";;", 320);
			if(null!=bm){
				codeImg.setImageBitmap(bm);
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	
	private void recycleBitmap(){
		// Checking isRecycled keeps a second recycle, from doInstance then onDestroy, from acting
		// on a freed bitmap.
		if(null!=bm&&!bm.isRecycled())
			bm.recycle();
	}
	
	/**
	 * Puts a backslash before each backslash, semicolon, comma or colon, so "x:y" becomes "x\:y"
	 * and the separators of the Wi-Fi string stay unambiguous.
	 */
	public static String escapeWifi(String s){
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<s.length();i++){
			char c = s.charAt(i);
			if(c=='\\'||c==';'||c==','||c==':') sb.append('\\');
			sb.append(c);
		}
		return sb.toString();
	}

}
