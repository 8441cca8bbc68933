/*
 * Builds the first page of RegisterActivity_note's flipper from the phone layout. Its back button
 * posts 4000 to finish the host activity, and next posts 3000 to flip to the second page.
 * get_authentication checks the entered number with StringUtils.checkPhoneNumber and, if it
 * passes, asks the PpviewClientInterface singleton for an SMS code.
 */
package com.obmevel.register;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevel.p2ponvif_professional.R;
import com.obmevel.tool.StringUtils;

import vv.ppview.PpviewClientInterface;

public class View_register2 {

	private Context myContext = null;
	private View m_view = null;

	private Button reg2_back = null;
	private Button reg2_btn_next = null;

	private EditText reg2_et_phonenumber = null;
	private EditText reg2_et_verification_code = null;

	private TextView reg2_btn_send_again = null;
	
	private PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();

	public View_register2(Context context) {
		myContext = context;
		m_view = LayoutInflater.from(myContext).inflate(R.layout.view_register2, null);

		reg2_back = (Button) m_view.findViewById(R.id.reg2_back);
		reg2_back.setOnClickListener(BtnBackClick);
		reg2_btn_next = (Button) m_view.findViewById(R.id.reg2_btn_next);
		reg2_btn_next.setOnClickListener(BtnNextClick);

		reg2_et_phonenumber = (EditText) m_view.findViewById(R.id.reg2_et_phonenumber);
		reg2_et_verification_code = (EditText) m_view.findViewById(R.id.reg2_et_verification_code);
		reg2_btn_send_again = (TextView) m_view.findViewById(R.id.reg2_btn_send_again);
		
		reg2_btn_send_again.setOnClickListener(SendCode);
	}
	
	/**
	 * Returns -1 after a toast when the number is invalid and 0 once the request is sent; the
	 * server's reply goes to whichever register callback the singleton holds at that moment.
	 */
	private int get_authentication() {
		int error_code = 0;
		String r_phonenumber = reg2_et_phonenumber.getText().toString().trim();
			
			if(!StringUtils.checkPhoneNumber(r_phonenumber))
			{
				Toast.makeText(myContext, R.string.phone_error, Toast.LENGTH_SHORT).show();
				error_code = -1;
			}
			else
			{
				onvif_c2s.c2s_get_sms_vcode_fun(true,r_phonenumber);
			}
			
		return error_code;
	}
	View.OnClickListener SendCode=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		}
	};
	
	public View getView() {
		return m_view;
	}

	View.OnClickListener BtnBackClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Message 4000 makes the host activity finish.
			RegisterActivity_note.regHandler_note.sendEmptyMessage(4000);
		}
	};
	View.OnClickListener BtnNextClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Message 3000 makes the host show child 1, the View_register3 page.
			RegisterActivity_note.regHandler_note.sendEmptyMessage(3000);
		}
	};

	
}
