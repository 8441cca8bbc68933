/*
 * Lets the user change the account password. It checks that the two new entries are present, equal
 * and accepted by StringUtils.checkPassword, then sends the old and new password through the
 * shared client under the saved user name. The reply is shown on the UI thread. On success it also
 * notifies the main screen and closes.
 */
package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevel.tool.ProgressDialogUtil;
import com.obmevel.tool.StringUtils;
import com.obmevel.tool.ToastUtils;
import com.obmevel.view_more.SaveParammeter;

import vv.ppview.PpviewClientInterface;

public class UserRePassActivity extends Activity {

	private TextView title, btn_sure;
	private ImageButton btn_back;
	private Context mContext = this;
	private EditText et_oldpass, et_newpass1, et_newpass2;
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_return:
				finish();
				break;
			case R.id.btn_sure:
				setNewPassword();
				break;
			}
		}
	};
	
	private PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();
	private SaveParammeter sp = SaveParammeter.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_cam_repass);
		init();
	}
	
	@Override
	protected void onDestroy() {
		onvif_c2s.setOnUserCallback(null);
		super.onDestroy();
	}
	
	private void init(){
		title = (TextView)findViewById(R.id.title);
		title.setText(R.string.userinfo_repass);
		btn_back = (ImageButton)findViewById(R.id.btn_return);
		btn_sure = (TextView)findViewById(R.id.btn_sure);
		et_oldpass = (EditText)findViewById(R.id.cam_repass_password);
		et_newpass1 = (EditText)findViewById(R.id.cam_repass_newpassword1);
		et_newpass2 = (EditText)findViewById(R.id.cam_repass_newpassword2);
		btn_back.setOnClickListener(onClickListener);
		btn_sure.setOnClickListener(onClickListener);
		// The user callback is registered during init and cleared in onDestroy, so replies only
		// reach this screen while it exists.
		onvif_c2s.setOnUserCallback(userCallback);
	}
	
	PpviewClientInterface.OnUserCallbackListener userCallback = new PpviewClientInterface.OnUserCallbackListener() {
		
		@Override
		public void on_reset_pass_callback(int nResult, int type, String tag) {}
		
		@Override
		public void on_get_acesssvr_url_callback(int nResult, String cli_url,
				String dev_url, String event_url, Object usertag) {}
		
		@Override
		public void on_modify_pass_callback(final int nResult, String newpass) {
			// The dialog is cancelled as soon as any reply arrives, before the result is moved
			// onto the UI thread.
			ProgressDialogUtil.getInstance().cancleDialog();
			Log.i("info", "on_modify_pass_callback    nResult="+nResult);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					// Result 200 sends message 225 to MainActivity's handler if it exists, then
					// closes. Any other result stays on screen and appends the code to the failure
					// toast; for example, 401 shows the failure text followed by 401.
					if (nResult == 200){
						ToastUtils.show(mContext, getString(R.string.userinfo_repass_succ));
						if (MainActivity.mainHandler != null){
							MainActivity.mainHandler.sendEmptyMessage(225);
						}
						finish();
					} else {
						ToastUtils.show(mContext, getString(R.string.userinfo_repass_faild)+nResult);
					}
					
				}
			});
			
		}
		
		@Override
		public void on_modify_nick_callback(int nResult, String newnick) {}
		
		@Override
		public void on_modify_email_callback(int nResult, String newemail) {}
	};
	
	/**
	 * Checks run in order and stop at the first failure with a toast: empty new password, empty
	 * confirmation, mismatch, then checkPassword. For example, new "abc1" with confirmation "abc2"
	 * fails the mismatch check, and no request is sent. An empty old password is allowed and sent
	 * as an empty string.
	 */
	private void setNewPassword(){
		
		String oldPass = et_oldpass.getText().toString().trim();
		String newPass = et_newpass1.getText().toString().trim();
		String newPass2 = et_newpass2.getText().toString().trim();
		
		if(oldPass == null || "".equals(oldPass)){
			oldPass = "";
		}
		if(newPass == null || "".equals(newPass)){
			showToast(mContext.getResources().getString(R.string.new_pass_null));
			return;
		}
		if(newPass2 == null || "".equals(newPass2)){
			showToast(mContext.getResources().getString(R.string.new_pass_null));
			return;
		}
		if(!newPass.equals(newPass2)){
			showToast(mContext.getResources().getString(R.string.pass_inconformity));
			return;
		}
		if (!StringUtils.checkPassword(newPass)){
			showToast(mContext.getResources().getString(R.string.set_416));
			return;
		}
		
		ProgressDialogUtil.getInstance().showDialog(mContext, mContext.getResources().getString(R.string.doing), false);
		// The old password is taken from the field, not from the saved parameters; only the user
		// name comes from there.
		onvif_c2s.c2s_user_modify_pass_fun(sp.getStrUserName(), oldPass, newPass);
	}
	
	private void showToast(String str){
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
}
