/*
 * Shows one device's settings screen. It reads the device id, user, password and state from the
 * launching intent, and when the state is 1 it opens a connection through the shared
 * PpviewClientInterface behind a progress dialog the user cannot cancel. Library callbacks do not
 * touch views; they post messages to the static setDevHandler. That handler closes the progress
 * dialog and then either enables the change-password button, shows a password-change result as a
 * toast, or closes the screen. The connection handle hconnector is used by the password request
 * and released on exit, and deleting the device first asks for confirmation and then sends a
 * request with the saved account credentials.
 */
package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevel.view_more.SaveParammeter;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import vv.ppview.PpviewClientInterface;

public class SetDeviceActivity extends Activity {
	
	/**
	 * Device credentials and state are copied from the intent extras; they stay null or 0 when the
	 * intent carries no bundle.
	 */
	private String devUser;
	private String devPass;
	private String devId;
	/**
	 * Only the value 1 opens a connection in onCreate; any other value leaves hconnector at 0, so
	 * the change-password button is never given a click listener.
	 */
	private int devState;

	private ImageButton btn_return;
	private Button setDev_btn_modify_pass;
	private Button setDev_btn_delete_dev;
	/**
	 * The connect and delete flows both store their progress dialog here; the one created last is
	 * the one the handler and ActivityToFinish cancel.
	 */
	public ProgressDialog m_LoginWaitDialog = null;
	/**
	 * Static so library callbacks can reach it; it is reassigned in each onCreate, so callbacks
	 * post to the handler of the most recently created screen.
	 */
	public static Handler setDevHandler=null;
	PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_dev);
		//获取传递过来的参数
		Intent intent=getIntent();
		if (null != intent) {
			Bundle bundle=intent.getExtras();
			if (null != bundle) {
				devId=bundle.getString("devId");
				devUser=bundle.getString("devUser");
				devPass=bundle.getString("devPass");
				devState=bundle.getInt("devState");
			}
		}
		
		init();
		
		onvif_c2s.setOndevConnectCallback(onMessageCallback);
		onvif_c2s.setOnDevSetCallback(onDevSetCallback);
		// Created before createConnect below, because the connect callback posts straight to
		// setDevHandler.
		setDevHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// Carries a connect result, with the result in arg1 and the message type in arg2;
				// e.g. arg1=1, arg2=256 enables password change, and any other pair shows the
				// failure toast.
				case 256:
					if (m_LoginWaitDialog != null) {
						m_LoginWaitDialog.cancel();
					}
					if (msg.arg1 == 1 && msg.arg2 == 256) {	
						setBtnModifyPass();															
					}else{
						showToast(getResources().getString(R.string.dev_control_fail));
					}
			    	 break;
			    // Carries a password-change result in arg1, which showMessage turns into text.
			    case 200:	
			    	if (m_LoginWaitDialog != null) {
			    		m_LoginWaitDialog.cancel();
					}
			    	showMessage(msg.arg1);
			    	break;
			    // Closes the screen through ActivityToFinish, which also releases the connection.
			    case 101:	    	
			    	ActivityToFinish();
			    	break;
				default:
					break;
				}
			};
		};		

		if (devState == 1) {
			m_LoginWaitDialog = new ProgressDialog(this);
			m_LoginWaitDialog.setMessage(getResources().getString(R.string.dev_controling));
			m_LoginWaitDialog.setCancelable(false);
			m_LoginWaitDialog.show();			
			Log.i("info", "SetDevActivity    devid="+devId+"    devuser="+devUser);
			// The onMessageCallback filter, the set-password request and releaseConnect all use
			// this handle.
			hconnector = onvif_c2s.createConnect(devId, devUser, devPass);
		}
	}

	private void init() {
		TextView tv_dev_id=(TextView) findViewById(R.id.tv_devid);
		tv_dev_id.setText(devId);
		
		setDev_btn_modify_pass = (Button) findViewById(R.id.setDev_btn_modify_pass);
		setDev_btn_delete_dev = (Button) findViewById(R.id.setDev_btn_delete_dev);
		setDev_btn_delete_dev.setOnClickListener(BtnOnClick);
		btn_return = (ImageButton) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(BtnOnClick);
	}
	
	/**
	 * Runs only after a successful connect message; until then the button has no listener and
	 * keeps its layout background.
	 */
	private void setBtnModifyPass(){
		setDev_btn_modify_pass.setBackgroundResource(R.drawable.login_btn_blue);
		setDev_btn_modify_pass.setOnClickListener(BtnModifyOnclickListener);	
	}
	
	/**
	 * Maps a password-change result code to a string resource; any code not listed, e.g. 0, falls
	 * back to the timeout text.
	 */
	private void showMessage(int result) {
		String Str=null;
    	
    	if (result == 200) {
    		// Only success also notifies MainActivity with 4001, so its static handler must exist
    		// at this point.
    		MainActivity.mainHandler.sendEmptyMessage(4001);
    		Str=getResources().getString(R.string.set_200);
		}else if (result == 203) {
			Log.i("info", "setDeviceActivity     showMessage   203");
			Str=getResources().getString(R.string.set_203);
		}else if (result == 204) {
			Str=getResources().getString(R.string.set_204);
		}else if (result == 408) {
			Str=getResources().getString(R.string.set_408);
		}else if (result == 413) {			
			Str=getResources().getString(R.string.set_413);
		}else if (result == 414) {		
			Str=getResources().getString(R.string.set_414);
		}else if (result == 415) {			
			Str=getResources().getString(R.string.set_415);
		}else if (result == 416) {			
			Str=getResources().getString(R.string.set_416);
		}else if (result == 500) {		
			Str=getResources().getString(R.string.set_500);
		}else if (result == 501) {	
			Str=getResources().getString(R.string.set_501);
		}else if (result == 502) {			
			Str=getResources().getString(R.string.set_502);
		}else {
			Str=getResources().getString(R.string.add_info_timeout);		
		}
    	
    	showToast(Str);
		
	}

    PpviewClientInterface.OnDevSetCallbackListener onDevSetCallback = new PpviewClientInterface.OnDevSetCallbackListener() {
		
		@Override
		public void on_setpass_callback(int result, Object usertag) {
			Log.i("info", "SetDevActivity    setpass   result="+result+"    usertag="+usertag);
			Message setMSg=new Message();
			setMSg.what=200;
			setMSg.arg1=result;
			setDevHandler.sendMessage(setMSg);			
		}
	};
	
	/**
	 * Only OK shows a progress dialog and sends the delete request with the saved account name and
	 * password plus devId; Cancel just closes the confirmation.
	 */
	private void deleteDev() {
		new AlertDialog.Builder(SetDeviceActivity.this)
				.setTitle(R.string.delete_dev)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton(getText(android.R.string.ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								m_LoginWaitDialog = new ProgressDialog(
										SetDeviceActivity.this);
								m_LoginWaitDialog
										.setMessage(getResources()
												.getString(
														R.string.dev_deleting));
								m_LoginWaitDialog.show();								
								onvif_c2s.c2s_delete_dev_fun(SaveParammeter.getInstance(SetDeviceActivity.this).getStrUserName(), SaveParammeter.getInstance(SetDeviceActivity.this).getStrUserPass(), devId,"");
							}
						}).setNegativeButton(getText(android.R.string.cancel), null)			
				.show();
	}

	/**
	 * Zero means no connection was opened, and ActivityToFinish then skips releaseConnect.
	 */
	private long hconnector = 0;
	
	PpviewClientInterface.OnDevConnectCallbackListener onMessageCallback = new PpviewClientInterface.OnDevConnectCallbackListener() {
		public void on_connect_callback(int type, long connect, int result) {
			Log.i("info", "SetDevActivity    onmessagecallback   result="+result+"     msgid="+type+"    connect="+connect);
			// Ignores callbacks for any connection other than the one createConnect returned,
			// since the library instance is shared.
			if (hconnector == connect) {
				Message msg = new Message();
				msg.what = 256;
				msg.arg1 = result;
				msg.arg2 = type;
				setDevHandler.sendMessage(msg);					
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Only the connect listener is removed here.
		onvif_c2s.removeOndevConnectCallback(onMessageCallback);		
		super.onDestroy();
	}
	
	/**
	 * Shared exit for the back key, the return button and message 101: it cancels any progress
	 * dialog, releases the connection if one was opened, then finishes.
	 */
	private void ActivityToFinish() {
		if (m_LoginWaitDialog != null) {
    		m_LoginWaitDialog.cancel();
		}
		if (hconnector != 0) {
			onvif_c2s.releaseConnect(hconnector);
		}
		SetDeviceActivity.this.finish();
	}	
	

	
	View.OnClickListener BtnOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_return:
				ActivityToFinish();
				break;
			case R.id.setDev_btn_delete_dev:
				deleteDev();
				break;		
			default:
				break;
			}
		}
	};

	/**
	 * Builds a new password dialog on every click and overwrites the fields below; the nested OK
	 * and Cancel listeners read those fields, so they act on the dialog shown most recently.
	 */
	View.OnClickListener BtnModifyOnclickListener = new View.OnClickListener() {
		Dialog dlg = null;
		View view=null;
        EditText edt_oldpass;
        EditText edt_newpass;
        EditText edt_newpass2;
        Button dlg_modifypass_btn_ok;
        Button dlg_modifypass_btn_cancle;
		
		@Override
		public void onClick(View v) {								
			view = View.inflate(SetDeviceActivity.this, R.layout.dlg_modifypass, null);			
			edt_oldpass = (EditText)view.findViewById(R.id.edt_old_pass);
			edt_newpass = (EditText)view.findViewById(R.id.edt_new_pass);
			edt_newpass2 = (EditText)view.findViewById(R.id.edt_new_pass_again);
			dlg_modifypass_btn_ok = (Button)view.findViewById(R.id.dlg_modifypass_btn_ok);
			dlg_modifypass_btn_cancle = (Button)view.findViewById(R.id.dlg_modifypass_btn_cancle);
			edt_oldpass.setText("");
			edt_newpass.setText("");
			edt_newpass2.setText("");
			dlg_modifypass_btn_ok.setOnClickListener(BtnOKOnClickListener);
			dlg_modifypass_btn_cancle.setOnClickListener(BtnCancelOnClickListener);
			edt_oldpass.requestFocus();
			dlg = new Dialog(SetDeviceActivity.this, R.style.style_dlg_groupnodes);
			dlg.setContentView(view);	
			dlg.setCanceledOnTouchOutside(true);
			dlg.show();			
			// Opens the keyboard on a Timer thread 300 ms after the dialog is shown; the timer
			// cancels itself after one run.
			final Timer timer = new Timer();
	        timer.schedule(new TimerTask() {
	            public void run() {
	            	openKeybroud(edt_oldpass);
	            	timer.cancel();
	            }
	        }, 300);
			
		}
		
		View.OnClickListener BtnCancelOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				try {
			        // Uses reflection to set the private mShowing field declared by the dialog's
			        // superclass; a lookup failure is only printed, and the cancel still runs.
			        Field field = dlg.getClass().getSuperclass().getDeclaredField("mShowing");
			        field.setAccessible(true);
			        field.set(dlg, true);
			    } catch (Exception e) {
			        e.printStackTrace();
			    }
				
				if (dlg != null) {
					closeKeybroud(v);
					dlg.cancel();
				}
			}
		};

		View.OnClickListener BtnOKOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				try {
			        // mShowing is set to false here and back to true only on the success branch
			        // below, so it stays false when validation fails.
			        Field field = dlg.getClass().getSuperclass().getDeclaredField("mShowing");
			        field.setAccessible(true);
			        field.set(dlg, false);
			    } catch (Exception e) {
			        e.printStackTrace();
			    }
				
				String oldpass_str = edt_oldpass.getText().toString().trim();
				String newpass_str = edt_newpass.getText().toString().trim();
				String newpass2_str = edt_newpass2.getText().toString().trim();
				// The old password may be blank; it is then sent as an empty string.
				if (null==oldpass_str||"".equals(oldpass_str)) {
					oldpass_str="";
				}
				// Both new-password fields must be non-blank and equal after trimming; e.g. "abc "
				// and "abc" pass, while "abc" and "abd" show the mismatch toast and leave the
				// dialog open.
				if (null==newpass_str||"".equals(newpass_str)) {
					showToast(getResources().getString(R.string.new_pass_null));
				}else if(null==newpass2_str||"".equals(newpass2_str)) {
					showToast(getResources().getString(R.string.new_pass_null));
				}else if (!newpass_str.equals(newpass2_str)) {
					showToast(getResources().getString(R.string.pass_inconformity));
				}else {
					
					try {
				        Field field = dlg.getClass().getSuperclass().getDeclaredField("mShowing");
				        field.setAccessible(true);
				        field.set(dlg, true);
				    } catch (Exception e) {
				        e.printStackTrace();
				    }
					
                	//隐藏键盘并关闭对话框
					if (dlg != null) {
						closeKeybroud(arg0);
						dlg.cancel();
					}
					// Uses the connection opened in onCreate and the device user from the intent;
					// the result comes back through on_setpass_callback as message 200.
					onvif_c2s.c2d_set_pass_fun(hconnector, devUser, oldpass_str, newpass_str,"");
				}
			}
		};

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The back key is consumed (returns true) after ActivityToFinish; every other key goes to
		// the default handling.
		switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK:	       
	    	ActivityToFinish();
	        break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	private void openKeybroud(View v) {
		InputMethodManager imm = (InputMethodManager)(v.getContext()).getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(v,0);
	}
	
	private void closeKeybroud(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
	    // Hides the keyboard only when the input method manager reports it is active.
	    if (imm.isActive()) {
	        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	    }
	}
	
	private void showToast(String str) {
		Toast.makeText(SetDeviceActivity.this,str , Toast.LENGTH_SHORT).show();		
	}
}
