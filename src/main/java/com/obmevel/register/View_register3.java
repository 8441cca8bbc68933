/*
 * Builds the last page of RegisterActivity_note's flipper, whose only control is a back button.
 */
package com.obmevel.register;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.obmevel.p2ponvif_professional.R;

public class View_register3 {

	
	private Context myContext = null;
	private View m_view = null;

	private Button reg3_back = null;
	
	public View_register3(Context context) {
		myContext = context;
		m_view = LayoutInflater.from(myContext).inflate(R.layout.view_register3, null);

		reg3_back = (Button) m_view.findViewById(R.id.reg3_back);
		reg3_back.setOnClickListener(BtnBackClick);
	}

	public View getView() {
		return m_view;
	}

	View.OnClickListener BtnBackClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Back posts 2000, which flips the host to child 0, the View_register2 page, rather
			// than finishing.
			RegisterActivity_note.regHandler_note.sendEmptyMessage(2000);
		}
	};

}
