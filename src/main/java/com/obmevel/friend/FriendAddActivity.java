/*
 * Sends a friend or blacklist request for a user name that is typed in or filled in from a scan
 * result. The ISADDBLACK intent extra picks the mode; blacklist mode sets a different title and
 * hides the scan-code layout. Confirm checks the name with FriendArray, sends the relation request
 * and shows a progress dialog. The screen closes only when other code sends RETURN to the static
 * handler.
 */
package com.obmevel.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obmevel.p2ponvif_professional.R;
import com.obmevel.tool.HandlerUtils;
import com.obmevel.tool.ProgressDialogUtil;
import com.obmevel.view_more.SaveParammeter;
import com.zxing.activity.CaptureActivity;

import vv.ppview.PpviewClientInterface;

public class FriendAddActivity extends Activity {

	private Context mContext = this;
	private ImageButton btn_back;
	private TextView btn_sure;
	private EditText et_name;
	private TextView title;
	private boolean isAddBlack = false;
	/**
	 * Message code to which the handler responds by cancelling the progress dialog and finishing.
	 */
	public final static int RETURN = 1;

	/**
	 * Static so other classes can reach the live screen; ownHandler keeps this instance's handler
	 * so onDestroy can pass both to HandlerUtils.release and store what it returns.
	 */
	public static Handler handler;
	private Handler ownHandler;

	private FriendArray fa = FriendArray.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_add);
		isAddBlack = getIntent().getBooleanExtra("ISADDBLACK", false);
		init();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// The dialog is cancelled for every message, not only for RETURN.
				ProgressDialogUtil.getInstance().cancleDialog();
				super.handleMessage(msg);
				switch (msg.what) {
				case RETURN:
					ProgressDialogUtil.getInstance().cancleDialog();
					finish();
					break;
				}
			};
		};
		ownHandler = handler;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler = HandlerUtils.release(handler, ownHandler);
	}

	private void init() {
		title = (TextView) findViewById(cn.pedant.SweetAlert.R.id.title);
		if (isAddBlack) {
			title.setText(R.string.friend_add_black);
			findViewById(R.id.friend_code_layout).setVisibility(View.GONE);
		} else {
			title.setText(R.string.friend_add_friend);
		}
		btn_back = (ImageButton) findViewById(R.id.btn_return);
		btn_sure = (TextView) findViewById(R.id.btn_sure);
		et_name = (EditText) findViewById(R.id.friend_add_edit);
		btn_back.setOnClickListener(onClickListener);
		btn_sure.setOnClickListener(onClickListener);
		findViewById(R.id.friend_add_code).setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_return: {
				finish();
			}
				break;
			case R.id.btn_sure: {
				String strName = et_name.getText().toString().trim();
				// An empty or all-blank name does nothing.
				if (strName != null && !"".equals(strName)) {

					// 1 adds a friend, 2 adds to the blacklist
					int doingAdd = 1;
					if (isAddBlack) {
						doingAdd = 2;
					}
					if (doingAdd == 1) {
						// When the FriendArray check returns false, break leaves the switch before
						// any request is sent.
						if (!fa.checkIfAddFriend(strName)) {
							break;
						}
					} else {
						if (!fa.checkIfAddBlack(strName)) {
							break;
						}
					}
					onvif_c2s.c2s_add_user_relation_fun(sp.getStrUserName(), sp.getStrUserPass(), strName, doingAdd);
					ProgressDialogUtil.getInstance().showDialog(mContext, getString(R.string.doing));
				}
			}
				break;
			case R.id.friend_add_code: {
				Intent openCameraIntent = new Intent(mContext, CaptureActivity.class);
				// Request code 0 is what onActivityResult matches before copying the scanned text.
				startActivityForResult(openCameraIntent, 0);
			}

				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Assumes a successful scan returns an Intent whose extras hold the text under "result".
		if (requestCode == 0 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			et_name.setText(scanResult);
		}
	}

	private PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();
	private SaveParammeter sp = SaveParammeter.getInstance();

}
