/*
 * Shows one camera device's model, vendor and firmware and changes its password, both through
 * app.SetCamConnector. onCreate sets the two listeners and then sends the info request, tagged
 * with a random session, so only its own answer fills the text fields. setPass checks the two
 * new-password fields, keeps the new value and sends the change. The set callback stores the new
 * password on cam_item and asks MainActivity to reload its lists when the result is 200. For every
 * result it maps the code to a message.
 */
package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.MelneBex.jsonclasslocal.d2c_get_devinfo;
import com.google.gson.Gson;
import com.obmevel.tool.ProgressDialogUtil;
import com.obmevel.view_camera.listview_group_item;

import java.util.UUID;

import vv.ppview.PpviewClientInterface;

/**
 * A camera's device: its model, vendor and firmware version as the device reports them, and its
 * password, changed on the device as SetDeviceActivity changes it. Both go through the connection
 * SetCameraActivity holds (app.SetCamConnector), which stays open below this screen.
 */
public class CameraSystemActivity extends Activity {
	/**
	 * SET_CODES and SET_TEXTS are parallel: the text at an index explains the code at the same
	 * index. Both arrays must gain or lose entries together.
	 */
	private static final int[] SET_CODES = { 200, 203, 204, 408, 413, 414, 415, 416, 500, 501, 502 };
	private static final int[] SET_TEXTS = { R.string.set_200, R.string.set_203, R.string.set_204,
			R.string.set_408, R.string.set_413, R.string.set_414, R.string.set_415, R.string.set_416,
			R.string.set_500, R.string.set_501, R.string.set_502 };
	private listview_group_item cam_item;
	private VVApplication app;
	/**
	 * A new value for each instance of the screen, so an info answer for another request is
	 * ignored.
	 */
	private final String mSess = UUID.randomUUID().toString();
	/**
	 * Held until the answer comes, so cam_item takes the new password only after the device
	 * accepts it.
	 */
	private String newPass;
	private TextView text_model, text_vendor, text_firmware;
	private EditText edt_oldpass, edt_newpass, edt_newpass2;
	private Button btn_pass;
	private PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_system);
		cam_item = (listview_group_item) getIntent().getSerializableExtra("cam_item");
		((TextView) findViewById(R.id.text_devid)).setText(cam_item.m_devid);
		text_model = (TextView) findViewById(R.id.text_type);
		text_vendor = (TextView) findViewById(R.id.sys_vendor);
		text_firmware = (TextView) findViewById(R.id.cam_firmware_info);
		edt_oldpass = (EditText) findViewById(R.id.edt_old_pass);
		edt_newpass = (EditText) findViewById(R.id.edt_new_pass);
		edt_newpass2 = (EditText) findViewById(R.id.edt_new_pass_again);
		btn_pass = (Button) findViewById(R.id.setDev_btn_modify_pass);
		btn_pass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPass();
			}
		});
		findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		app = (VVApplication) getApplication();
		onvif_c2s.setOnDevSetCallback(onDevSetCallback);
		onvif_c2s.setOnC2DCallback(onC2DCallback);
		// The answer arrives in onC2DCallback, which is registered just above.
		onvif_c2s.c2d_get_devinfo_fun(app.SetCamConnector, cam_item.m_dev_user, cam_item.m_dev_pass, mSess, 0);
	}

	@Override
	protected void onResume() {
		// Single-slot listeners: set again whenever this screen comes back to the front.
		onvif_c2s.setOnC2DCallback(onC2DCallback);
		onvif_c2s.setOnDevSetCallback(onDevSetCallback);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Closes a password-change dialog that is still open when the screen goes.
		ProgressDialogUtil.getInstance().cancleDialog();
		super.onDestroy();
	}

	/** The password fields follow SetDeviceActivity's rules: an empty old one is sent as "". */
	private void setPass() {
		String oldPass = edt_oldpass.getText().toString().trim();
		String pass = edt_newpass.getText().toString().trim();
		// Either new field left blank after trimming is refused before the two are compared.
		if (pass.equals("") || edt_newpass2.getText().toString().trim().equals("")) {
			showToast(getString(R.string.new_pass_null));
		} else if (!pass.equals(edt_newpass2.getText().toString().trim())) {
			showToast(getString(R.string.pass_inconformity));
		} else {
			newPass = pass;
			ProgressDialogUtil.getInstance().showDialog(this, getString(R.string.dev_controling));
			// All fields are trimmed, so spaces around a password never reach the device.
			onvif_c2s.c2d_set_pass_fun(app.SetCamConnector, cam_item.m_dev_user, oldPass, pass, "");
		}
	}

	private void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	PpviewClientInterface.OnC2DCallbackListener onC2DCallback = new PpviewClientInterface.OnC2DCallbackListener() {
		@Override
		public void on_get_devinfo_callback(final int nResult, String sess, final String devinfo) {
			// The session is checked before switching threads, so answers to other sessions are
			// dropped at once.
			if (!mSess.equals(sess))
				return;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// On a non-200 result the code is shown and the three text fields stay blank.
					if (nResult != 200) {
						showToast(getString(R.string.add_info_three) + nResult);
						return;
					}
					d2c_get_devinfo info = new Gson().fromJson(devinfo, d2c_get_devinfo.class);
					text_model.setText(info.model);
					text_vendor.setText(info.vendor);
					text_firmware.setText(info.firmware);
				}
			});
		}

		@Override
		public void on_vv_search_dev_callback(String json) {
		}

		@Override
		public void on_create_connect_ip(long connectHandler, String devuser, String devpass, Object userTag) {
		}

		@Override
		public void on_bind_ip(int nResult, long connectHandler) {
		}
	};

	PpviewClientInterface.OnDevSetCallbackListener onDevSetCallback = new PpviewClientInterface.OnDevSetCallbackListener() {
		@Override
		public void on_setpass_callback(final int result, Object usertag) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ProgressDialogUtil.getInstance().cancleDialog();
					// Any result other than 200 leaves cam_item's password as it was and sends no
					// reload.
					if (result == 200) {
						// The device and camera lists carry the device password: MainActivity reloads them.
						cam_item.m_dev_pass = newPass;
						MainActivity.mainHandler.sendEmptyMessage(4001);
					}
					// A code missing from SET_CODES falls back to the timeout text. For example,
					// 401 shows the timeout text, while 413 shows set_413.
					String str = getString(R.string.add_info_timeout);
					for (int i = 0; i < SET_CODES.length; i++)
						if (SET_CODES[i] == result)
							str = getString(SET_TEXTS[i]);
					showToast(str);
				}
			});
		}
	};
}
