package com.obmevel.add_device;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.obmevel.p2ponvif_professional.InstanceCode;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.tool.BottomDialog;
import com.obmevel.tool.ToastUtils;
import com.obmevel.view_more.SaveParammeter;
import com.zxing.encoding.EncodingHandler;

import vv.ppview.PpviewClientInterface;

/**
 * QR code setup, second step: shows the Wi-Fi network (extras "ssid", "pass") as a QR code for the
 * camera to scan, then waits for the server's binding push.
 */
public class SetupQrcordActivity2 extends Activity {
	/**
	 * Set while the screen is open. VVApplication posts the binding pushes here: 0 with DEVID, the
	 * device is bound to this user; 1 with DEVID and OWNER, it was bound by another user.
	 */
	public static Handler SetQrCodeHandler = null;
	private Bitmap bm = null;
	private BottomDialog shareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup_qrcord2);
		findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		try {
			// The Wi-Fi join payload, as InstanceCode makes it.
			bm = EncodingHandler.createQRCode("WIFI:S:" + InstanceCode.escapeWifi(getIntent().getStringExtra("ssid")) + ";T:;P:"
					+ InstanceCode.escapeWifi(getIntent().getStringExtra("pass")) + ";;", 320);
			((ImageView) findViewById(R.id.qrcord_img)).setImageBitmap(bm);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		SetQrCodeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String devid = msg.getData().getString("DEVID");
				if (msg.what == 0) {
					SaveParammeter sp = SaveParammeter.getInstance();
					PpviewClientInterface.getInstance().c2s_get_cam_list_fun(sp.getStrUserName(), sp.getStrUserPass(), (short) -1);
					ToastUtils.show(SetupQrcordActivity2.this, devid + getString(R.string.add_ok));
					if (AddDeviceActivity2.myHandler != null) {
						AddDeviceActivity2.myHandler.sendEmptyMessage(AddDeviceActivity2.FINISH);
					}
					finish();
				} else if (msg.what == 1) {
					showShareDialog(devid, msg.getData().getString("OWNER"));
				}
			}
		};
	}

	/** The device belongs to owner: offers to ask the owner to share it. */
	private void showShareDialog(final String devid, String owner) {
		shareDialog = new BottomDialog(this, getString(R.string.request_share_hint).replace("USER", owner),
				getString(R.string.request_share), getString(R.string.cancel), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SetupQrcordActivity2.this, CameraShareRequestActivity.class);
						intent.putExtra("devid", devid);
						startActivity(intent);
						shareDialog.dismiss();
					}
				}, null, false);
		shareDialog.show();
	}

	@Override
	protected void onDestroy() {
		SetQrCodeHandler = null;
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
		}
		super.onDestroy();
	}
}
