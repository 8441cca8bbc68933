/*
 * Renames one camera. It reads the listview_group_item passed under "cam_item" and pre-fills the
 * edit box with its title. On confirm it sends a rename request through the PpviewClientInterface
 * singleton, using the saved user name and password, the device serial from VDataCache and the
 * camera id, then closes at once without waiting for a reply.
 */
package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obmevel.tool.VDataCache;
import com.obmevel.view_camera.listview_group_item;
import com.obmevel.view_more.SaveParammeter;

import vv.ppview.PpviewClientInterface;

public class CameraRenameActivity extends Activity {
	private Context mContext = this;

	private EditText et_name;
	private ImageButton btn_back;
	private TextView btn_sure;
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_return:
				CameraRenameActivity.this.finish();
				break;
			case R.id.btn_sure:
				String strName = et_name.getText().toString().trim();
				// A name that is blank after trimming sends nothing and leaves the screen open.
				if (strName != null && !"".equals(strName)) {
					// The new name fills two parameters of the call.
					onvif_c2s.c2s_rename_cam_fun(sp.getStrUserName(), sp.getStrUserPass(),
							VDataCache.getInstance().m_sn, strName, cam_item.m_id, strName);
					CameraRenameActivity.this.finish();
				}
				break;
			default:
				break;
			}
		}
	};

	private PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();
	private SaveParammeter sp = SaveParammeter.getInstance();
	private listview_group_item cam_item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_cam_rename);

		Bundle data = getIntent().getExtras();
		// The starting intent must carry extras with "cam_item"; without extras this line throws.
		cam_item = (listview_group_item) data.getSerializable("cam_item");
		init();

	}

	private void init() {
		btn_back = (ImageButton) findViewById(R.id.btn_return);
		btn_sure = (TextView) findViewById(R.id.btn_sure);
		et_name = (EditText) findViewById(R.id.cam_rename_et);

		btn_back.setOnClickListener(onClickListener);
		btn_sure.setOnClickListener(onClickListener);
		
		// Concatenation always yields a String, so a null title shows as the text "null".
		et_name.setText(""+cam_item.m_title);
	}
}
