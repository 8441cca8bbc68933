/*
 * Second page of the SMS reset: shows the phone number given by setphoneText, requests an SMS code
 * for it and checks the code the user types. Both server calls go through the shared
 * PpviewClientInterface, and their results return through mRegisterGetPicCodeCallback. A
 * successful request starts a 60-second countdown on the resend label. A successful check sends
 * the number and code to ResetpassActivity as JUMPTO3. phoneNumer is null until setphoneText has
 * run.
 */
package com.obmevel.resetpass;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevel.p2ponvif_professional.R;
import com.obmevel.tool.ProgressDialogUtil;
import com.obmevel.tool.StringUtils;
import com.obmevel.tool.ToastUtils;

import vv.ppview.PpviewClientInterface;

public class View_repass2 {

	private Context myContext = null;
	private Activity mActivity;
	private View m_view = null;

	private Button repass_back = null;
	private RelativeLayout repass_next = null;
	private EditText repass_verification_code = null;
	private TextView repass_get_code = null;
	private TextView repass_phonenumber = null;

	/**
	 * Set only by setphoneText; both the code request and the code check read it.
	 */
	private String phoneNumer;

	/**
	 * Created on the first successful code request and reused after that; cancelCount stops it.
	 */
	private MyCount mc;
	
	private PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();

	public View_repass2(Context context, Activity activity){
		myContext = context;
		mActivity = activity;
		m_view = LayoutInflater.from(myContext).inflate(R.layout.view_repass2, null);
		repass_back = (Button)m_view.findViewById(R.id.repass_back);
		repass_back.setOnClickListener(onClickListener);
		repass_next = (RelativeLayout)m_view.findViewById(R.id.repass_next);
		repass_next.setOnClickListener(onClickListener);
		repass_verification_code = (EditText)m_view.findViewById(R.id.repass_verification_code);
		repass_get_code = (TextView)m_view.findViewById(R.id.repass_get_code);
		repass_phonenumber = (TextView)m_view.findViewById(R.id.repass_phonenumber);
		repass_get_code.setOnClickListener(onClickListener);
		// Of this listener, only the SMS code request and check methods do anything on this page.
		onvif_c2s.setOnRegisterCallback(mRegisterGetPicCodeCallback);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.repass_back:
					if(ResetpassActivity.resetPassHandler != null){
						ResetpassActivity.resetPassHandler.sendEmptyMessage(ResetpassActivity.FINISH);
					}
					break;
				case R.id.repass_next:
					doNext();
					break;
				case R.id.repass_get_code:
					if(getCode() == -1){

					}
					break;
			}
		}
	};

	/**
	 * An empty code shows a toast. Otherwise the code is checked against phoneNumer, and the
	 * dialog stays up until on_check_sms_vcode_callback.
	 */
	private void doNext(){
		String code = repass_verification_code.getText().toString().trim();
		if(code.equals("")){
			ToastUtils.show(myContext, R.string.enter_verification_code);
		}else{
			ProgressDialogUtil.getInstance().showDialog(myContext, myContext.getString(R.string.doing));
			onvif_c2s.c2s_sms_vcode_check_fun(phoneNumer, code);
		}
	}
	
	/**
	 * Returns -1 and shows a toast when phoneNumer fails checkPhoneNumber. Otherwise it asks the
	 * server to send a code and returns 0.
	 */
	private int getCode(){
		int result = 0;
		if(!StringUtils.checkPhoneNumber(phoneNumer)){
			Toast.makeText(myContext, R.string.phone_error, Toast.LENGTH_SHORT).show();
			result = -1;
		}else{
			onvif_c2s.c2s_get_sms_vcode_fun(false, phoneNumer);
		}
		return result;
	}

	PpviewClientInterface.OnRegisterCallbackListener mRegisterGetPicCodeCallback = new PpviewClientInterface.OnRegisterCallbackListener() {

		@Override
		public void on_user_regist_callback(int nResult) {
		}

		@Override
		public void on_get_sms_vcode_callback(final int nResult) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ProgressDialogUtil.getInstance().cancleDialog();
					// 200 starts or restarts the countdown; 400 and all other codes get different
					// toasts.
					if(nResult == 200){
						if(mc == null){
							// Counts 60000 ms in 1000 ms steps, and onTick shows whole seconds
							// left: with 42500 ms left the label reads 42.
							mc = new MyCount(60000, 1000);
						}
						mc.start();
					}else{
						if(nResult == 400){
							Toast.makeText(myContext, R.string.register_400, Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(myContext, R.string.register_203, Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		}

		@Override
		public void on_get_email_vcode_callback(int nResult) {

		}

		@Override
		public void on_check_usr_callback(int nResult) {
		}

		@Override
		public void on_check_sms_vcode_callback(final int nResult) {
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					ProgressDialogUtil.getInstance().cancleDialog();
					if(nResult == 200){
						if(ResetpassActivity.resetPassHandler != null){
							Bundle b = new Bundle();
							b.putString("phonenumber", phoneNumer);
							// The code is read from the field again when the reply arrives, so the
							// text the field holds at that moment is what the activity gets.
							b.putString("code", repass_verification_code.getText().toString().trim());
							Message msg = new Message();
							msg.what = ResetpassActivity.JUMPTO3;
							msg.obj = b;
							ResetpassActivity.resetPassHandler.sendMessage(msg);
						}
					}else{
						// Only 402 gets the wrong-code message; 400 shares its text with the
						// code-request failure.
						if(nResult == 400){
							Toast.makeText(myContext, R.string.register_400, Toast.LENGTH_SHORT).show();
						}else if(nResult == 402){
							Toast.makeText(myContext, R.string.reset_pass_code_error, Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(myContext, R.string.register_203, Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		}
	};
	
	/**
	 * 倒数计时
	 *
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			repass_get_code.setEnabled(true);
			repass_get_code.setText(myContext.getString(R.string.register_get));
		}

		@Override
		public void onTick(long time) {
			// The label stays disabled while counting, so no new code can be requested until
			// onFinish enables it again.
			repass_get_code.setEnabled(false);
			repass_get_code.setText(""+time/1000);
		}
	}
	
	/**
	 * Called from the activity's onDestroy; it does nothing if no code was ever requested.
	 */
	public void cancelCount(){
		if(mc != null){
			mc.cancel();
		}
	}
	
	/**
	 * When called on the UI thread, as the activity's handler does, the number is stored at once.
	 * From another thread it is stored only when the posted task runs.
	 */
	public void setphoneText(Activity activity,final String phone){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				phoneNumer = phone;
				repass_phonenumber.setText(myContext.getString(R.string.reset_pass_phone)+phone);
			}
		});
	}

	public View getView(){
		return m_view;
	}

}
