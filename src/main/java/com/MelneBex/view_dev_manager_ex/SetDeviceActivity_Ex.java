/*
 * Shows the settings screen for one device, taking its id, user, password and state from the
 * launching Intent's extras. When the state is 1 it blocks the screen with a progress dialog and
 * opens a connection on the shared client. The first connect callback for that handle is posted to
 * setDevHandler, and a success there enables the modify-password button. That button opens a
 * dialog whose checked input goes to c2d_set_pass_fun, and the set-pass result comes back through
 * the handler as a toast. Deleting or leaving the screen goes through ActivityToFinish, which
 * releases the connection.
 */
package com.MelneBex.view_dev_manager_ex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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

import com.MelneBex.MainActivity_Ex;
import com.obmevel.p2ponvif_professional.R;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import vv.ppview.PpviewClientInterface;

public class SetDeviceActivity_Ex extends Activity {

	/**
	 * Singleton client shared with the rest of the app; both callbacks below are registered on it
	 * in onCreate.
	 */
	PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();

	private Button setDev_btn_modify_pass;
	private Button setDev_btn_delete_dev;
	private ImageButton btn_return;

	private String devId;
	private String devUser;
	private String devPass;
	/**
	 * Holds the new password from the dialog until the set-pass result 200 arrives, when
	 * sendResetPassword forwards it.
	 */
	private String devNewPass = "";
	/**
	 * Only 1 makes onCreate open a connection; with any other value the modify button never gets a
	 * listener.
	 */
	private int devState; // 0---离线 1----在线
	/**
	 * Stays 0 unless createConnect ran; ActivityToFinish releases only a nonzero handle, and
	 * on_connect_callback matches callbacks against it.
	 */
	private long hconnector = 0L;// 连接句柄

