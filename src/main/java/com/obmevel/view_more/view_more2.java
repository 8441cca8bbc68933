/*
 * Builds the "more" settings page and keeps it current: the constructor inflates the layout, shows
 * the app version and two stored switch states, and routes every tap through one listener to other
 * screens, an update check, preference toggles or logout. User info arrives in two hops:
 * getuserInfo registers onGetUsrinfoCallback and starts the request, and the callback parses the
 * JSON into usrinfo and posts GET_USERINFO to handler, which fills the name and nick and copies
 * nick, email and mobile into the application object. The view and handler are static, so each new
 * instance replaces them for all instances.
 */
package com.obmevel.view_more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obmevel.friend.FriendArray;
import com.obmevel.friend.FriendManageActivity;
import com.obmevel.p2ponvif_professional.FileListActivity;
import com.obmevel.p2ponvif_professional.MainActivity;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.p2ponvif_professional.UserInfoActivity;
import com.obmevel.p2ponvif_professional.VVApplication;
import com.obmevel.tool.ErrorToastUtils;
import com.obmevel.tool.ToastUtils;

import vv.ppview.PpviewClientInterface;
import vv.ppview.PpviewClientInterface.OnGetUsrinfoCallback;
import vv.tool.gsonclass.c2s_get_usrinfo_item;

public class view_more2 {
	private static final String TAG = view_more2.class.getSimpleName();
	
	private TextView userName;
	private TextView userNick;
	
	private VVApplication app;
	
	private Context m_Context = null;
	private Activity mActivity = null;
	/**
	 * Static, so each constructor call replaces the view that getView returns on every instance.
	 */
	private static View m_View = null;
	
	
	/**
	 * Shared client instance; getuserInfo registers this page's user-info callback on it.
	 */
	PpviewClientInterface m_interface = PpviewClientInterface.getInstance();
	
	/* 检查是否需要更新 */
	static final int NEEDNT_UPDATE = 0;
	/**
	 * Message "what" codes read by handler; REFRESH_USERINFO is public so code outside the package
	 * can post it.
	 */
	static final int NEED_UPDATE = 1;
	static final int GET_INFO_FAILED = 2;
	static final int DOWNLOAD_PROGRESS = 3;
	static final int DOWNLOAD_OVER = 4;
	static final int DOWNLOAD_FAILED = 5;
	static final int GET_USERINFO = 6;
	public static final int REFRESH_USERINFO=7;
	/**
	 * Reassigned by every constructor call; onGetUsrinfoCallback posts to whichever handler was
	 * created last.
	 */
	public static Handler handler;
	VAutoUpdate m_AutoUpdate = null;
	

	private TextView versionUPText;
	private TextView versionText;
	
