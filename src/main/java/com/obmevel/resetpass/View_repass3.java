/*
 * New-password page of the SMS reset. On done, a password that passes StringUtils.checkPassword
 * goes to ResetpassActivity as REPASSPHONE, and the activity then runs the reset with the phone
 * number and code stored earlier. The eye icon switches the field between masked and plain text.
 */
package com.obmevel.resetpass;

import android.content.Context;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obmevel.p2ponvif_professional.R;
import com.obmevel.tool.StringUtils;

public class View_repass3 {

	private Context myContext = null;
	private View m_view = null;

	private Button repass_back = null;
	private RelativeLayout repass_done = null;
	private EditText repass_password = null;

	private ImageView repass_showpass = null;

	/**
	 * Starts false, so the first tap on the icon reveals the password.
	 */
	private boolean isShowPassword = false;

	public View_repass3(Context context){
		myContext = context;
		m_view = LayoutInflater.from(myContext).inflate(R.layout.view_repass3, null);
		repass_back = (Button)m_view.findViewById(R.id.repass_back);
		repass_back.setOnClickListener(onClickListener);
		repass_done = (RelativeLayout)m_view.findViewById(R.id.repass_done);
		repass_done.setOnClickListener(onClickListener);
		repass_password = (EditText)m_view.findViewById(R.id.repass_password);
		repass_showpass = (ImageView)m_view.findViewById(R.id.repass_showpass);
		repass_showpass.setOnClickListener(onClickListener);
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
				case R.id.repass_done:
					if(ResetpassActivity.resetPassHandler != null){
						String pass = repass_password.getText().toString().trim();
						// A password that fails the check is dropped with no message, and the page
						// simply stays.
						if(StringUtils.checkPassword(pass)){
							Message msg = new Message();
							msg.what = ResetpassActivity.REPASSPHONE;
							msg.obj = pass;
							ResetpassActivity.resetPassHandler.sendMessage(msg);
						}
					}
					break;
					
				case R.id.repass_showpass:
					showPassword();
					break;
			}
		}
	};
	
	/**
	 * 显示密码
	 */
	private void showPassword(){
        // Each call switches the mode. If the password is shown, it is masked again and the show
        // icon returns; otherwise it is revealed and the hide icon is set.
        if (isShowPassword) {  
        	repass_showpass.setImageResource(R.drawable.png_showpass);
        	repass_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
        	repass_showpass.setImageResource(R.drawable.png_dispass);
        	repass_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }  
		isShowPassword = !isShowPassword;  
		// Redraws the field so the new transformation shows at once.
		repass_password.postInvalidate();
	}

	public View getView(){
		return m_view;
	}

}
