/*
 * Builds the first wizard page, which collects the device user name (prefilled "admin") and
 * password. On next, it stores both in Activity_Set_Network_Ex's static fields, posts message 2000
 * for the waiting dialog, and requests the device's interfaces for devId at devIp. The reply
 * arrives through the activity's netif callback. Back posts message 0, which finishes the
 * activity.
 */
package com.MelneBex.view_dev_manager_ex.addDevice.lan.setview;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.MelneBex.view_dev_manager_ex.addDevice.AddDevHelper;
import com.obmevel.p2ponvif_professional.R;

import vv.ppview.PpviewClientInterface;

public class view_lan1_Ex {
	private static final String TAG = "view_lan1_Ex";
	private Context m_context;
	private View m_view;

	private Button view_lan1_back;
	private Button view_lan1_btn_next;
	private EditText view_lan1_devpass;
	private EditText view_lan1_username;
	PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();
	/**
	 * The back button posts message 0 to finish the activity, and next runs doNext.
	 */
	View.OnClickListener BtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.view_lan1_back:
				Activity_Set_Network_Ex.handler_set_network.sendEmptyMessage(0);
				break;
			case R.id.view_lan1_btn_next:
				doNext();
				break;
			}
		}
	};
	/**
	 * Supplies the known device AP prefixes and their matching passwords used to prefill the
	 * password field.
	 */
	AddDevHelper adh;

	public view_lan1_Ex(Context context) {
		m_context = context;
		adh = AddDevHelper.getInstance(m_context);
		init();
	}

	private void init() {
		m_view = LayoutInflater.from(m_context).inflate(R.layout.view_lan1,
				null);
		view_lan1_back = (Button) m_view.findViewById(R.id.view_lan1_back);
		view_lan1_back.setOnClickListener(BtnClick);
		view_lan1_username = (EditText) m_view
				.findViewById(R.id.view_lan1_username);
		view_lan1_username.setText("admin");
		view_lan1_devpass = (EditText) m_view
				.findViewById(R.id.view_lan1_devpass);
		// Prefill the password when the current Wi-Fi SSID matches a known device AP prefix
		for (int i = 0; i < adh.getDevapSize(); i++) {
			// The first matching prefix fills the password and stops the loop. Each non-matching
			// prefix clears the field, so with no match or no SSID it ends empty. With zero
			// entries the field is left as the layout set it.
			if (Activity_Set_Network_Ex.wifi_ssid!= null
					&& !"".equals(Activity_Set_Network_Ex.wifi_ssid)
					&& Activity_Set_Network_Ex.wifi_ssid.startsWith(adh
							.getDevapIndex(i))) {
				view_lan1_devpass.setText("" + adh.getDevpassIndex(i));
				break;
			} else {
				view_lan1_devpass.setText("");
			}
		}
		view_lan1_btn_next = (Button) m_view
				.findViewById(R.id.view_lan1_btn_next);
		view_lan1_btn_next.setOnClickListener(BtnClick);
	}

	public View getView() {
		return m_view;
	}

	private void doNext() {
		// Both values are trimmed first. An empty user name shows the devname_not_null toast. An
		// empty password passes, because only a null check guards it.
		String devName = view_lan1_username.getText().toString().trim();
		String devPass = view_lan1_devpass.getText().toString().trim();
		if (null!=devName&& !"".equals(devName)) {
			if (null!=devPass) {
				// Credentials are stored before the request because the activity's later steps
				// read devUser and devPass from these static fields.
				Activity_Set_Network_Ex.devUser = devName;
				Activity_Set_Network_Ex.devPass = devPass;
				showDialog();
				Log.i(TAG, "Activity_Set_Network_Ex.devId="
						+ Activity_Set_Network_Ex.devId + "     devName="
						+ devName + " devIp "
						+ Activity_Set_Network_Ex.devIp);
				// The waiting dialog is posted before this call, and message 2001 closes it when
				// the reply arrives.
				onvif_c2s.getnetifsettings(Activity_Set_Network_Ex.devId,
						devName, devPass, Activity_Set_Network_Ex.devIp);
			} else {
				showToast(m_context.getResources().getString(
						R.string.devpass_not_null));
			}
		} else {
			showToast(m_context.getResources().getString(
					R.string.devname_not_null));
		}
	}

	private void showDialog() {
		// Message 2000 carries the get_dev_network text as the waiting dialog's message.
		Message m = new Message();
		m.what = 2000;
		m.obj = m_context.getResources().getString(R.string.get_dev_network);
		Activity_Set_Network_Ex.handler_set_network.sendMessage(m);
	}

	private void showToast(String str) {
		Toast.makeText(m_context, str, Toast.LENGTH_SHORT).show();
	}

}