	private ImageView alarm_swich;
	private ImageView sleep_swich;
	private ImageView friend_img;
	/**
	 * Preference store behind the two switches, the auto-check flag and the stored user name and
	 * password.
	 */
	SaveParammeter sp;
	/*
	 * view_more2 构造函数
	 */
	public view_more2(Activity activity) {
		m_Context = activity.getApplicationContext();
		mActivity = activity;
		app = (VVApplication) m_Context.getApplicationContext();
		sp=SaveParammeter.getInstance(m_Context);
		m_View = LayoutInflater.from(m_Context).inflate(R.layout.view_more2,
				null);
		userName = (TextView) m_View.findViewById(R.id.userName);
		userNick = (TextView) m_View.findViewById(R.id.userNick);
		
		versionText = (TextView) m_View.findViewById(R.id.versionText);
		versionUPText = (TextView) m_View.findViewById(R.id.versionUPText);
		
		m_View.findViewById(R.id.userLayout).setOnClickListener(BtnOnclick);
		m_View.findViewById(R.id.versionUPText)
				.setOnClickListener(BtnOnclick);
		m_View.findViewById(R.id.localLayout)
				.setOnClickListener(BtnOnclick);
		m_View.findViewById(R.id.friendLayout)
		.setOnClickListener(BtnOnclick);
		
		alarm_swich=(ImageView) m_View.findViewById(R.id.alarm_swich);
		sleep_swich=(ImageView) m_View.findViewById(R.id.sleep_swich);
		friend_img=(ImageView) m_View.findViewById(R.id.new_friend_img);
		m_View.findViewById(R.id.btn_setup_logout).setOnClickListener(BtnOnclick);
		alarm_swich.setOnClickListener(BtnOnclick);
		sleep_swich.setOnClickListener(BtnOnclick);
		// Switch images start from the stored preference values so the page matches saved state.
		if(sp.isIfWakeLock()){
			sleep_swich.setImageResource(R.drawable.switch_on);
		}else{
			sleep_swich.setImageResource(R.drawable.switch_off);
		}
		if(sp.isIfAlarmBell()){
			alarm_swich.setImageResource(R.drawable.switch_on);
		}else{
			alarm_swich.setImageResource(R.drawable.switch_off);
		}
		
		
		m_AutoUpdate = new VAutoUpdate(activity);
		
		// 获取package的包管理器
		PackageManager pm = m_Context.getPackageManager();
		// Stays null if the package lookup fails, in which case ""+null shows the text "null".
		String mVersionName = null;
		// 获取packageinfo
		PackageInfo packageInfo;
		try {
			packageInfo = pm.getPackageInfo(m_Context.getPackageName(), 0);
			mVersionName=packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		versionText.setText(""+mVersionName);
		
		// A Handler built with no Looper binds to the constructing thread's Looper, so the
		// constructor must run on the UI thread for these view updates.
		handler = new Handler() {

			public void handleMessage(Message msg) {
				Log.i(TAG, "handleMessage     what=" + msg.what);
				switch (msg.what) {
				case NEED_UPDATE:
					// Same repaint as refreshView: a highlighted "can update" label when
					// app.isUpdata is set, otherwise a transparent "latest" label.
					if(app.isUpdata){
						versionUPText.setBackgroundResource(R.color.blue_green);
						versionUPText.setText(R.string.cam_kgx);
						versionUPText.setTextColor(Color.BLACK);
					}else{
						versionUPText.setBackgroundResource(R.color.md__transparent);
						versionUPText.setText(R.string.cam_zx);
					}
					break;
				case NEEDNT_UPDATE:

					Toast toast2 = Toast.makeText(m_Context,
							R.string.hint_neednt_update, Toast.LENGTH_LONG);
					toast2.setGravity(Gravity.CENTER, 0, 0);
					toast2.show();

					break;
				case GET_INFO_FAILED:
					Toast toast3 = Toast.makeText(m_Context,
							R.string.hint_checkver_failed, Toast.LENGTH_LONG);
					toast3.setGravity(Gravity.CENTER, 0, 0);
					toast3.show();
					break;
				case GET_USERINFO:
					// arg1 carries the server result code; onGetUsrinfoCallback only posts this
					// message with 200, and any other code would show the failure text with the
					// code appended.
					if(msg.arg1 == 200){
						userName.setText(sp.getStrUserName());
						if(usrinfo != null){
							userNick.setText(usrinfo.nick);
							app.userNick = usrinfo.nick;
							app.userEmail = usrinfo.email;
							app.userPhone = usrinfo.mobile;
						}
					}else ToastUtils.show(m_Context, m_Context.getString(R.string.more_get_userinfo_faild)+msg.arg1);
					break;
				case REFRESH_USERINFO:
					userNick.setText(app.userNick);
					break;
				// For what=200 the real outcome is in arg1: 1 means success and msg.obj is stored
				// as the new password, 203 is forwarded to MainActivity.mainHandler, 412 reports a
				// wrong old password, and any other value is ignored.
				case 200:
					int i = msg.arg1;
			    	if(i==1){
			    		showToast(m_Context.getResources().getString(R.string.updata_ok));
			    		sp.setStrUserPass(((String)msg.obj));
			    	}else if(i==203){
			    		Log.i("info","view_more        203");
			    		MainActivity.mainHandler.sendEmptyMessage(203);
			    	}
			    	else if(i==412){
			    		showToast(m_Context.getResources().getString(R.string.old_pass_error));
			    	}
					break;
				default:
					break;

				}
				super.handleMessage(msg);
			}

		};
		
	}
	
	/**
	 * Lets callers repaint the update label from app.isUpdata directly, without posting
	 * NEED_UPDATE.
	 */
	public void refreshView(){
		if(app.isUpdata){
			versionUPText.setBackgroundResource(R.color.blue_green);
			versionUPText.setText(R.string.cam_kgx);
			versionUPText.setTextColor(Color.BLACK);
		}else{
			versionUPText.setBackgroundResource(R.color.md__transparent);
			versionUPText.setText(R.string.cam_zx);
		}
	}
	
	private void showToast(String str){
		Toast.makeText(m_Context, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Set only by onGetUsrinfoCallback on a 200 result; while null, tapping the user row does
	 * nothing.
	 */
	private c2s_get_usrinfo_item usrinfo;
	
	/* 返回Layout布局 */
	public View getView() {
		return m_View;
	}
	
	/**
	 * One listener for every clickable view, dispatched on view id; each branch reuses the Intent
	 * built here.
	 */
	OnClickListener BtnOnclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.userLayout:
				if(usrinfo != null){
					intent.setClass(m_Context, UserInfoActivity.class);
					mActivity.startActivity(intent);
				}
				break;
			case R.id.versionUPText:
				// The tap only starts a check when app.isUpdata is set, and passes handler so
				// results come back as messages.
				if(app.isUpdata)m_AutoUpdate.CheckVer(mActivity, handler);
				break;
			case R.id.localLayout:
				intent.setClass(m_Context, FileListActivity.class);
				mActivity.startActivity(intent);
				break;
			case R.id.friendLayout:
				intent.setClass(m_Context, FriendManageActivity.class);
				mActivity.startActivity(intent);
				
				break;
			case R.id.alarm_swich:
				// Both branches flip the stored flag and then show the image for the new state,
				// e.g. stored true is written as false and switch_off is shown.
				if(sp.isIfAlarmBell()){
					sp.setIfAlarmBell(sp.isIfAlarmBell()?false:true);
					alarm_swich.setImageResource(R.drawable.switch_off);
				}else{
					sp.setIfAlarmBell(sp.isIfAlarmBell()?false:true);
					alarm_swich.setImageResource(R.drawable.switch_on);
				}
				break;
			case R.id.sleep_swich:
				// Same flip-then-repaint pattern as the alarm switch, for the wake-lock
				// preference.
				if(sp.isIfWakeLock()){
					sp.setIfWakeLock(sp.isIfWakeLock()?false:true);
					sleep_swich.setImageResource(R.drawable.switch_off);
				}else{
					sp.setIfWakeLock(sp.isIfWakeLock()?false:true);
					sleep_swich.setImageResource(R.drawable.switch_on);
				}
				break;
			case R.id.btn_setup_logout:
				app.log_out(mActivity);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Opens the local file list; the constructor does not attach this listener to any view.
	 */
	OnClickListener BtnMorePictureClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(m_Context, FileListActivity.class);
			mActivity.startActivity(intent);
		}
	};

	OnGetUsrinfoCallback onGetUsrinfoCallback = new OnGetUsrinfoCallback() {
		@Override
		public void on_get_usrinfo_callback(final int nResult, final String json) {
			// The Runnable runs on the UI thread, so usrinfo and the handler message are only
			// touched there.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {			
					if(nResult == 200){
						Gson gson = new GsonBuilder().create();
						usrinfo = new c2s_get_usrinfo_item();
						// Gson returns a new object, replacing the blank instance created on the
						// line above.
						usrinfo = gson.fromJson(json, c2s_get_usrinfo_item.class);
						
						Message msg = new Message();
						msg.what = GET_USERINFO;
						msg.arg1 = nResult;
						handler.sendMessage(msg);
					}else {
						// Non-200 results are reported through ErrorToastUtils and no message
						// reaches handler, so the page keeps its previous user info.
						ErrorToastUtils.GetUserInfo(m_Context,nResult);
					}
				}
			});
		}
	};
	
	
	/**
	 * Starts a version check while "auto check" is on, with no handler, so no result messages come
	 * back. It then requests user info and sets the new-friend badge from pending audits.
	 */
	public void getuserInfo(Activity activity){
		if(sp.isIfUpdata())m_AutoUpdate.CheckVer(activity, null);
		// The callback is registered before the request starts so the response has somewhere to
		// go.
		m_interface.setOnGetUsrinfoCallback(onGetUsrinfoCallback);
		m_interface.c2s_get_usrinfo_thread(sp.getStrUserName());
		// The new-friend badge reflects pending audits at the time of this call and is not
		// refreshed later by this class.
		if(FriendArray.getInstance().isUnaudited()){
			friend_img.setVisibility(View.VISIBLE);
		}else{
			friend_img.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Requests the soft keyboard for v through the system InputMethodManager; flags 0 means no
	 * special show options.
	 */
	private void openKeybroud(View v){
		InputMethodManager imm=(InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, 0);
	}
}
