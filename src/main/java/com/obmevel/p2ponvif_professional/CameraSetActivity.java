/*
 * Settings menu for one camera. It opens the system, network, recording or security screen, each
 * launched with the same "cam_item" object it received. Every row first asks
 * VVApplication.checkSetCamConnect(); when that returns false, nothing happens here. The back
 * button only finishes.
 */
package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.obmevel.view_camera.listview_group_item;

public class CameraSetActivity extends Activity {
	/**
	 * The activity itself, used as the context for starting the child screens.
	 */
	private Context mContext = this;
	private RelativeLayout camSyslayout;
	private RelativeLayout camNetlayout;
	private RelativeLayout camRecordlayout;
	private RelativeLayout camSecuritylayout;
	private ImageButton btn_back;
	private VVApplication app = null;
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Built fresh on every click, even for back, so no extras carry over between taps.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.btn_return:
				CameraSetActivity.this.finish();
				break;
			case R.id.cam_syslayout:
				// Opening a sub-screen requires this check to pass; the same gate guards all four
				// rows.
				if (app.checkSetCamConnect()) {
					intent.setClass(mContext, CameraSystemActivity.class);
					bundle.putSerializable("cam_item", cam_item);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
				break;
			case R.id.cam_netlayout:
				if (app.checkSetCamConnect()) {
					intent.setClass(mContext, CameraNetSetActivity.class);
					bundle.putSerializable("cam_item", cam_item);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
				break;
			case R.id.cam_reclayout:
				if (app.checkSetCamConnect()) {
					intent.setClass(mContext, CameraRecordActivity.class);
					bundle.putSerializable("cam_item", cam_item);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
				break;
			case R.id.cam_seclayout:
				if (app.checkSetCamConnect()) {
					intent.setClass(mContext, CameraAfsActivity.class);
					bundle.putSerializable("cam_item", cam_item);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
				break;
			default:
				break;

			}

		}
	};
	private listview_group_item cam_item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_cam_set);
		// Set before init() attaches the listeners, so no click can find app null.
		app = (VVApplication) getApplication();
		Bundle data = getIntent().getExtras();
		// Passed on unchanged to each child screen under the same key, which those screens read
		// back the same way.
		cam_item = (listview_group_item) data.getSerializable("cam_item");
		init();
	}

	/**
	 * Only calls super; nothing here holds resources to release.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Every view shares one listener, which tells them apart by view id.
	 */
	private void init() {
		btn_back = (ImageButton) findViewById(R.id.btn_return);
		camSyslayout = (RelativeLayout) findViewById(R.id.cam_syslayout);
		camNetlayout = (RelativeLayout) findViewById(R.id.cam_netlayout);
		camRecordlayout = (RelativeLayout) findViewById(R.id.cam_reclayout);
		camSecuritylayout = (RelativeLayout) findViewById(R.id.cam_seclayout);

		btn_back.setOnClickListener(onClickListener);
		camSyslayout.setOnClickListener(onClickListener);
		camNetlayout.setOnClickListener(onClickListener);
		camRecordlayout.setOnClickListener(onClickListener);
		camSecuritylayout.setOnClickListener(onClickListener);
	}

}
