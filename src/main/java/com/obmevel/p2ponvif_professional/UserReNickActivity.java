/*
 * Lets the user change the account nickname. It shares the rename layout, sets its own title, and
 * prefills the field from the application object. The confirm button sends the trimmed text with
 * the saved user name and password through the shared client. The reply, handled on the UI thread,
 * updates the stored nickname and notifies another screen on success.
 */
package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obmevel.tool.ProgressDialogUtil;
import com.obmevel.tool.ToastUtils;
import com.obmevel.view_more.SaveParammeter;
import com.obmevel.view_more.view_more2;

import vv.ppview.PpviewClientInterface;

public class UserReNickActivity extends Activity {

	private TextView title, btn_sure;
	private ImageButton btn_back;
	private VVApplication app;
	private EditText et_name;
	
	private Context mContext = this;
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_return:
				finish();
				break;
			case R.id.btn_sure:
				String strName = et_name.getText().toString().trim();
				// The trimmed text is never null here, so every entry is sent, an empty one
				// included.
				if (strName != null){
					ProgressDialogUtil.getInstance().showDialog(mContext, getString(R.string.doing));
					onvif_c2s.c2s_user_modify_nick_fun(sp.getStrUserName(), sp.getStrUserPass(), strName);
				}
				break;
			}
		}
	};
	
	private PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();
	private SaveParammeter sp = SaveParammeter.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_cam_rename);
		app = (VVApplication)getApplication();
		init();
		onvif_c2s.setOnUserCallback(onUserCallbackListener);
	}
	
	@Override
	protected void onDestroy() {
		// Removes the user callback registered in onCreate, so replies no longer reach this screen
		// after it is gone.
		onvif_c2s.setOnUserCallback(null);
		super.onDestroy();
	}
	
	private void init(){
		title = (TextView)findViewById(R.id.title);
		title.setText(R.string.userinfo_renick);
		btn_back = (ImageButton)findViewById(R.id.btn_return);
		btn_sure = (TextView)findViewById(R.id.btn_sure);
		et_name = (EditText)findViewById(R.id.cam_rename_et);
		btn_back.setOnClickListener(onClickListener);
		btn_sure.setOnClickListener(onClickListener);
		et_name.setText(""+app.userNick);
	}
	
	PpviewClientInterface.OnUserCallbackListener onUserCallbackListener = new PpviewClientInterface.OnUserCallbackListener() {
		@Override
		public void on_reset_pass_callback(int nResult, int type, String tag) {}
		@Override
		public void on_modify_pass_callback(int nResult, String newpass) {}
		@Override
		public void on_modify_nick_callback(final int nResult,final String newnick) {
			
			// Runs on the UI thread because the reply may come from the client library's thread.
			// On result 200, it stores the nickname on the application object for UserInfoActivity
			// to show. It then sends message 7 to view_more2's handler if one exists, and closes
			// the screen. Any other result only shows the failure toast.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					ProgressDialogUtil.getInstance().cancleDialog();
					if (nResult == 200){
						ToastUtils.show(mContext, getString(R.string.userinfo_renick_succ));
						app.userNick = newnick;
						if (view_more2.handler != null){
							view_more2.handler.sendEmptyMessage(7);
						}
						finish();
					} else {
						ToastUtils.show(mContext, getString(R.string.userinfo_renick_faild));
					}
				}
			});
			
		}
		@Override
		public void on_modify_email_callback(int nResult, String newemail) {
		}
		@Override
		public void on_get_acesssvr_url_callback(int nResult, String cli_url,
				String dev_url, String event_url, Object usertag) {
		}
	};
}
