/*
 * Shows the signed-in user's name, nickname, phone and email, and opens a separate screen for each
 * editable item. The name comes from the saved parameters, while the nickname, phone and email
 * come from fields on the application object, which the edit screens update on success.
 */
package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obmevel.view_more.SaveParammeter;

public class UserInfoActivity extends Activity {

	private VVApplication app;
	private SaveParammeter sp;
	private Context mContext = this;
	
	private TextView userinfo_name, userinfo_nick, userinfo_phone, userinfo_email;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		app = (VVApplication)getApplication();
		sp = SaveParammeter.getInstance(UserInfoActivity.this);
		init();
	}
	
	private void init(){
		userinfo_name = (TextView)findViewById(R.id.userinfo_name);
		userinfo_nick = (TextView)findViewById(R.id.userinfo_nick);
		userinfo_phone = (TextView)findViewById(R.id.userinfo_phone);
		userinfo_email = (TextView)findViewById(R.id.userinfo_email);
		findViewById(R.id.btn_return).setOnClickListener(onClickListener);
		findViewById(R.id.nick_layout).setOnClickListener(onClickListener);
		findViewById(R.id.code_layout).setOnClickListener(onClickListener);
		findViewById(R.id.email_layout).setOnClickListener(onClickListener);
		findViewById(R.id.repass_layout).setOnClickListener(onClickListener);
	}
	
	/**
	 * Refills the texts on every resume, so a change saved in an edit screen shows as soon as that
	 * screen finishes. The ""+ prefix turns a null field into the text null.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		userinfo_name.setText(sp.getStrUserName());
		userinfo_nick.setText(""+app.userNick);
		userinfo_phone.setText(""+app.userPhone);
		userinfo_email.setText(""+app.userEmail);
	}
	
	/**
	 * One Intent is built per click but is only started for the four navigation rows; the return
	 * button just finishes.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.btn_return:
				finish();
				break;
			case R.id.nick_layout:
				intent.setClass(mContext, UserReNickActivity.class);
				startActivity(intent);
				break;
			case R.id.repass_layout:
				intent.setClass(mContext, UserRePassActivity.class);
				startActivity(intent);
				break;	
			case R.id.code_layout:
				intent.setClass(mContext, UserMycodeActivity.class);
				startActivity(intent);
				break;	
			case R.id.email_layout:
				intent.setClass(mContext, UserReEmailActivity.class);
				startActivity(intent);
				break;
			}
		}
	};
}
