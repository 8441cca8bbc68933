package com.obmevel.add_device;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obmevel.add_device.lan.gsonclass.Netif;
import com.obmevel.add_device.lan.wifitool.wifiInfo;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.tool.StaticConstant;
import com.obmevel.tool.ToastUtils;

/**
 * Second page of the AP-mode setup (layout view_setap2): the router network the device is to
 * join and its password. Next writes them into the device's wireless interface and sends it.
 */
public class view_ap2 implements View.OnClickListener {

	private SetApActivity mParent;
	private View mView;
	private Context mContext;
	private TextView textSsid;
	private EditText etPass;
	/** The wireless interface the device reported, changed and sent back on Next. */
	private Netif myWrielessNetif = null;

	public view_ap2(SetApActivity parent, Context contexts) {
		mParent = parent;
		mContext = contexts;
		mView = View.inflate(mContext, R.layout.view_setap2, null);
		textSsid = (TextView) mView.findViewById(R.id.setap2_ssid);
		etPass = (EditText) mView.findViewById(R.id.setap2_pass);
		mView.findViewById(R.id.btn_return).setOnClickListener(this);
		mView.findViewById(R.id.btn_setap2_search).setOnClickListener(this);
		mView.findViewById(R.id.btn_setap2_next).setOnClickListener(this);
	}

	public View getmView() {
		return mView;
	}

	public void setWifiSsid(String ssid) {
		textSsid.setText(ssid);
	}

	public void setMyWrielessNetif(Netif netif) {
		myWrielessNetif = netif;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			mParent.pageTo(SetApActivity.INDEX1);
			break;
		case R.id.btn_setap2_search:
			mParent.doSearchWifi();
			break;
		case R.id.btn_setap2_next:
			doNext();
			break;
		}
	}

	/** Wireless with DHCP on the chosen router; refused while no router is chosen. */
	private void doNext() {
		wifiInfo wi = mParent.getmWifiInfo();
		if (wi == null) {
			ToastUtils.show(mContext, R.string.please_set_up_wireless_access_points);
			return;
		}
		String pass = etPass.getText().toString().trim();
		Netif n = myWrielessNetif != null ? myWrielessNetif : new Netif();
		n.dev_id = mParent.getDevId();
		n.ssid = wi.ssid;
		n.secu_mode = wi.secu_mode;
		n.secu_algo = wi.secu_algo;
		n.secu_psk_pass = pass;
		n.mode = 1;
		n.net_type = StaticConstant.WIRELESSDHCP;
		n.dns_dhcp = 1;
		mParent.setMyWifiPass(pass);
		mParent.pageTo(SetApActivity.INDEX3);
		mParent.doSetDeviceNetif(new Gson().toJson(n));
	}
}
