/*
 * First reset page: reads a user name and picks the reset path. An entry that passes the phone
 * check goes to the SMS page, and one that passes the email check starts the email reset. Anything
 * else is looked up on the server, and the callback uses the account's mobile first, falling back
 * to its email. Each outcome reaches ResetpassActivity only as a message on its static handler.
 */
package com.obmevel.resetpass;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.tool.ErrorToastUtils;
import com.obmevel.tool.ProgressDialogUtil;
import com.obmevel.tool.StringUtils;
import com.obmevel.tool.ToastUtils;

import vv.ppview.PpviewClientInterface;
import vv.tool.gsonclass.c2s_get_usrinfo_item;

public class View_repass1 {

	private Context myContext = null;
	private Activity mActivity;
	private View m_view = null;

	private Button repass_back = null;
	private RelativeLayout repass_next = null;
	private EditText repass_username = null;

	/**
	 * Holds the user info decoded by the last successful lookup.
	 */
	private c2s_get_usrinfo_item usrinfo;

	private PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();

	public View_repass1(Context context, Activity activity){
		myContext = context;
		mActivity = activity;
		m_view = LayoutInflater.from(myContext).inflate(R.layout.view_repass1, null);
		repass_back = (Button)m_view.findViewById(R.id.repass_back);
		repass_back.setOnClickListener(onClickListener);
		repass_next = (RelativeLayout)m_view.findViewById(R.id.repass_next);
		repass_next.setOnClickListener(onClickListener);
		repass_username = (EditText)m_view.findViewById(R.id.repass_user);
		// Registers the lookup callback on the shared client when the page is built, before toNext
		// can start a lookup.
		onvif_c2s.setOnGetUsrinfoCallback(onGetUsrinfoCallback);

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
					toNext();
					break;
			}
		}
	};

	/**
	 * An empty or all-space entry does nothing. Otherwise the trimmed text is sent as SETUSER
	 * first, whichever branch follows, so the activity has the account for the later login
	 * handoff. For example, "  abc " becomes "abc" and, if it passes neither check, a server
	 * lookup starts.
	 */
	private void toNext(){
		String user = repass_username.getText().toString().trim();
		if(user.length() != 0){
			if(ResetpassActivity.resetPassHandler != null){
				Message msg = new Message();
				msg.what = ResetpassActivity.SETUSER;
				msg.obj = user;
				ResetpassActivity.resetPassHandler.sendMessage(msg);
			}
			// The phone check comes first, so an entry passing both checks takes the SMS path.
			if(StringUtils.checkPhoneNumber(user)){
				if(ResetpassActivity.resetPassHandler != null){
					Message msg = new Message();
					msg.what = ResetpassActivity.JUMPTO2;
					msg.obj = user;
					ResetpassActivity.resetPassHandler.sendMessage(msg);
				}
			}else if(StringUtils.checkEmail(user)){
				if(ResetpassActivity.resetPassHandler != null){
					Message msg = new Message();
					msg.what = ResetpassActivity.JUMPTO4;
					msg.obj = user;
					ResetpassActivity.resetPassHandler.sendMessage(msg);
				}
			}else{

				// The dialog is closed in on_get_usrinfo_callback.
				ProgressDialogUtil.getInstance().showDialog(myContext, myContext.getString(R.string.doing));
				onvif_c2s.c2s_get_usrinfo_thread(user);
			}
		}
	}

	PpviewClientInterface.OnGetUsrinfoCallback onGetUsrinfoCallback = new PpviewClientInterface.OnGetUsrinfoCallback() {

		@Override
		public void on_get_usrinfo_callback(final int nResult, final String json) {
			Log.e("DEBUG", "nResult  "+nResult+"     "+json);
			// The result is handled on the UI thread, where the dialog is closed before the JSON
			// is read.
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ProgressDialogUtil.getInstance().cancleDialog();
					if(nResult == 200){

						Gson gson = new GsonBuilder().create();
						usrinfo = new c2s_get_usrinfo_item();
						usrinfo = gson.fromJson(json, c2s_get_usrinfo_item.class);
						// The mobile is used only if it is non-null, non-empty and passes
						// checkPhoneNumber, and the email then gets the same tests. If neither
						// passes, or the JSON decodes to null, only an error toast is shown and
						// the page stays. For example, mobile "" with a valid email sends JUMPTO4
						// with that email.
						if(usrinfo == null
								|| usrinfo.mobile == null
								|| usrinfo.mobile.equals("")
								|| !StringUtils.checkPhoneNumber(usrinfo.mobile)){
							if(usrinfo == null
									|| usrinfo.email == null
									|| usrinfo.email.equals("")
									|| !StringUtils.checkEmail(usrinfo.email)){
								if(usrinfo != null){
									Log.e("DEBUG", usrinfo.mobile+"     "+usrinfo.email);
								}
								ToastUtils.show(myContext, R.string.userinfo_error);
							}else{
								if(ResetpassActivity.resetPassHandler != null){
									Message msg = new Message();
									msg.what = ResetpassActivity.JUMPTO4;
									msg.obj = usrinfo.email;
									ResetpassActivity.resetPassHandler.sendMessage(msg);
								}
							}
						}else{
							if(ResetpassActivity.resetPassHandler != null){
								Message msg = new Message();
								msg.what = ResetpassActivity.JUMPTO2;
								msg.obj = usrinfo.mobile;
								ResetpassActivity.resetPassHandler.sendMessage(msg);
							}
						}
					}else{
						// Non-200 codes are mapped to a message by ErrorToastUtils.GetUserInfo.
						ErrorToastUtils.GetUserInfo(myContext, nResult);
					}
				}
			});
		}
	};
	
	/**
	 * Posted to the UI thread so it can be called from any thread; a null user shows as the text
	 * "null" because of the string concatenation.
	 */
	public void setUserText(Activity activity,final String user){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				repass_username.setText(""+user);
			}
		});
	}

	public View getView(){
		return m_view;
	}

}
