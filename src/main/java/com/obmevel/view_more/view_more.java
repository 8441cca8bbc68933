/*
 * Builds a settings page from the view_more layout and wires its buttons and checkboxes to stored
 * flags, version checking, logout, the picture list and a password-change dialog. Every checkbox
 * change goes through one listener, which picks the setting by the view's tag and writes it to
 * SaveParammeter. Version checks and password changes finish later: VAutoUpdate is handed the
 * Handler, and the PpviewClientInterface user callback posts a Message to that Handler, which
 * updates widgets and shows toasts. The constructor must run before anything else, because it sets
 * the context, preferences and inflated view that every listener reads; getView then returns that
 * view.
 */
package com.obmevel.view_more;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevel.p2ponvif_professional.FileListActivity;
import com.obmevel.p2ponvif_professional.InstanceCode;
import com.obmevel.p2ponvif_professional.MainActivity;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.p2ponvif_professional.VVApplication;
import com.obmevel.view_camera.view_camera_list;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import vv.ppview.PpviewClientInterface;

public class view_more {
	private static final String TAG = view_more.class.getSimpleName();
	/**
	 * Static, so all instances share one page view, and each new view_more replaces what getView
	 * returns for every instance.
	 */
	private static View m_View = null;
	private Context m_Context = null;
	public ProgressDialog m_LoginWaitDialog = null;
	/**
	 * Both the constructor and the OK button register userCallback on this singleton, so password
	 * results come back to this class.
	 */
	PpviewClientInterface m_interface = PpviewClientInterface.getInstance();

	VAutoUpdate m_AutoUpdate = null;

	/**
	 * Message codes for version-check results. handleMessage has cases only for the first three;
	 * the DOWNLOAD_ codes reach only the superclass handling.
	 */
	static final int NEEDNT_UPDATE = 0;
	static final int NEED_UPDATE = 1;
	static final int GET_INFO_FAILED = 2;
	static final int DOWNLOAD_PROGRESS = 3;
	static final int DOWNLOAD_OVER = 4;
	static final int DOWNLOAD_FAILED = 5;

	/**
	 * Each of the three handled version-check results hides this and shows btn_checkver again.
	 */
	private ProgressBar m_PbrUpdate = null;

	private Button btn_checkver = null;
	private CheckBox cbx_autocheckver = null;
	private Button btn_modify_pass = null;
	private CheckBox cbx_disable_wakelock = null;
	private Button btn_setup_logout = null;
	private CheckBox cbx_disable_look = null;
	private TextView lbl_version = null;
	private CheckBox cbx_bell_checkver = null;
	private CheckBox cbx_disable_debug = null;

	/**
	 * Shared by the version-check and logout buttons and dispatched by view id; CheckVer receives
	 * handler so results can be posted back to it.
	 */
	OnClickListener BtnOnclick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_checkver:
				m_AutoUpdate.CheckVer(m_Context, handler);

				break;
			case R.id.btn_setup_logout:
				// The context must be an Activity, because logout needs both its Application and
				// the activity; any other Context throws ClassCastException here.
				Activity act = (Activity) m_Context;
				VVApplication m_VVApplication = (VVApplication) act
						.getApplication();
				m_VVApplication.log_out(act);
				
