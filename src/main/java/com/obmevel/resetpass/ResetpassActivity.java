/*
 * Drives a four-page password reset held in a ViewFlipper: page 0 takes the user name, page 1
 * checks an SMS code, page 2 takes the new password, page 3 reports that a reset mail was sent.
 * The page objects never call the activity directly. They post messages to the static
 * resetPassHandler, whose switch stores the user, phone number, code and new password and flips
 * pages. Server calls go through the PpviewClientInterface singleton, and the reset result comes
 * back through onUserCallbackListener, split by type 0 (email) or 1 (SMS).
 */
package com.obmevel.resetpass;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ViewFlipper;

import com.obmevel.p2ponvif_professional.LoginActivity;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.tool.ErrorToastUtils;
import com.obmevel.tool.HandlerUtils;
import com.obmevel.tool.ProgressDialogUtil;

import vv.ppview.PpviewClientInterface;

public class ResetpassActivity extends Activity {

	/**
	 * Message "what" codes for resetPassHandler, sent by the page classes, so changing a value
	 * means changing its senders too.
	 */
	public static final int FINISH  = 1;
	public static final int JUMPTO2 = 2;
	public static final int JUMPTO3 = 3;
	public static final int JUMPTO4 = 4;
	public static final int REPASSPHONE = 5;
	public static final int SETUSER = 6;
	
	/**
	 * Static so the page classes can reach the live activity; it is null until onCreate runs, and
	 * every sender checks it first.
	 */
	public static Handler resetPassHandler = null;
	/**
	 * Kept apart so onDestroy can pass HandlerUtils both the shared field and the handler this
	 * instance created.
	 */
	private Handler ownHandler = null;
	
	private String phonenumber;
	private String vcode;
	
	private String newPass;
	private String user;
	
	private ViewFlipper repass_vf = null;
	
	private View_repass1 view1;
	private View_repass2 view2;
	private View_repass3 view3;
	private View_repass4 view4;

	private Context mContext = this;
	private Activity mActivity = this;

	private PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpass);

		repass_vf = (ViewFlipper)findViewById(R.id.repass_vf);
		// The order of addView sets the child indexes: 1 is the SMS page, 2 the new-password page
		// and 3 the email-sent page, which the setDisplayedChild calls rely on.
		view1 = new View_repass1(mContext, mActivity);
		view2 = new View_repass2(mContext, mActivity);
		view3 = new View_repass3(mContext);
		view4 = new View_repass4(mContext);
		repass_vf.addView(view1.getView());
		repass_vf.addView(view2.getView());
		repass_vf.addView(view3.getView());
		repass_vf.addView(view4.getView());
		view1.setUserText(mActivity,getIntent().getStringExtra("username"));
		onvif_c2s.setOnUserCallback(onUserCallbackListener);
		resetPassHandler = ownHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
					case FINISH:
						ResetpassActivity.this.finish();
						break;
					case JUMPTO2:
						// The page gets the phone number before it is shown, because its code
						// request and code check both read it.
						view2.setphoneText(mActivity, (String)msg.obj);
						repass_vf.setDisplayedChild(1);
						break;
					case JUMPTO3:
						Bundle b = (Bundle)msg.obj;
						// The verified number and code are kept here because resetPhonePass sends
						// them together with the password from page 2.
						phonenumber = b.getString("phonenumber");
						vcode = b.getString("code");
						repass_vf.setDisplayedChild(2);
						break;
					case JUMPTO4:
						// The email path skips pages 1 and 2: the reset is requested at once, and
						// page 3 is shown only when the callback reports success.
						resetEmailPass((String)msg.obj);
						break;
					case REPASSPHONE:
						// Kept so that on success it can be handed to the login screen along with
						// user.
						newPass = (String)msg.obj;
						resetPhonePass((String)msg.obj);
						break;
					case SETUSER:
						user = (String)msg.obj;
						break;
				}
			}
		};
	}
	
	@Override
	protected void onDestroy() {
		// Passes both handlers to HandlerUtils and keeps its result, then stops any running SMS
		// countdown.
		resetPassHandler = HandlerUtils.release(resetPassHandler, ownHandler);
		if(view2 != null){
			view2.cancelCount();
		}
		super.onDestroy();
	}
	
	private void resetEmailPass(String email){
		// The dialog stays up until on_reset_pass_callback cancels it.
		ProgressDialogUtil.getInstance().showDialog(mContext, getString(R.string.doing));
		onvif_c2s.c2s_user_resetpass_emailv2_fun(email);
	}
	
	private void resetPhonePass(String newpass){
		ProgressDialogUtil.getInstance().showDialog(mContext, getString(R.string.doing));
		onvif_c2s.c2s_user_resetpass_sms_fun(phonenumber, vcode, newpass);
	}
	
	PpviewClientInterface.OnUserCallbackListener onUserCallbackListener = new PpviewClientInterface.OnUserCallbackListener() {

		@Override
		public void on_get_acesssvr_url_callback(int nResult, String cli_url,
				String dev_url, String event_url, Object usertag) {
		}

		@Override
		public void on_modify_pass_callback(int nResult, String newpass) {
		}

		@Override
		public void on_modify_email_callback(int nResult, String newemail) {
		}

		@Override
		public void on_reset_pass_callback(final int nResult, final int type,final String tag) {
			
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ProgressDialogUtil.getInstance().cancleDialog();
					// Type 0 is the email reset: on 200 the address in tag is shown on page 3, and
					// any other code is turned into a toast.
					if(type == 0){
						if(nResult == 200){
							view4.setEmailText(mActivity,tag);
							repass_vf.setDisplayedChild(3);
						}else{
							ErrorToastUtils.RepassEmail(mContext, nResult);
						}
					}else if(type == 1){
						// Type 1 is the SMS reset: on 200 the login handoff happens only if the
						// login handler exists, but the activity closes either way.
						if(nResult ==200){
							if(LoginActivity.loginHanlder != null){
								Bundle b = new Bundle();
								b.putString("user", user);
								b.putString("pass", newPass);
								Message msg = new Message();
								// asks the login screen to log in with the new password
								msg.what = 3034;
								msg.obj = b;
								LoginActivity.loginHanlder.sendMessage(msg);
							}
							ResetpassActivity.this.finish();
						}else{
							ErrorToastUtils.RepassPhone(mContext, nResult);
						}
					}
				}
			});
		}

		@Override
		public void on_modify_nick_callback(int nResult, String newnick) {
		}

		
		
	};
}
