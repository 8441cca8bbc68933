package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.obmevel.view_camera.listview_group_item;
import com.obmevel.view_more.SaveParammeter;

import vv.ppview.PpviewClientInterface;

/**
 * A camera's security: its alarm arming, set as SetCameraActivity sets it (own cameras that are
 * online and not in privacy mode only), and its privacy mode, which the camera reports.
 */
public class CameraAfsActivity extends Activity {
	private listview_group_item cam_item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_afs);
		cam_item = (listview_group_item) getIntent().getSerializableExtra("cam_item");
		findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((CheckBox) findViewById(R.id.afs_privacy)).setChecked(cam_item.privateStatus == 1);
		CheckBox cbx_arm = (CheckBox) findViewById(R.id.afs_arm);
		cbx_arm.setChecked(cam_item.m_alert_status == 1);
		cbx_arm.setEnabled(cam_item.m_state == 1 && cam_item.privateStatus == 0 && cam_item.m_type == 0);
		// The lists follow the server's answer and push (view_mycamera, 3011).
		cbx_arm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				SaveParammeter sp = SaveParammeter.getInstance(CameraAfsActivity.this);
				cam_item.m_alert_status = isChecked ? 1 : 0;
				PpviewClientInterface.getInstance().c2s_set_cam_alert_status_fun(sp.getStrUserName(),
						sp.getStrUserPass(), cam_item.m_devid, cam_item.m_id, cam_item.m_alert_status);
			}
		});
	}
}
