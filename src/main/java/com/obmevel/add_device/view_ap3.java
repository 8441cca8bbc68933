/*
 * Third page of the SetApActivity flow, reporting the outcome of setting a device's network and
 * offering to finish or to add the device. SetApActivity drives it through setInfo with a
 * SetDeviceNetifType state, and the page calls back into the parent to finish or to connect. The
 * complete button gets a listener only from setInfo, so it does nothing until a success or failure
 * is reported.
 */
package com.obmevel.add_device;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmevel.p2ponvif_professional.R;
import com.obmevel.tool.ProgressDialogUtil;

public class view_ap3 implements View.OnClickListener {

	private SetApActivity mParent;
	private View mView;
	private Context mContext;
	private Button btnComplete;
	private LinearLayout linearLayoutWait;
	private TextView textInfo;
	private TextView textInfo2;
	private ProgressBar progressbar;

	public view_ap3(SetApActivity parent, Context contexts) {
		mParent = parent;
		mContext = contexts;
		mView = View.inflate(mContext, R.layout.view_setap3, null);
		init();
	}

	public View getmView() {
		return mView;
	}

	private void init() {
		initMenu();
		btnComplete = (Button) mView.findViewById(R.id.btn_setap3_complete);
		mView.findViewById(R.id.btn_setap3_add).setOnClickListener(this);
		textInfo = (TextView) mView.findViewById(R.id.connector_info);
		textInfo2 = (TextView) mView.findViewById(R.id.text_info2);
		linearLayoutWait = (LinearLayout) mView.findViewById(R.id.ll_wait);
		progressbar = (ProgressBar) mView.findViewById(R.id.progressbar);
	}

	private void initMenu() {
		mView.findViewById(R.id.btn_return).setOnClickListener(this);
	}

	/**
	 * SETTING shows the spinner and detaches the complete button. FAIL keeps the wait area but
	 * hides the spinner and shows the step text. Any other type changes nothing.
	 */
	public void setInfo(SetApActivity.SetDeviceNetifType type) {
		if (type == SetApActivity.SetDeviceNetifType.SETTING) {
			linearLayoutWait.setVisibility(View.VISIBLE);
			progressbar.setVisibility(View.VISIBLE);
			textInfo2.setText(R.string.add_device_apreboot);
			textInfo.setVisibility(View.INVISIBLE);
			btnComplete.setOnClickListener(null);
		} else if (type == SetApActivity.SetDeviceNetifType.SUCESS) {

			linearLayoutWait.setVisibility(View.GONE);
			textInfo.setVisibility(View.VISIBLE);
			textInfo.setText(R.string.add_device_apnetsucc);
			btnComplete.setOnClickListener(this);
		} else if (type == SetApActivity.SetDeviceNetifType.FAIL) {
			linearLayoutWait.setVisibility(View.VISIBLE);
			progressbar.setVisibility(View.GONE);
			textInfo.setVisibility(View.VISIBLE);
			textInfo.setText(R.string.add_device_apnetfaild);

			textInfo2.setText(R.string.step);
			btnComplete.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Return and complete both end the flow through the parent.
		case R.id.btn_return:
			mParent.doFinish();
			break;
		case R.id.btn_setap3_complete:
			mParent.doFinish();
			break;
		case R.id.btn_setap3_add:
			doAddDevice();
			break;
		}
	}

	private void doAddDevice() {
		// Shows a progress dialog before asking the parent to create a connector; nothing in this
		// class dismisses it.
		ProgressDialogUtil.getInstance().showDialog(mContext, mContext.getResources().getString(R.string.please_wait),
				false);
		mParent.createConnector();
	}

}
