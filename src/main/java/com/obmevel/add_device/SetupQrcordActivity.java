/*
 * Collects the network name and password for the camera. When Wi-Fi is on, the name is prefilled
 * from the phone's current network through WifiTester1. On Next, both go as extras ssid and pass
 * to SetupQrcordActivity2, and this screen finishes so Back skips it.
 */
package com.obmevel.add_device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obmevel.add_device.lan.wifitool.WifiTester1;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.tool.ToastUtils;

/**
 * QR code setup, first step: the Wi-Fi network (name, prefilled with the phone's, and password)
 * that the camera is to join. SetupQrcordActivity2 shows it as a QR code.
 */
public class SetupQrcordActivity extends Activity implements View.OnClickListener {
	private EditText qrcord_et_ssid, qrcord_et_pass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup_qrcord);
		qrcord_et_ssid = (EditText) findViewById(R.id.qrcord_et_ssid);
		qrcord_et_pass = (EditText) findViewById(R.id.qrcord_et_pass);
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.qrcord_btn_next).setOnClickListener(this);
		WifiTester1 myWifi = new WifiTester1(this);
		// With Wi-Fi off the name is left blank to be typed. getMyWifi may also return an empty
		// string when the SSID is unknown.
		if (myWifi.ifOpenWlan()) {
			qrcord_et_ssid.setText(myWifi.getMyWifi());
		} else {
			ToastUtils.showShort(this, R.string.wlan_not_open);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.qrcord_btn_next:
			String ssid = qrcord_et_ssid.getText().toString().trim();
			// Only the name must be non-empty after trimming; an empty password is passed on as it
			// is.
			if (TextUtils.isEmpty(ssid)) {
				ToastUtils.showShort(this, R.string.qrcord_ssid_empty);
				break;
			}
			Intent intent = new Intent(this, SetupQrcordActivity2.class);
			intent.putExtra("ssid", ssid);
			intent.putExtra("pass", qrcord_et_pass.getText().toString().trim());
			startActivity(intent);
			finish();
			break;
		}
	}
}
