/*
 * Builds the settings screen: inflates a layout, binds its buttons and checkboxes to preferences
 * stored in SaveParammeter, and shows the package version name. Checkbox changes are written back
 * through one listener that tells options apart by view tag. Update checks go through VAutoUpdate
 * with handler as the reply target. Password-change results come back from PpviewClientInterface
 * through userCallback, which repackages them as message 200 for the same handler. Logout and the
 * "look" option notify other screens by sending message codes to their static handlers.
 */
package com.MelneBex.view_more_ex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MelneBex.MainActivity_Ex;
import com.MelneBex.view_camera_ex.view_camera_list_Ex;
import com.obmevel.p2ponvif_professional.FileListActivity;
import com.obmevel.p2ponvif_professional.InstanceCode;
import com.obmevel.p2ponvif_professional.MainActivity;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.view_more.SaveParammeter;
import com.obmevel.view_more.VAutoUpdate;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import vv.ppview.PpviewClientInterface;

public class view_more_Ex
{
	
	private Context m_Context=null;
	/**
	 * Static, so all instances share one inflated view, and each constructor call replaces it with
	 * a fresh inflation.
	 */
	private static View m_View=null;
	PpviewClientInterface m_interface=PpviewClientInterface.getInstance();	
	
	VAutoUpdate m_AutoUpdate=null;
	SaveParammeter sp;
	
	//进度条：检查升级
	private ProgressBar m_PbrUpdate=null;	
	//检查升级
	private Button btn_checkver=null;	
	//自动检查是否升级
	private CheckBox cbx_autocheckver=null;	
	//更多图片。
	private RelativeLayout RelativeLayout07;
	private LinearLayout more_ll_showpicture;
	private Button more_btn_picture;
	private CheckBox cbx_disable_debug;
	//禁用屏幕常亮
	private CheckBox cbx_disable_wakelock;	
	//退出、重新登录
	private Button btn_setup_logout=null;
	// 禁用无用好友 
	private CheckBox cbx_disable_look;	

	private TextView lbl_version=null;
	