				break;
			}
		}
	};
	OnClickListener BtnMorePictureClick = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent in = new Intent();
			
			in.setClass(m_Context, FileListActivity.class);
			m_Context.startActivity(in);
		}
	};
	OnClickListener BtnSetWifiClick = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
		}
	};
	
	/**
	 * Builds and shows the password dialog on each click, keeping the dialog and its widgets in
	 * fields so the OK and Cancel listeners can reach them.
	 */
	OnClickListener BtnModifyOnclickListener = new OnClickListener() {
		Dialog dlg = null;
		View view = null;
		EditText edt_oldpass;
		EditText edt_newpass;
		EditText edt_newpass2;
		Button dlg_modifypass_btn_ok;
		Button dlg_modifypass_btn_cancle;

		
		OnClickListener BtnOKOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reflective access to mShowing on the dialog's superclass; any exception is
				// caught and printed, so the validation below runs either way.
				try {
					Field field = dlg.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					// 将mShowing变量设为false，表示对话框已关闭
					field.set(dlg, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String oldPass = edt_oldpass.getText().toString().trim();
				String newPass = edt_newpass.getText().toString().trim();
				String newPass2 = edt_newpass2.getText().toString().trim();
				// Checks run in order and stop at the first failure with a toast, leaving the
				// dialog up: empty old, empty new, empty confirmation, then mismatch. For example,
				// new "abc" with confirmation "abd" shows pass_inconformity.
				if (oldPass == null || "".equals(oldPass)) {
					showToast(m_Context.getResources().getString(
							R.string.old_pass_null));
					return;
				}
				if (newPass == null || "".equals(newPass)) {
					showToast(m_Context.getResources().getString(
							R.string.new_pass_null));
					return;
				}
				if (newPass2 == null || "".equals(newPass2)) {
					showToast(m_Context.getResources().getString(
							R.string.new_pass_null));
					return;
				}
				
				if (!newPass.equals(newPass2)) {
					showToast(m_Context.getResources().getString(
							R.string.pass_inconformity));
					return;
				}else{
					try {
						Field field = dlg.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						field.set(dlg, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (dlg != null) {
						dlg.cancel();
					}
					// The callback is registered again before sending, so on_modify_pass_callback
					// here receives the result. The fields are re-read and trimmed, which gives
					// the same values as the validated locals.
					m_interface.setOnUserCallback(userCallback);
					m_interface.c2s_user_modify_pass_fun(sp.getStrUserName(),
							edt_oldpass.getText().toString().trim(),
							edt_newpass.getText().toString().trim());
				}

				
			}
		};
		OnClickListener BtnCancelOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel repeats the reflective step from a successful OK, then cancels the dialog
				// without sending anything.
				try {
					 Field field = dlg.getClass().getSuperclass()
								.getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dlg, true);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (dlg != null) {
					dlg.cancel();
				}

			}
		};

		@Override
		public void onClick(View arg0) {

			// A new view and Dialog are built on every click, so the fields are cleared and the
			// button listeners reattached each time.
			view = View.inflate(m_Context, R.layout.dlg_modifypass, null);
			edt_oldpass = (EditText) view.findViewById(R.id.edt_old_pass);
			edt_newpass = (EditText) view.findViewById(R.id.edt_new_pass);
			edt_newpass2 = (EditText) view
					.findViewById(R.id.edt_new_pass_again);
			dlg_modifypass_btn_ok = (Button) view
					.findViewById(R.id.dlg_modifypass_btn_ok);
			dlg_modifypass_btn_cancle = (Button) view
					.findViewById(R.id.dlg_modifypass_btn_cancle);
			
			edt_oldpass.setText("");
			edt_newpass.setText("");
			edt_newpass2.setText("");
			
			dlg_modifypass_btn_ok.setOnClickListener(BtnOKOnClickListener);
			dlg_modifypass_btn_cancle
					.setOnClickListener(BtnCancelOnClickListener);
			
			edt_oldpass.requestFocus();
			dlg = new Dialog(m_Context, R.style.style_dlg_groupnodes);

			dlg.setContentView(view);
			dlg.setCanceledOnTouchOutside(true);
			dlg.show();
			
			// Asks for the keyboard 300 ms after the dialog is shown; the timer cancels itself
			// after its single run.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					openKeybroud(edt_oldpass);
					timer.cancel();
				}

			}, 300);
		}
	};
	/**
	 * Bound to the thread that constructs view_more. Receives the version-check codes from
	 * VAutoUpdate and the password results as what=200.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "handleMessage     what=" + msg.what );
			switch (msg.what) {
			case NEEDNT_UPDATE: {
				Toast toast = Toast.makeText(m_Context,
						R.string.hint_neednt_update, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				m_PbrUpdate.setVisibility(View.INVISIBLE);
				btn_checkver.setVisibility(View.VISIBLE);
				break;
			}
			case NEED_UPDATE:
				m_PbrUpdate.setVisibility(View.INVISIBLE);
				btn_checkver.setVisibility(View.VISIBLE);
				break;
			case GET_INFO_FAILED: {
				m_PbrUpdate.setVisibility(View.INVISIBLE);
				btn_checkver.setVisibility(View.VISIBLE);
				Toast toast = Toast.makeText(m_Context,
						R.string.hint_checkver_failed, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
			// result of the password change, posted by on_modify_pass_callback
			case 200:
				// arg1 holds nResult. 412 shows the old-password error; 200 confirms the change
				// and stores msg.obj as the saved password; 203 is forwarded as an empty 203
				// message to MainActivity.mainHandler; any other code does nothing.
				int resultCode = msg.arg1;
				if(resultCode == 412){
					showToast(m_Context.getResources().getString(
							R.string.old_pass_error));
					
				}else if(resultCode == 200){
					showToast(m_Context.getResources().getString(
							R.string.updata_ok));
					sp.setStrUserPass((String)msg.obj);
				}else if (resultCode == 203) {
					Log.i("info", "view_more        203");
					MainActivity.mainHandler
							.sendEmptyMessage(203);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	CompoundButton.OnCheckedChangeListener cbxChecked = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Tags come from the layout, and a null tag would throw here. autocheckver is matched
			// by suffix and the others exactly; a tag that matches nothing is ignored.
			String strTag = (String) buttonView.getTag();
			if (strTag.endsWith("autocheckver")) {
				sp.setIfUpdata(isChecked);
			} else if (strTag.equals("wakelock")) {
				sp.setIfWakeLock(isChecked);
			} else if (strTag.equals("look")) {
				// Besides saving the flag, tells the camera list through its static parhandler
				// with what=210 and arg1 set to 1 when checked or 0 when unchecked.
				Message m = new Message();
				m.what = 210;
				if(isChecked){
					m.arg1 = 1;
				} else{
					m.arg1 = 0;
				}
				
				view_camera_list.parhandler.sendMessage(m);
				sp.setIfLook(isChecked);
			}
			else if (strTag.equals("debug")) {
				sp.setIfDebug(isChecked);
			} else if (strTag.equals("bell")) {
				sp.setIfAlarmBell(isChecked);
			}
		}
	};
	/**
	 * Each listener is attached before its checkbox is set from SaveParammeter. If a stored value
	 * differs from the layout default, the listener fires and saves it again; for the look box it
	 * also posts the 210 message.
	 */
	public view_more(final Context context) {
		m_Context = context;
		sp = SaveParammeter.getInstance(m_Context);
		m_View = LayoutInflater.from(m_Context).inflate(R.layout.view_more,
				null);

		m_AutoUpdate = VAutoUpdate.getInstance(m_Context);
		btn_checkver = (Button) m_View.findViewById(R.id.btn_checkver);
		btn_checkver.setOnClickListener(BtnOnclick);

		cbx_autocheckver = (CheckBox) m_View
				.findViewById(R.id.cbx_autocheckver);
		cbx_autocheckver.setOnCheckedChangeListener(cbxChecked);
		cbx_autocheckver.setChecked(sp.isIfUpdata());

		btn_modify_pass = (Button) m_View.findViewById(R.id.btn_modify_pass);
		btn_modify_pass.setOnClickListener(BtnModifyOnclickListener);


		cbx_disable_wakelock = (CheckBox) m_View
				.findViewById(R.id.cbx_disable_wakelock);
		cbx_disable_wakelock.setOnCheckedChangeListener(cbxChecked);
		cbx_disable_wakelock.setChecked(sp.isIfWakeLock());

		btn_setup_logout = (Button) m_View.findViewById(R.id.btn_setup_logout);
		btn_setup_logout.setOnClickListener(BtnOnclick);

		m_PbrUpdate = (ProgressBar) m_View.findViewById(R.id.pbr_update);
		m_interface.setOnUserCallback(userCallback);


		cbx_disable_look = (CheckBox) m_View
				.findViewById(R.id.cbx_disable_look);
		cbx_disable_look.setOnCheckedChangeListener(cbxChecked);
		cbx_disable_look.setChecked(sp.isIfLook());
		
		m_View.findViewById(R.id.RelativeLayout09).setOnClickListener(
				BtnMorePictureClick);
		
		cbx_disable_debug = (CheckBox) m_View
				.findViewById(R.id.cbx_disable_debug);
		cbx_disable_debug.setOnCheckedChangeListener(cbxChecked);
		cbx_disable_debug.setChecked(sp.isIfDebug());
		
		cbx_bell_checkver = (CheckBox) m_View.findViewById(R.id.cbx_bell_checkver);
		cbx_bell_checkver.setOnCheckedChangeListener(cbxChecked);
		cbx_bell_checkver.setChecked(sp.isIfAlarmBell());
		

		PackageManager manager = m_Context.getPackageManager();

		String mVersionName = null;
		// If the package lookup fails, mVersionName stays null, and the concatenation below makes
		// the label read "null".
		try {
			PackageInfo info = manager.getPackageInfo(m_Context
					.getPackageName(), 0);
			mVersionName = info.versionName;
			
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		lbl_version = (TextView) m_View.findViewById(R.id.lbl_version);
		lbl_version.setText("" + mVersionName);
		
		m_View.findViewById(R.id.text_code).
			setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Uses the constructor's final context parameter, which is the same object as
					// m_Context.
					context.startActivity(new Intent(context, InstanceCode.class));
				}
			});
	}
	private void showToast(String str) {
		Toast.makeText(m_Context, str, Toast.LENGTH_SHORT).show();
	}
	public View getView() {
		return m_View;
	}
	PpviewClientInterface.OnUserCallbackListener userCallback = new PpviewClientInterface.OnUserCallbackListener() {

		@Override
		public void on_get_acesssvr_url_callback(int nResult, String cli_url,
				String dev_url, String event_url, Object usertag) {

		}

		

		@Override
		public void on_reset_pass_callback(int nResult, int type, String tag) {
			
		}

		@Override
		public void on_modify_pass_callback(int nResult, String newpass) {

			// Only packs the result into a what=200 Message, with arg1 as nResult and obj as the
			// new password, so that the toasts and saving happen in handler.
			Log.i("info", "view_more   modify_pass    nResult="+nResult);
			Message m = new Message();
			m.what = 200;
			m.arg1 = nResult;
			m.obj = newpass;
			handler.sendMessage(m);
		}

		@Override
		public void on_modify_nick_callback(int nResult, String newnick) {
			
		}

		@Override
		public void on_modify_email_callback(int nResult, String newemail) {
			
		}


	};
	/**
	 * Set once in the constructor; the checkbox listener and the password flow both read and write
	 * it.
	 */
	SaveParammeter sp;
	/**
	 * Asks the input method service from v's own context to show the keyboard for v; called from
	 * the Timer task after the dialog opens.
	 */
	private void openKeybroud(View v) {
		InputMethodManager inputMethodManager = (InputMethodManager) v
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(v, 0);
	}
	
}
