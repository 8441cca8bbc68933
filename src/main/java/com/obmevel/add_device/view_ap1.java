package com.obmevel.add_device;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obmevel.p2ponvif_professional.R;
import com.obmevel.tool.ToastUtils;

/**
 * First page of the AP-mode setup (layout view_setap1): the device id and its login, with which
 * SetApActivity reads the device's network settings.
 */
public class view_ap1 implements View.OnClickListener {

	private SetApActivity mParent;
	private View mView;
	private Context mContext;
	private EditText etUser;
	private EditText etPass;

	public view_ap1(SetApActivity parent, Context contexts) {
		mParent = parent;
		mContext = contexts;
		mView = View.inflate(mContext, R.layout.view_setap1, null);
		((TextView) mView.findViewById(R.id.setap1_devid)).setText(mParent.getDevId());
		etUser = (EditText) mView.findViewById(R.id.setap1_user);
		etUser.setText("admin");
		etPass = (EditText) mView.findViewById(R.id.setap1_pass);
		mView.findViewById(R.id.btn_return).setOnClickListener(this);
		mView.findViewById(R.id.btn_setap1_next).setOnClickListener(this);
	}

	public View getmView() {
		return mView;
	}

	public void setDevicePass(String pass) {
		etPass.setText(pass);
	}

	/** An empty user name is refused; an empty password is passed on. */
	public void doLoginDevice() {
		String user = etUser.getText().toString().trim();
		if (TextUtils.isEmpty(user)) {
			ToastUtils.show(mContext, R.string.devname_not_null);
			return;
		}
		mParent.doGetDeviceNetifes(user, etPass.getText().toString().trim());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			mParent.doFinish();
			break;
		case R.id.btn_setap1_next:
			doLoginDevice();
			break;
		}
	}
}
