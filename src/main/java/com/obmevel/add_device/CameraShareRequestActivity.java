/*
 * Reuses the rename layout as a form to request a share of a device. The device id comes from the
 * "devid" extra. The typed name is trimmed and sent with the account name and password from
 * SaveParammeter through c2s_share_reqDevShare_fun. The screen closes right after the call
 * returns.
 */
package com.obmevel.add_device;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obmevel.p2ponvif_professional.R;
import com.obmevel.view_more.SaveParammeter;

import vv.ppview.PpviewClientInterface;

/**
 * 描述：申请设备共享
 */
public class CameraShareRequestActivity extends Activity {
    private Context mContext = this;
    private ImageButton btn_back;
    private EditText et_name;
    private TextView btn_sure;
    private PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();
    private SaveParammeter sp = SaveParammeter.getInstance();
    private String devId;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_return:
                    finish();
                    break;
                case R.id.btn_sure:
                    // The name is trimmed, so an all-space entry is sent as an empty string.
                    String strName = et_name.getText().toString().trim();
                    if (strName != null) {
                        onvif_c2s.c2s_share_reqDevShare_fun(sp.getStrUserName(), sp.getStrUserPass(), devId, strName);
                        finish();
                    }
                    break;

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_cam_rename);
        // The intent must carry extras, because getString is called on the result of getExtras.
        devId = getIntent().getExtras().getString("devid");
        init();
    }

    private void init() {
        // The title view is looked up through the SweetAlert library's R class, and its text and
        // the hint are set for a share request.
        TextView title = (TextView) findViewById(cn.pedant.SweetAlert.R.id.title);
        btn_back = (ImageButton) findViewById(R.id.btn_return);
        btn_sure = (TextView) findViewById(R.id.btn_sure);
        et_name = (EditText) findViewById(R.id.cam_rename_et);
        btn_back.setOnClickListener(onClickListener);
        btn_sure.setOnClickListener(onClickListener);
        title.setText(getString(R.string.request_share));
        et_name.setHint(getString(R.string.cam_request_share_hint));
    }
}
