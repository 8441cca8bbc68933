/*
 * Lets the user change the account email. It reuses the rename layout with its own title, and
 * prefills the field with the email held by the application object. A valid entry is sent through
 * the shared client using the saved user name and password. The reply arrives on the user
 * callback, which is registered in onCreate and cleared in onDestroy.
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
import com.obmevel.tool.StringUtils;
import com.obmevel.tool.ToastUtils;
import com.obmevel.view_more.SaveParammeter;

import vv.ppview.PpviewClientInterface;

public class UserReEmailActivity extends Activity {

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
				// Only a non-empty trimmed entry that passes StringUtils.checkEmail is sent; any
				// other entry does nothing and shows no message. The progress dialog stays up
				// until the callback cancels it.
				if (strName != null && !"".equals(strName) && StringUtils.checkEmail(strName)){
					ProgressDialogUtil.getInstance().showDialog(mContext, getString(R.string.doing));
					onvif_c2s.c2s_user_modify_email_fun(sp.getStrUserName(), sp.getStrUserPass(), strName);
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
		// Clears the listener set in onCreate, so the shared client no longer calls back into this
		// finished screen.
		onvif_c2s.setOnUserCallback(null);
		super.onDestroy();
	}
	
	private void init(){
		title = (TextView)findViewById(R.id.title);
		title.setText(R.string.userinfo_reemail);
		btn_back = (ImageButton)findViewById(R.id.btn_return);
		btn_sure = (TextView)findViewById(R.id.btn_sure);
		et_name = (EditText)findViewById(R.id.cam_rename_et);
		btn_back.setOnClickListener(onClickListener);
		btn_sure.setOnClickListener(onClickListener);
		et_name.setText(""+app.userEmail);
	}
	
	PpviewClientInterface.OnUserCallbackListener onUserCallbackListener = new PpviewClientInterface.OnUserCallbackListener() {
		@Override
		public void on_reset_pass_callback(int nResult, int type, String tag) {}
		@Override
		public void on_modify_pass_callback(int nResult, String newpass) {}
		@Override
		public void on_modify_nick_callback(int nResult, String newnick) {}
		@Override
		public void on_get_acesssvr_url_callback(int nResult, String cli_url,
				String dev_url, String event_url, Object usertag) {
		}
		@Override
		public void on_modify_email_callback(final int nResult,final String newemail) {
			// The reply is moved onto the UI thread before it touches dialogs, toasts or the
			// activity. Result 200 stores the new email on the application object, which
			// UserInfoActivity shows on its next resume, and then closes the screen. Any other
			// result keeps the screen open for another try.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ProgressDialogUtil.getInstance().cancleDialog();
					if (nResult == 200){
						ToastUtils.show(mContext, getString(R.string.userinfo_reemail_succ));
						app.userEmail = newemail;
						finish();
					} else {
						ToastUtils.show(mContext, getString(R.string.userinfo_reemail_faild));
					}
				}
			});
		}
	};
}
