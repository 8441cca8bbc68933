/*
 * Inflates a register page whose back button posts 4000 (finish the host) and whose next button
 * posts 2000 (show flipper page 0) to RegisterActivity_note.regHandler_note.
 */
package com.obmevel.register;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obmevel.p2ponvif_professional.R;

public class View_register1 {

	private Context myContext = null;
	private View m_view = null;

	private Button reg1_back = null;
	private Button reg1_btn_next = null;

	private EditText reg1_et_username = null;
	private EditText reg1_et_verification_code = null;
	
	

	public View_register1(Context context) {
		myContext = context;
		m_view = LayoutInflater.from(myContext).inflate(R.layout.view_register1, null);

		reg1_back = (Button) m_view.findViewById(R.id.reg1_back);
		reg1_back.setOnClickListener(BtnBackClick);
		reg1_btn_next = (Button) m_view.findViewById(R.id.reg1_btn_next);
		reg1_btn_next.setOnClickListener(BtnNextClick);
	}

	public View getView() {
		return m_view;
	}

	View.OnClickListener BtnBackClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// regHandler_note must be non-null here, so this page only works while a
			// RegisterActivity_note has been created and not yet destroyed.
			RegisterActivity_note.regHandler_note.sendEmptyMessage(4000);
		}
	};
	View.OnClickListener BtnNextClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RegisterActivity_note.regHandler_note.sendEmptyMessage(2000);
		}
	};

	
	
	
}