	/**
	 * Reassigned on each onCreate; both client callbacks post their results through it, so they
	 * are handled on the thread that created it.
	 */
	public static Handler setDevHandler = null;
	public ProgressDialog m_LoginWaitDialog = null; // 登录操作dialog
	/**
	 * Static latch so only the first matching connect callback is forwarded; onDestroy resets it
	 * for the next instance.
	 */
	private static int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_dev);

		// Without extras the fields stay null and devState stays 0, so no connection is attempted.
		Intent i = getIntent();
		if (i != null) {
			Bundle b = i.getExtras();
			if (b != null) {
				devId = b.getString("devId");
				devUser = b.getString("devUser");
				devPass = b.getString("devPass");
				devState = b.getInt("devState");
			}
		}

		init();

		// Listeners are registered before createConnect below, so one is in place when the result
		// for the new handle comes back.
		onvif_c2s.setOndevConnectCallback(onMessageCallback);
		onvif_c2s.setOnDevSetCallback(onDevSetCallback);// 设备参数返回

		setDevHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Set-pass result: arg1 carries the device's result code, which showMessage turns
				// into a toast.
				case 200:
					if (m_LoginWaitDialog != null) {
						m_LoginWaitDialog.cancel();
					}
					showMessage(msg.arg1);
					break;
				case 256: // 监听确认连接是否成功
					if (m_LoginWaitDialog != null) {
						m_LoginWaitDialog.cancel();
					}

					// Success needs result 1 and msgid 256; for example result 1 with another
					// msgid still shows the failure toast and leaves the button inactive.
					if (msg.arg1 == 1 && msg.arg2 == 256) {
						setBtnModifyPass();
					} else {
						showToast(getResources().getString(R.string.dev_control_fail));
					}

					break;
				// Closes through the same path as the back key, so the connection is released.
				case 101:
					ActivityToFinish();
					break;
				}
			};
		};

		if (devState == 1) {

			// Not cancelable, so the user waits until message 256 or ActivityToFinish cancels it.
			m_LoginWaitDialog = new ProgressDialog(this);
			m_LoginWaitDialog.setMessage(getResources().getString(R.string.dev_controling));
			m_LoginWaitDialog.setCancelable(false);
			m_LoginWaitDialog.show();

			hconnector = onvif_c2s.createConnect(devId, devUser, devPass); // 创建连接
		}
	}

	/*******************************************************************************
	 * 函数功能：初始化
	 *******************************************************************************/
	private void init() {
		((TextView) findViewById(R.id.tv_devid)).setText(devId);

		// No listener is attached here; the modify button only responds after setBtnModifyPass
		// runs on a successful connect.
		setDev_btn_modify_pass = (Button) findViewById(R.id.setDev_btn_modify_pass);
		setDev_btn_delete_dev = (Button) findViewById(R.id.setDev_btn_delete_dev);
		setDev_btn_delete_dev.setOnClickListener(BtnOnClick);

		btn_return = (ImageButton) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(BtnOnClick);

	}

	/*******************************************************************************
	 * 函数功能：设置修改密码按钮可点击
	 *******************************************************************************/
	private void setBtnModifyPass() {
		setDev_btn_modify_pass.setBackgroundResource(R.drawable.login_btn_blue);
		setDev_btn_modify_pass.setOnClickListener(BtnModifyOnclickListener);
	}

	/*******************************************************************************
	 * 函数功能：通知主界面更新设备密码 (修改密码成功后调用)
	 *******************************************************************************/
	private void sendResetPassword() {

		Message m = new Message();
		// Message 4001 carries a Bundle in obj with keys devId and devPassword, telling the main
		// screen the new password.
		m.what = 4001;
		Bundle b = new Bundle();
		b.putString("devId", devId);
		b.putString("devPassword", devNewPass);
		m.obj = b;

		MainActivity_Ex.mainHandler.sendMessage(m);
	}

	/***************************************************
	 * 函数功能：根据修改密码的返回码显示提示
	 ***************************************************/
	private void showMessage(int arg) {
		String message = "";
		// 200 is the only code that also notifies the main screen; any unlisted code, e.g. 999,
		// falls through to the timeout text.
		if (arg == 200) {
			message = getResources().getString(R.string.set_200);

			sendResetPassword();
		} else if (arg == 203) {
			message = getResources().getString(R.string.set_203);
		} else if (arg == 204) {
			message = getResources().getString(R.string.set_204);
		} else if (arg == 408) {
			message = getResources().getString(R.string.set_408);
		} else if (arg == 413) {
			message = getResources().getString(R.string.set_413);
		} else if (arg == 414) {
			message = getResources().getString(R.string.set_414);
		} else if (arg == 415) {
			message = getResources().getString(R.string.set_415);
		} else if (arg == 416) {
			message = getResources().getString(R.string.set_416);
		} else if (arg == 500) {
			message = getResources().getString(R.string.set_500);
		} else if (arg == 501) {
			message = getResources().getString(R.string.set_501);
		} else if (arg == 502) {
			message = getResources().getString(R.string.set_502);
		} else {
			message = getResources().getString(R.string.add_info_timeout);
		}
		showToast(message);
	}

	/*******************************************************************************
	 * 函数功能：删除设备
	 *******************************************************************************/
	private void deleteDev() {
		new AlertDialog.Builder(this).setTitle(R.string.delete_dev).setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton(getText(android.R.string.ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletes from the list manager, tells the main screen with message 259,
						// then finishes and releases the connection; Cancel just closes the
						// dialog.
						dev_list_manager_Ex.getInstance().delete_dev(devId);
						MainActivity_Ex.mainHandler.sendEmptyMessage(259);
						ActivityToFinish();
					}
				}).setNegativeButton(getText(android.R.string.cancel), null).show();

	}

	/*******************************************************************************
	 * 函数功能：Toast显示消息
	 *******************************************************************************/
	private void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	/*******************************************************************************
	 * 函数功能：生命周期结束时调用
	 *******************************************************************************/
	@Override
	protected void onDestroy() {
		// Resets the static latch so the next instance accepts its own first connect callback.
		count = 0;
		onvif_c2s.removeOndevConnectCallback(onMessageCallback);
		super.onDestroy();
	}

	/*******************************************************************************
	 * 函数功能：当前activity结束时调用
	 *******************************************************************************/
	private void ActivityToFinish() {
		// The dialog is cancelled before finishing so it is not left showing on a finishing
		// activity.
		if (m_LoginWaitDialog != null) {
			m_LoginWaitDialog.cancel();
		}
		if (hconnector != 0) {
			onvif_c2s.releaseConnect(hconnector);
		}

		finish();
	}

	/*******************************************************************************
	 * 函数功能：按钮点击处理
	 *******************************************************************************/
	View.OnClickListener BtnOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Dispatches on view id; the modify button has its own listener, so only return and
			// delete arrive here.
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
	 * The fields hold the current dialog's views and are overwritten on each click, so the OK and
	 * Cancel listeners always act on the most recently inflated dialog.
	 */
	View.OnClickListener BtnModifyOnclickListener = new View.OnClickListener() {

		EditText edt_oldpass, edt_newpass, edt_newpass2;
		Button dlg_modifypass_btn_ok, dlg_modifypass_btn_cancle;
		Dialog dlg = null;
		View view = null;

		@Override
		public void onClick(View arg0) {
			view = View.inflate(SetDeviceActivity_Ex.this, R.layout.dlg_modifypass, null);

			edt_oldpass = (EditText) view.findViewById(R.id.edt_old_pass);
			edt_newpass = (EditText) view.findViewById(R.id.edt_new_pass);
			edt_newpass2 = (EditText) view.findViewById(R.id.edt_new_pass_again);

			dlg_modifypass_btn_ok = (Button) view.findViewById(R.id.dlg_modifypass_btn_ok);
			dlg_modifypass_btn_cancle = (Button) view.findViewById(R.id.dlg_modifypass_btn_cancle);

			edt_oldpass.setText("");
			edt_newpass.setText("");
			edt_newpass2.setText("");

			dlg_modifypass_btn_ok.setOnClickListener(BtnOKOnClickListener);
			dlg_modifypass_btn_cancle.setOnClickListener(BtnCancelOnClickListener);

			// 弹出对话框后，弹出键盘
			edt_oldpass.requestFocus();

			dlg = new Dialog(SetDeviceActivity_Ex.this, R.style.style_dlg_groupnodes);
			dlg.setContentView(view);
			dlg.setCanceledOnTouchOutside(true);
			dlg.show();

			// After 300 ms, on the Timer's own thread, asks for the keyboard on the old-password
			// field, then cancels the Timer so its thread ends.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					openKeybroud(edt_oldpass);
					timer.cancel();
				}
			}, 300);
		}

		View.OnClickListener BtnOKOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Clears the private mShowing flag, looked up on the superclass of dlg's
					// runtime class, by reflection. It is set back to true only after every check
					// passes, just before cancel, and any reflection error is printed and ignored.
					Field field = dlg.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dlg, false);
				} catch (Exception e) {
					e.printStackTrace();
				}

				String userOld = edt_oldpass.getText().toString().trim();
				String userNew = edt_newpass.getText().toString().trim();
				String userNew2 = edt_newpass2.getText().toString().trim();

				// An empty old password is allowed and is sent as an empty string.
				if (null == userOld || "".equals(userOld)) {
					userOld = "";
				}

				// Both new-password fields must be non-empty and equal; "abc" and "abd" shows the
				// mismatch toast and keeps the dialog open.
				if (null == userNew || "".equals(userNew)) {
					showToast(getResources().getString(R.string.new_pass_null));
					return;
				}

				if (null == userNew2 || "".equals(userNew2)) {
					showToast(getResources().getString(R.string.new_pass_null));
					return;
				}

				if (!userNew.equals(userNew2)) {
					showToast(getResources().getString(R.string.pass_inconformity));
					return;
				}

				try {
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

				// Saved before the request so showMessage can forward it when code 200 comes back.
				devNewPass = userNew2;

				// This listener is only attached after a successful connect, so hconnector is the
				// handle from createConnect; the result returns through on_setpass_callback.
				onvif_c2s.c2d_set_pass_fun(hconnector, devUser, userOld, userNew, "");

			}
		};

		View.OnClickListener BtnCancelOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Restores mShowing to true before cancel, as OK does on success.
				try {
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

	};

	PpviewClientInterface.OnDevSetCallbackListener onDevSetCallback = new PpviewClientInterface.OnDevSetCallbackListener() {

		@Override
		public void on_setpass_callback(int result, Object usertag) {
			Log.i("info", "SetDevActivity_Ex    setpass   result=" + result + "    usertag=" + usertag);

			// Only the result goes into message 200; usertag is logged but not forwarded.
			Message m = new Message();
			m.what = 200;
			m.arg1 = result;
			setDevHandler.sendMessage(m);
		}
	};

	PpviewClientInterface.OnDevConnectCallbackListener onMessageCallback = new PpviewClientInterface.OnDevConnectCallbackListener() {

		@Override
		public void on_connect_callback(int msgid, long connect, int result) {
			Log.i("info", "SetDevActivity_Ex    onmessagecallback   result=" + result + "     msgid=" + msgid + "    connect=" + connect);

			// Forwards only the first callback whose handle matches hconnector; later callbacks
			// and ones for other handles are dropped.
			if (count == 0) {
				if (hconnector == connect) {
					count = 1;

					Message m = new Message();
					m.what = 256;
					m.arg1 = result;
					// msgid goes in arg2 because the handler requires it to be 256 for success.
					m.arg2 = msgid;
					setDevHandler.sendMessage(m);
				}
			}
		}
	};

	/*******************************************************************************
	 * 函数功能：弹出键盘
	 *******************************************************************************/
	private void openKeybroud(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, 0);
	}

	private void closeKeybroud(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when an input method is active, using the window token of the
		// clicked button.
		if (imm.isActive()) {
			// 隐藏键盘
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/*******************************************************************************
	 * 函数功能：返回键结束当前activity
	 *******************************************************************************/
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Back goes through ActivityToFinish; every other key keeps the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ActivityToFinish();
			break;
		default:
			return super.onKeyDown(keyCode, keyEvent);
		}
		// Back closes through ActivityToFinish so the connection is released.
		return true;
	}
}
