/*
 * Last page of the email reset, shown once the server accepts the request, displaying the address
 * the mail went to. Both of its buttons only ask ResetpassActivity to finish through the static
 * handler.
 */
package com.obmevel.resetpass;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevel.p2ponvif_professional.R;

public class View_repass4 {
	
	private Context myContext = null;
	private View m_view = null;

	private Button repass_back = null;
	private RelativeLayout repass_done = null;
	private TextView repass_email = null;
	
	public View_repass4(Context context){
		myContext = context;
		m_view = LayoutInflater.from(myContext).inflate(R.layout.view_repass4, null);
		repass_back = (Button)m_view.findViewById(R.id.repass_back);
		repass_back.setOnClickListener(onClickListener);
		repass_done = (RelativeLayout)m_view.findViewById(R.id.repass_done);
		repass_done.setOnClickListener(onClickListener);
		repass_email = (TextView)m_view.findViewById(R.id.repass_email);
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				// Done and back act the same here: each sends FINISH if the handler is set.
				case R.id.repass_done:
					if(ResetpassActivity.resetPassHandler != null){
						ResetpassActivity.resetPassHandler.sendEmptyMessage(ResetpassActivity.FINISH);
					}
					break;
				case R.id.repass_back:
					if(ResetpassActivity.resetPassHandler != null){
						ResetpassActivity.resetPassHandler.sendEmptyMessage(ResetpassActivity.FINISH);
					}
					break;
			}
		}
	};
	
	/**
	 * Posted to the UI thread; a null email shows as the text "null" because of the string
	 * concatenation.
	 */
	public void setEmailText(Activity activity,final String email){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				repass_email.setText(""+email);
			}
		});
	}
	
	public View getView(){
		return m_view;
	}
}