	/**
	 * Field initializers (the listeners, handler and userCallback) run before this body, so every
	 * listener passed below is already non-null.
	 */
	public view_more_Ex(Context c)
	{
		m_Context=c;
		sp = SaveParammeter.getInstance(m_Context);
		m_View=LayoutInflater.from(m_Context).inflate(R.layout.view_more, null);

		m_AutoUpdate=VAutoUpdate.getInstance(m_Context);
		
		btn_checkver = (Button) m_View.findViewById(R.id.btn_checkver);
		btn_checkver.setOnClickListener(BtnOnclick);
		
		//自动检查是否升级
		cbx_autocheckver = (CheckBox) m_View.findViewById(R.id.cbx_autocheckver);
		cbx_autocheckver.setOnCheckedChangeListener(cbxChecked);
		// setChecked runs after the listener is attached, so if the stored value differs from the
		// layout's default the listener fires and writes the same value back.
		cbx_autocheckver.setChecked(sp.isIfUpdata());
		
		//更多图片
		RelativeLayout07 = (RelativeLayout) m_View.findViewById(R.id.RelativeLayout07);
		RelativeLayout07.setVisibility(View.GONE);
		more_ll_showpicture = (LinearLayout)m_View.findViewById(R.id.more_ll_showpicture);
		more_ll_showpicture.setVisibility(View.GONE);
		//屏幕常亮
		cbx_disable_wakelock = (CheckBox) m_View.findViewById(R.id.cbx_disable_wakelock);
		cbx_disable_wakelock.setOnCheckedChangeListener(cbxChecked);
		cbx_disable_wakelock.setChecked(sp.isIfWakeLock());
		
		//退出登录
		btn_setup_logout = (Button) m_View.findViewById(R.id.btn_setup_logout);
		btn_setup_logout.setOnClickListener(BtnOnclick);
		btn_setup_logout.setText(m_Context.getResources().getString(R.string.change_to_login));
		
		m_PbrUpdate = (ProgressBar) m_View.findViewById(R.id.pbr_update);
		// From here on, modify-password results from the client reach handler as message 200 via
		// userCallback.
		m_interface.setOnUserCallback(userCallback);
		
		//补缺无用好友
		cbx_disable_look = (CheckBox) m_View.findViewById(R.id.cbx_disable_look);
		cbx_disable_look.setOnCheckedChangeListener(cbxChecked);
		// Because the listener is attached first, a change from the layout default here also sends
		// message 210 to view_camera_list_Ex.parhandler during construction.
		cbx_disable_look.setChecked(sp.isIfLook());
		
		//查看图片
		more_btn_picture=(Button)m_View.findViewById(R.id.btn_picture);
		more_btn_picture.setOnClickListener(BtnMorePictureClick);

		cbx_disable_debug = (CheckBox) m_View.findViewById(R.id.cbx_disable_debug);
		cbx_disable_debug.setOnCheckedChangeListener(cbxChecked);
		cbx_disable_debug.setChecked(sp.isIfDebug());
		
		// 获取包管理器
		PackageManager manager = m_Context.getPackageManager();
		// Stays null if the package lookup fails; the string concatenation on the label then shows
		// the text "null".
		String mVersionName=null;
		try {
			// 通过当前的包名获取包的信息：版本相关信息
			PackageInfo info = manager.getPackageInfo(m_Context.getPackageName(), 0);
			mVersionName=info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		lbl_version=(TextView)m_View.findViewById(R.id.lbl_version);
		lbl_version.setText(""+mVersionName);
									
		// 添加邀请码点击事件
        m_View.findViewById(R.id.text_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				m_Context.startActivity(new Intent(m_Context,InstanceCode.class));
			}
        });										
	}
	private void showToast(String str)
	{
		Toast t = Toast.makeText(m_Context, str,Toast.LENGTH_SHORT);
		t.show();
	}
	public View getView()
	{
		return m_View;
	}
	
	View.OnClickListener BtnOnclick=new View.OnClickListener() 
	{	
		@Override
		public void onClick(View v) {
			// Dispatches by view id; ids other than the two below are ignored.
			switch(v.getId())
			{				
				case R.id.btn_checkver:
					// handler is passed as the reply target; its cases 0 to 2 hide the progress
					// bar and show this button again.
					m_AutoUpdate.CheckVer(m_Context, handler);
					break;
				case R.id.btn_setup_logout:					
					// Clears the stored password, then asks MainActivity_Ex to act on code 300
					// through its static handler.
					sp.setStrUserPass("");
					MainActivity_Ex.mainHandler.sendEmptyMessage(300);
					break;
					
			}
		}
	};
	
	View.OnClickListener BtnMorePictureClick=new View.OnClickListener()
	{
		@Override
		public void onClick(View arg0) {
			Intent i=new Intent();
			i.setClass(m_Context, FileListActivity.class);
			m_Context.startActivity(i);
		}
	};
	/**
	 * Opens a password-change dialog; the dialog, its views and the OK and Cancel listeners are
	 * kept as fields of this anonymous listener so those nested handlers can reach them.
	 */
	View.OnClickListener BtnModifyOnclickListener=new View.OnClickListener() 
	{
		Dialog dlg=null;
		View view =null;
		EditText edt_oldpass ;
		EditText edt_newpass ;
		EditText edt_newpass2 ;
		Button dlg_modifypass_btn_ok;
		Button dlg_modifypass_btn_cancle;
		@Override
		public void onClick(View arg0) {
			// Views are inflated anew on each click, so the fields always point at the dialog
			// opened most recently.
			view = View.inflate(m_Context, R.layout.dlg_modifypass, null);
			edt_oldpass =(EditText)view.findViewById(R.id.edt_old_pass);				
			edt_newpass =(EditText)view.findViewById(R.id.edt_new_pass);				
			edt_newpass2 =(EditText)view.findViewById(R.id.edt_new_pass_again);				
			dlg_modifypass_btn_ok =(Button)view.findViewById(R.id.dlg_modifypass_btn_ok);				
			dlg_modifypass_btn_cancle =(Button)view.findViewById(R.id.dlg_modifypass_btn_cancle);	
			
			edt_oldpass.setText("");	
			edt_newpass.setText("");	
			edt_newpass2.setText("");	
			
			dlg_modifypass_btn_ok.setOnClickListener(BtnOKOnClickListener);
			dlg_modifypass_btn_cancle.setOnClickListener(BtnCancelOnClickListener);
			
			edt_oldpass.requestFocus();
			dlg = new Dialog(m_Context, R.style.style_dlg_groupnodes);
			dlg.setContentView(view);
			dlg.setCanceledOnTouchOutside(true);							
			dlg.show();
			// The Timer runs the task once after 300 ms on its own background thread; cancel()
			// inside the task ends that thread.
			final Timer timer = new Timer(); 
			timer.schedule(new TimerTask() {  
			public void run() 
			{  
				openKeybroud(edt_oldpass);
				timer.cancel();
			}
			}, 300);

		}
		View.OnClickListener BtnOKOnClickListener=new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				try 
				{
					// Sets the "mShowing" field found on the dialog class's superclass to false
					// before validating; any reflection failure is only printed and validation
					// continues.
					Field field = dlg.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dlg, false);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				// Each field is trimmed, so input of only spaces counts as empty and stops at the
				// matching toast below.
				String oldPass = edt_oldpass.getText().toString().trim();
				String newPass = edt_newpass.getText().toString().trim();
				String newPass2 = edt_newpass2.getText().toString().trim();
				
				if(oldPass==null||"".equals(oldPass))
				{
					showToast(m_Context.getResources().getString(R.string.old_pass_null));
					return;									
				}
				if(newPass==null||"".equals(newPass))
				{
					showToast(m_Context.getResources().getString(R.string.new_pass_null));
					return;									
				}
				if(newPass2==null||"".equals(newPass2))
				{
					showToast(m_Context.getResources().getString(R.string.new_pass_null));
					return;									
				}
				// Case-sensitive and reached only when all three fields are non-empty; for example
				// "abc" and "abc " match because both were trimmed.
				if(!newPass.equals(newPass2))
				{ 
					showToast(m_Context.getResources().getString(R.string.pass_inconformity));
					return;
				}

				try 
				{
					// Sets the same field back to true before cancelling, reversing the change
					// made at the start of the click.
					Field field = dlg.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dlg, true);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				if(dlg!=null) dlg.cancel();

				// Values are read again from the views after the dialog is cancelled; the result
				// arrives later through on_modify_pass_callback as message 200.
				m_interface.c2s_user_modify_pass_fun(
						sp.getStrUserName(), 
						edt_oldpass.getText().toString().trim(),
						edt_newpass.getText().toString().trim()
						);
			}
		};
		View.OnClickListener BtnCancelOnClickListener=new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				try 
				{
					// Sets "mShowing" to true before cancelling, the same step the OK path takes
					// before closing.
					Field field = dlg.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dlg, true);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				if(dlg!=null)
					dlg.cancel();
			}
		};
	};
	 
	/**
	 * Codes 0 to 2 are the update-check outcomes handled below; 200 is the password-change result
	 * posted by userCallback.
	 */
	static final int  NEEDNT_UPDATE=0;	//不需要升级
	static final int	NEED_UPDATE=1;	//需要升级
	static final int	GET_INFO_FAILED=2;	//检查升级失败
	static final int 	DOWNLOAD_PROGRESS = 3;
	static final int 	DOWNLOAD_OVER = 4;
	static final int 	DOWNLOAD_FAILED = 5;
	/**
	 * Created with the no-argument constructor during field initialization, so it is bound to the
	 * looper of the thread that constructs this object.
	 */
	Handler handler=new Handler() 
	{
		public void handleMessage(android.os.Message msg) 
		{
			switch(msg.what)
			{
				case NEEDNT_UPDATE:	//不需要升级
					Toast toast = Toast.makeText(m_Context, R.string.hint_neednt_update, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();	
					// Every update-check outcome hides the progress bar and shows the check button
					// again; only the no-update and failure cases also show a centred long toast.
					m_PbrUpdate.setVisibility(View.INVISIBLE);
					btn_checkver.setVisibility(View.VISIBLE);
					break;
				case NEED_UPDATE:	//需要升级
					m_PbrUpdate.setVisibility(View.INVISIBLE);
					btn_checkver.setVisibility(View.VISIBLE);
					break;
				case GET_INFO_FAILED:	//检查升级失败
					m_PbrUpdate.setVisibility(View.INVISIBLE);
					btn_checkver.setVisibility(View.VISIBLE);
					Toast toast4 = Toast.makeText(m_Context, R.string.hint_checkver_failed, Toast.LENGTH_LONG);
					toast4.setGravity(Gravity.CENTER, 0, 0);
					toast4.show();
					break;
				case 200:	// 修改密码结果
					// arg1 is the server result: 1 shows success and saves the new password
					// carried in obj, 203 is forwarded to MainActivity.mainHandler, 412 reports a
					// wrong old password, and any other value is dropped.
					int nResult = msg.arg1;
					if(nResult==1)
					{
						showToast(m_Context.getResources().getString(R.string.updata_ok));
						sp.setStrUserPass((String)msg.obj);
					}
					else if(nResult==203)
						{
							Log.i("info", "view_more_ex     203");
							MainActivity.mainHandler.sendEmptyMessage(203);
					
						}
						else if(nResult==412)
						{
							showToast(m_Context.getResources().getString(R.string.old_pass_error));				
						}					
					break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 判断是否打开选项
	 */
	CompoundButton.OnCheckedChangeListener cbxChecked=new CompoundButton.OnCheckedChangeListener() 
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
		{
			// Every checkbox bound here must carry a String tag from the layout; "autocheckver"
			// matches by suffix, so a tag such as "cbx_autocheckver" counts, while the other
			// options need an exact match and unknown tags are ignored.
			String strTag = (String)buttonView.getTag();
			if(strTag.endsWith("autocheckver"))
			{
				sp.setIfUpdata(isChecked);			
			}	
			else if(strTag.equals("wakelock"))
			{
				sp.setIfWakeLock(isChecked);				
			}	
			else if(strTag.equals("look"))
			{
				Message m = new Message();
				
				// Notifies the camera list with code 210 before saving the preference; arg1 is 1
				// when checked and 0 when cleared.
				m.what=210;
				if(isChecked)
					m.arg1=1;
				else
					m.arg1=0;
				view_camera_list_Ex.parhandler.sendMessage(m);
				sp.setIfLook(isChecked);			
			}
	        else if(strTag.equals("debug"))
	        {
	            sp.setIfDebug(isChecked);           
	        }
		}
	};
	
	/**
	 * Only the password-change callback does work; the other callbacks are empty.
	 */
	PpviewClientInterface.OnUserCallbackListener userCallback = new PpviewClientInterface.OnUserCallbackListener()
	{
		@Override
		public void on_get_acesssvr_url_callback(int arg0, String arg1,	String arg2, String arg3, Object arg4) 
		{}

		@Override
		public void on_modify_nick_callback(int arg0, String arg1)
		{}

		@Override
		public void on_modify_email_callback(int arg0, String arg1) 
		{}
		@Override
		public void on_modify_pass_callback(int nResult, String newpass)
        {
			Log.i("info", "view_more   modify_pass    nResult="+nResult);
			// Repackages the result as message 200 so the toast and preference update in handler
			// run on handler's thread rather than on the caller's.
			Message m = new Message();
    		m.what = 200;            	
        	m.arg1 = nResult;
        	m.obj  = newpass;
        	handler.sendMessage(m);                	
        }

		@Override
		public void on_reset_pass_callback(int arg0, int arg1, String arg2) 
		{
		}
	};
	/**
	 * Requests the soft keyboard for v, looking up the input method service through the view's own
	 * context.
	 */
	private void openKeybroud(View v)
	{
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, 0);
	}
}
