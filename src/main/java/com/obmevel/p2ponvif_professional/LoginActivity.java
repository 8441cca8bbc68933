/*
 * Drives the login screen. On create it loads saved credentials and the default server addresses,
 * registers them with the shared PpviewClientInterface singleton, and then either logs in
 * automatically, animates the login form in, or enters no-account mode. A login first asks for the
 * access server URL. That callback stores the returned addresses and requests the camera list,
 * whose callback posts message 200 to loginHanlder. Every UI change happens in loginHanlder, keyed
 * by message codes such as 200, 3006, 3007 and 3011, and entering the main screen finishes this
 * activity. A hidden debug panel, opened by tapping a button five or more times within a second,
 * lets the server addresses be overridden.
 */
package com.obmevel.p2ponvif_professional;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.MelneBex.MainActivity_Ex;
import com.MelneBex.view_camera_ex.listview_manager_local;
import com.obmevel.play_tool.CJpgFileTool;
import com.obmevel.register.RegisterActivity;
import com.obmevel.resetpass.ResetpassActivity;
import com.obmevel.thrid_login.QQLogin;
import com.obmevel.tool.VDataCache;
import com.obmevel.tool.tool_file;
import com.obmevel.view_camera.listview_manager;
import com.obmevel.view_more.SaveParammeter;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

import vv.ppview.PpviewClientInterface;

public class LoginActivity extends Activity
{

	private static final String TAG = LoginActivity.class.getSimpleName() ;

	/**
	 * Public message code telling loginHanlder to fill the fields from the "user" and "pass"
	 * entries of a Bundle in msg.obj and then log in.
	 */
	public static final int LOGIN = 3034 ;
	private static final int SHOWDEBUG = 3033 ;

	/**
	 * Static and replaced in each onCreate; the SDK callbacks, the timer tasks and the no-account
	 * worker thread all post to it, so it must be assigned before any of them can fire.
	 */
	public static Handler loginHanlder = null;
	public ProgressDialog m_LoginWaitDialog = null;

	/**
	 * Holds the lowercased name once doLogin has passed the empty checks; the access URL callback
	 * uses it with m_strPass to request the camera list, and a successful list saves both.
	 */
	String m_strUserID; // 登录用户名
	String m_strPass; // 登录用户密码
	DisplayMetrics dm ;

	/**
	 * These start as the resource defaults, may be replaced by the debug fields inside doLogin,
	 * and are replaced again by the addresses the access URL callback returns.
	 */
	private String vv_url ;
	private String boundUrl ;
	private String eventUrl ;

	View.OnClickListener BtnRegisterOnClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
		}
	};

	private Activity mActivity = this ;

	PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();

	Button m_BtnLogin = null;// 登录按钮
	Button btn_register = null;// ：注册页面按钮
	Button btn_qqLogin = null;//qq第三方登录按钮
	EditText m_EdtPass = null;
	EditText m_EdtName = null;
	
	VDataCache mCache = VDataCache.getInstance();

	tool_file myjpgfile = null;
	SaveParammeter sp = null ;
	CJpgFileTool cft = CJpgFileTool.getInstance();


	Button login_noAccount = null ;
	View.OnClickListener BtnForgotOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// 找回密码；
			
			String strUsername = m_EdtName.getText().toString().trim();// 取出用户名
			Intent i = new Intent(LoginActivity.this, ResetpassActivity.class);
			i.putExtra("username", strUsername);
			LoginActivity.this.startActivity(i);

		}
	};
	View.OnClickListener BtnNoaccountClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showWaittingDialog();
			doNOAccountLoadJson();
		}
	};
	listview_manager lm;
	listview_manager_local lml ;
	/**
	 * May be called away from the UI thread, so it only forwards the result code and camera JSON
	 * as message 200 for loginHanlder to handle.
	 */
	PpviewClientInterface.OnCamListCallbackListener mCamlistCallback = new PpviewClientInterface.OnCamListCallbackListener()
	{// 获取摄像机列表后回调;
		@Override
		public void on_camlist_callback(int nResult, String camlist, short pre_sn)
		{
			Log.i(TAG,"on_camlist_callback      camlist="+camlist);
			Message message = new Message();
			message.what = 200;
			message.arg1 = nResult;
			message.obj = camlist;
			loginHanlder.sendMessage(message);
		}
	};
	private int p2p_port = 8000;
	private String p2p_secret = "";
	/**
	 * Resets the addresses to the resource defaults before each attempt, so a previous server
	 * reply does not carry over; doLogin may still override them from the debug fields.
	 */
	View.OnClickListener BtnLoginOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			showWaittingDialog();	
			
			vv_url = getResources().getString(R.string.vv_url);
			boundUrl = getResources().getString(R.string.bound_url);
			eventUrl = getResources().getString(R.string.event_url);
			onvif_c2s.SetAppInfo(vv_url, getString(R.string.app_key),
					getString(R.string.app_pass), boundUrl,
					getString(R.string.p2p_server), p2p_port, p2p_secret,eventUrl);
			doLogin();
		}
	};
	
	PpviewClientInterface.OnUserCallbackListener userCallback = new PpviewClientInterface.OnUserCallbackListener()
	{
		@Override
		public void on_reset_pass_callback(int nResult, int type, String tag)
		{
			
		}
		
		@Override
		public void on_modify_pass_callback(int nResult, String newpass)
		{
			
		}
		
		@Override
		public void on_modify_nick_callback(int nResult, String newnick)
		{
			
		}
		
		@Override
		public void on_modify_email_callback(int nResult, String newemail)
		{
			
		}
		
		// The second step of login. On 200 it keeps and persists the returned addresses, registers
		// them with the SDK and requests the camera list. Any other code goes to loginHanlder as
		// 3007 with the code in arg1.
		@Override
		public void on_get_acesssvr_url_callback(int nResult, String url,
				String dev_url, String event_url, Object usertag) {
			Log.i("info", "LoginActivity   get_acess    nResult="+nResult+"     url="+url+"    dev_url="+dev_url);
			if (nResult == 200) {
				vv_url = url;
				boundUrl = dev_url;
				eventUrl = event_url;
				sp.setWebUrl(vv_url);
				sp.setBoundUrl(boundUrl);
				sp.setEventUrl(eventUrl);
				onvif_c2s.SetAppInfo(vv_url, getString(R.string.app_key), getString(R.string.app_pass), boundUrl,
						getString(R.string.p2p_server), p2p_port, p2p_secret,event_url);
				onvif_c2s.c2s_get_cam_list_fun(m_strUserID, m_strPass,(short) -1);
			}else{
				Message msg = new Message();
				msg.what = 3007;
				msg.arg1 = nResult ;
				LoginActivity.loginHanlder.sendMessage(msg);
			}
		}
		
	};

	private LinearLayout linearLayout2 ;// ：包括登录按钮等的布局；
	private LinearLayout linearLayout4 ;
	private ProgressBar login_pb ;// :进度条；

	private TextView login_forgot_pass = null ;

	private Timer tDebug = null ;
	private int count = 0 ;
	/**
	 * 转换成小写
	 * @param str
	 * @return
	 */
	public static String exChange(String str) {
	    // Copies the string one character at a time, lowering only uppercase letters, so "AbC1"
	    // becomes "abc1"; null yields "".
	    StringBuffer sb = new StringBuffer();
	    if (str != null) {
	        for (int i = 0; i < str.length(); i++) {
	            char c = str.charAt(i);
	            if (Character.isUpperCase(c)) {
	                sb.append(Character.toLowerCase(c));
	            } else {
	                sb.append(c);
	            }
	        }
	    }
	    return sb.toString();
	}


	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		cft.init(this);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		sp = SaveParammeter.getInstance(this);
		// Starts each launch with the debug panel flagged hidden; doNOAccountLoadJson reads this
		// flag.
		SaveParammeter.ifVisible = false ;
		myjpgfile = tool_file.getInstance(this);
		myjpgfile.FileInit();

		lm = listview_manager.getInstance(this);
		lml = listview_manager_local.getInstance(this);


		vv_url = getResources().getString(R.string.vv_url);
		boundUrl = getResources().getString(R.string.bound_url);
		eventUrl = getResources().getString(R.string.event_url);
		sp.setWebUrl(vv_url);
		sp.setBoundUrl(boundUrl);
		sp.setEventUrl(eventUrl);
		onvif_c2s.SetAppInfo(vv_url, getString(R.string.app_key),
				getString(R.string.app_pass), boundUrl,
				getString(R.string.p2p_server), p2p_port, p2p_secret,eventUrl);

		// Version name and code go into the shared cache; if the lookup fails, the cache keeps its
		// previous values.
		PackageManager manager = getPackageManager(); //应用版本信息
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			mCache.m_strVersionName = info.versionName;
			mCache.m_nVersionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		login_noAccount = (Button) findViewById(R.id.login_noAccount) ;
		login_noAccount.setOnClickListener(BtnNoaccountClick);

		// Any device whose locale country is not "CN" gets the alternative no-account button
		// image.
		if(!getResources().getConfiguration().locale.getCountry().equals("CN")){
			login_noAccount.setBackgroundResource(R.drawable.noaccount_login_e);
		}

		linearLayout4 = (LinearLayout) findViewById(R.id.linearLayout4);
		login_pb = (ProgressBar) findViewById(R.id.login_pb);

		linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
		
		// The form stays INVISIBLE until message 3006 or 3007 reveals it; the handler and
		// showNoNet use this visibility as a "form not shown yet" flag, so the reveal animation
		// runs only once.
		linearLayout2.setVisibility(View.INVISIBLE);
			
		m_BtnLogin = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_qqLogin = (Button) findViewById(R.id.btn_qqLogin);
		login_forgot_pass = (TextView) findViewById(R.id.login_forgot_pass) ;

		m_BtnLogin.setOnClickListener(BtnLoginOnClickListener);
		btn_register.setOnClickListener(BtnRegisterOnClick);
		
		btn_qqLogin.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				QQLogin qqLogin=new QQLogin(mActivity);
				Log.e("DEBUG", "QQLogin.mTencent.isSessionValid  "+QQLogin.mTencent.isSessionValid());
				// Starts the third-party login only when no valid session exists; otherwise the
				// tap does nothing further.
				if (!QQLogin.mTencent.isSessionValid()) {
					QQLogin.mTencent.login(mActivity, "all", qqLogin);
				}
			}
		});

		login_forgot_pass.setOnClickListener(BtnForgotOnClick);

		m_EdtPass = (EditText) findViewById(R.id.edt_pass);
		m_EdtName = (EditText) findViewById(R.id.edt_user);

		// Prefills the fields with the saved credentials, which doLogin reads back during
		// auto-login.
		m_strUserID = sp.getStrUserName();
		m_strPass = sp.getStrUserPass();

		m_EdtName.setText(m_strUserID);
		m_EdtPass.setText(m_strPass);

		// Must run before any doLogin or doNOAccountLoadJson call, because both read the debug
		// EditTexts; running it after the addresses are set lets the fields show them.
		initDebug();
		
		loginHanlder = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				String message = "";
				switch (msg.what)
				{
					case LOGIN:// 用传入的用户名和密码登录
						Bundle login_b = (Bundle) msg.obj;
						m_EdtName.setText(login_b.getString("user"));
						m_EdtPass.setText(login_b.getString("pass"));

						showWaittingDialog();
						vv_url = getResources().getString(R.string.vv_url);
						boundUrl = getResources().getString(R.string.bound_url);
						eventUrl = getResources().getString(R.string.event_url);
						onvif_c2s.SetAppInfo(vv_url, getString(R.string.app_key),
								getString(R.string.app_pass), boundUrl,
								getString(R.string.p2p_server), p2p_port, p2p_secret, eventUrl);
						doLogin();
	
						break;
					// A failed attempt reveals the form after a one-second delay if it is still
					// hidden. The failure code is then mapped to a message, so 412 shows the
					// user-not-exist text followed by ":412".
					case 200:// 获取摄像机列表的结果
							int result = msg.arg1;
							if (result != 200) {
								if (linearLayout2.getVisibility() == View.INVISIBLE) {
									doFalsh();
								}
							}

							// On success the camera JSON is stored, the current serial is cached
							// and the credentials are saved before the main screen replaces this
							// one.
							if (result == 200)
							{
								// 保存摄像机列表
								lm.init_pic_map();
								String strjson = (String) msg.obj;
								lm.set_camlist_json_str(strjson);

								mCache.m_sn = lm.getcursn();

								sp.setStrUserName(m_strUserID);
								sp.setStrUserPass(m_strPass);
								startActivity(1);
							}
							else
							{
								if (result == -2)
								{
									message = getResources().getString(R.string.connect_server_failed);
								}
								else if (result == -1)
								{
									message = getResources().getString(R.string.param_error);
								}
								else if (400 == result)
								{
									message = getResources().getString(R.string.bad_request);
								}
								else if (410 == result)
								{
									message = getResources().getString(R.string.timestamp_err);
								}
								else if (203 == result)
								{
									message = getResources().getString(R.string.authentication_failure);
								}
								else if (412 == result)
								{
									message = getResources().getString(R.string.user_not_exist);
								}
								else
								{
									message = getResources().getString(R.string.unknow_err);
								}
							}

						if (result != 200)
						{
							showMessage(message + ":" + result);
						}

						// The wait dialog is dismissed for both outcomes.
						dismissWaittingDialog();
						break;
					case 3001:
						dismissWaittingDialog();
						message = getResources().getString(R.string.register_failed);
						showMessage(message);
						break;
					// Fills the fields and credential strings from a Bundle without logging in; a
					// null Bundle is ignored.
					case 3002:// 填入用户名和密码
						Bundle b = (Bundle) msg.obj;
						if (b != null) {
							m_strUserID = b.getString("user");
							m_strPass = b.getString("pass");
							m_EdtName.setText(m_strUserID);
							m_EdtPass.setText(m_strPass);
						}
						break;
					case 3006:// 显示登录界面
						dismissWaittingDialog();

						if (linearLayout2.getVisibility() == View.INVISIBLE) {
							textFlash();
							login_pb.setVisibility(View.GONE);
							linearLayout2.setVisibility(View.VISIBLE);
							btnFlash();
							llFlash();
						}
						break;
					// Reveals the form like 3006 and then appends the failing code from arg1 to
					// the error text.
					case 3007:// 获取访问地址失败
						dismissWaittingDialog();

						if (linearLayout2.getVisibility() == View.INVISIBLE) {
							textFlash();
							login_pb.setVisibility(View.GONE);
							linearLayout2.setVisibility(View.VISIBLE);
							btnFlash();
							llFlash();
						}

						int result_ = msg.arg1 ;

						showMessage(getResources().getString(R.string.visit_faild)+result_);
						break;

					case SHOWDEBUG:
						login_ll_debug.setVisibility(View.VISIBLE);
						SaveParammeter.ifVisible = true ;
						break;
					case 3011:// 无账号模式进入主界面；
						dismissWaittingDialog();
						startActivity(2);
						break;
					default:
						break;
				}
			}
		};

		// Auto-login needs account mode, a non-empty saved password and a non-empty name. An empty
		// password only reveals the form. A password with an empty name does neither, so the
		// spinner stays. Outside account mode it goes straight to no-account mode.
		if (sp.isAccount()) {
			if(m_strPass !=null && !"".equals(m_strPass)){
				if (m_strUserID != null && !"".equals(m_strUserID) && m_strPass != null && !"".equals(m_strPass)) {
					doLogin();
				}
			}else{
				doFalsh();
			}
		}else{
			doNOAccountLoadJson();
		}
	}

	@Override
	protected void onResume() {
		// Registers the listeners again on every resume so replies from the shared SDK singleton
		// reach this activity.
		onvif_c2s.setOnCamListCallback(mCamlistCallback);
		onvif_c2s.setOnUserCallback(userCallback);
		super.onResume();
	}

	/**
	 * Mode 1 records account mode and passes the caller's "isevent" flag (default false) on to
	 * MainActivity. Mode 2 records no-account mode and opens MainActivity_Ex. It always finishes
	 * this activity, so Back does not return to the login screen.
	 */
	private void startActivity(int i){

		Intent intent = new Intent();
		if (i == 1) {
			sp.setAccount(true);
			intent.putExtra("isevent", getIntent().getBooleanExtra("isevent", false));
			intent.setClass(this, MainActivity.class);
		}else if(i == 2){
			sp.setAccount(false);
			intent.setClass(this, MainActivity_Ex.class);
		}
		startActivity(intent);
		finish();
	}

	private void showMessage(String str)
	{
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	private void doLogin()
	{
		// Trimmed field values are used. m_strPass is overwritten even when validation then fails.
		String m_strUserID_ex = m_EdtName.getText().toString().trim();//:用户名
		m_strPass = m_EdtPass.getText().toString().trim();


		// Each empty-field case shows a centred toast and closes the wait dialog without
		// contacting the server.
		if (m_strUserID_ex.equals(""))
		{
			Toast toast = Toast.makeText(getApplicationContext(),
					R.string.hint_user_empty, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			dismissWaittingDialog();
		}
		else if (m_strPass.equals("")) // :密码为空
		{
			Toast toast = Toast.makeText(getApplicationContext(),
					R.string.hint_pass_empty, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			dismissWaittingDialog();
		}
		else
		{

			boolean IsNet = IsNetAvailable();
			// The lowercased name is stored before the network check, so it changes even when the
			// attempt stops at showNoNet.
			m_strUserID = exChange(m_strUserID_ex);

			if (!IsNet)// :判断网络是否有问题
			{
				showNoNet();
				return;
			}
			else
			{
				// The debug fields override the addresses only when all three are non-empty; one
				// blank field keeps all the current values.
				if (!TextUtils.isEmpty(login_et_vv.getText().toString().trim()) 
						&& !TextUtils.isEmpty(login_et_bound.getText().toString().trim())
						&& !TextUtils.isEmpty(login_et_event.getText().toString().trim())) {
					vv_url = login_et_vv.getText().toString().trim();
					boundUrl = login_et_bound.getText().toString().trim();
					eventUrl = login_et_event.getText().toString().trim();
				}
				// the replies come here even before onResume (log-in from onCreate or from a screen above)
				onvif_c2s.setOnCamListCallback(mCamlistCallback);
				onvif_c2s.setOnUserCallback(userCallback);
				// Starts the chain: access URL reply, then camera list reply, then message 200.
				onvif_c2s.c2s_get_access_url_fun(m_strUserID,vv_url,null);
			}

		}
	}


	/**
	 * Closes the wait dialog and, if the form was never shown, reveals it after the one-second
	 * delay so the user can retry.
	 */
	private void showNoNet() {
		Toast toast = Toast.makeText(getApplicationContext(),
				R.string.hint_net_notavailable, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		dismissWaittingDialog();
		if (linearLayout2.getVisibility() == View.INVISIBLE) {
			doFalsh();
		}
	}

	private void showWaittingDialog()
	{
		String message = getResources().getString(R.string.logging);
		// Each call creates a new dialog and the field keeps only the newest, which is the one
		// dismissWaittingDialog closes.
		m_LoginWaitDialog = new ProgressDialog(LoginActivity.this);
		m_LoginWaitDialog.setMessage(message);
		m_LoginWaitDialog.show();
	}

	private void dismissWaittingDialog()
	{
		if (m_LoginWaitDialog != null)
		{
			m_LoginWaitDialog.dismiss();
		}
	}

	/**
	 * True only when the name parses as an int: "12345" gives true, while "abc", null and
	 * "99999999999" (beyond int range) give false.
	 */
	private boolean CheckUser(String username)
	{
		boolean bResult = false;
		try
		{
			Integer.parseInt(username);
			bResult = true;
		}
		catch (Exception e)
		{
			bResult = false;
		}
		return bResult;
	}

	/**
	 * Needs a network. It copies the debug addresses into SaveParammeter's static fields only when
	 * the panel is visible and all three fields are filled, then loads the local camera list on a
	 * worker thread.
	 */
	private void doNOAccountLoadJson(){
		boolean IsNet = IsNetAvailable();
		if (IsNet) {
			
			if (SaveParammeter.ifVisible) {// 调试面板可见时
				if(!TextUtils.isEmpty(login_et_vv.getText().toString().trim())
					&&!TextUtils.isEmpty(login_et_bound.getText().toString().trim())
					&&!TextUtils.isEmpty(login_et_event.getText().toString().trim())){
					SaveParammeter.vv_url = login_et_vv.getText().toString().trim() ;
					SaveParammeter.bound_url = login_et_bound.getText().toString().trim() ;
					SaveParammeter.event_url = login_et_event.getText().toString().trim() ;
				}
			}


			Thread th = new Thread(new Runnable()
			{
				@Override
				public void run()
				{

					String strJson = lml.readFile() ;
					// A missing or blank local file falls back to the empty list JSON, so the main
					// screen always receives a valid list.
					if(strJson == null || "".equals(strJson.trim())){
						strJson = lml.getEmptyJson() ;
					}
					lml.set_camlist_json_str(strJson);

					mCache.m_sn = lm.getcursn();
					// Clears the saved password, so a later launch in account mode does not log in
					// automatically.
					sp.setStrUserPass("");
					loginHanlder.sendEmptyMessage(3011); //跳转到主界面；
				}
			});
			th.start();

		}else{
			showNoNet();
		}
	}

	/**
	 * Posts 3006 once after 1000 ms; the task cancels its own Timer so its thread ends.
	 */
	private void doFalsh() {

		final Timer timer_ = new Timer();
		timer_.schedule(new TimerTask() {
			@Override
			public void run() {
				loginHanlder.sendEmptyMessage(3006);
				timer_.cancel();
			}
		}, 1000);

	}

	private void textFlash() {
		int mheight = getHeight() ;
		// Slides linearLayout4 down by half the screen height minus 50 dp. At 1920 px and density
		// 3 that is 960 - 150 = 810 px over one second, and fillAfter keeps it there.
		Animation animation = new TranslateAnimation(0, 0, 0, mheight/2-50*getDensity());
		animation.setDuration(1000);
		animation.setFillAfter(true);
		linearLayout4.startAnimation(animation);

	}

	private void llFlash() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.my_alpha_action);
		animation.setFillAfter(true);
		linearLayout2.startAnimation(animation);
	}

	private void btnFlash() {
		Animation animation = AnimationUtils.loadAnimation(this,R.anim.my_move_alpha_action);
		login_noAccount.startAnimation(animation);
	}

	/**
	 * These return 0 when the metrics are missing, which turns the slide in textFlash into a zero
	 * offset.
	 */
	private int getHeight() {
		return dm != null ? dm.heightPixels:0;
	}

	private int getWidth() {
		return dm != null? dm.widthPixels:0;
	}

	private float getDensity() {
		return dm != null ? dm.density:(float)0;
	}


	/**
	 * Reads the whole response byte by byte, decodes it as UTF-8 and returns true only if the body
	 * contains the host and port text. Any exception, including the 5 second connect timeout,
	 * returns false.
	 */
	public boolean openUrl(){
		boolean bResault = false ;

		String myString = "";
		try {
			URL url = new URL("http://server.example:3000");     //定义一个url从中读取内容
			URLConnection urlCon = url.openConnection();           //从定义的url打开一个连接

			urlCon.setConnectTimeout(5*1000);
			InputStream is = urlCon.getInputStream();              //读取url的输入流
			BufferedInputStream bis = new BufferedInputStream(is);// 提高输入流的读取速度
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			while ((current = bis.read()) != -1)
			{
				baf.append((byte) current);
			}
			myString = EncodingUtils.getString(baf.toByteArray(), "UTF-8");

			bis.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			return bResault ;
		}

		if(myString.indexOf("server.example:3000")>-1){
			bResault = true ;
		}

		return bResault ;
	}

	/**
	 * Returns false when there is no active network or the lookup throws. Wi-Fi and Ethernet count
	 * if connected; mobile counts only if connected with a subtype above 0; every other type gives
	 * false.
	 */
	public boolean IsNetAvailable()
	{
		boolean result = false ;
		Context context = getApplicationContext();

		TelephonyManager mTelephony;
		ConnectivityManager mConnectivity;

		mTelephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info;
		try
		{
			info = mConnectivity.getActiveNetworkInfo();
			if (info == null)
			{
				return result;
			}
		}
		catch (Exception e)
		{
			return result;
		}

		info.getState();
		int netType = info.getType();
		int netSubtype = info.getSubtype();

		Log.i(TAG,"netSubtype="+netSubtype+", netType="+netType);

		if (netType == ConnectivityManager.TYPE_WIFI
				|| netType == ConnectivityManager.TYPE_ETHERNET)
		{
			result = info.isConnected();
		}
		else if (netType == ConnectivityManager.TYPE_MOBILE
				&& netSubtype > 0)
		{
			result = info.isConnected();
		}

		return result;
	}

	EditText login_et_vv ;
	EditText login_et_bound ;
	EditText login_et_event ;
	Button login_btn_debug ;
	Button login_btn_gone ;
	LinearLayout login_ll_debug ;

	/**
	 * 调试用的服务器地址设置;
	 */
	private void initDebug() {
		login_btn_debug = (Button) findViewById(R.id.login_btn_debug) ;
		login_ll_debug = (LinearLayout) findViewById(R.id.login_ll_debug) ;
		login_et_vv = (EditText) findViewById(R.id.login_et_vv) ;
		login_et_bound = (EditText) findViewById(R.id.login_et_bound) ;
		login_et_event = (EditText) findViewById(R.id.login_et_event) ;
		login_btn_gone = (Button) findViewById(R.id.login_btn_gone) ;

		// The fields start with the addresses set in onCreate, so filling all three and changing
		// one overrides only that value.
		login_et_vv.setText(vv_url);
		login_et_bound.setText(boundUrl);
		login_et_event.setText(eventUrl);

		login_ll_debug.setVisibility(View.GONE);

		login_btn_debug.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				count++;
				startCountTimer();//打开定时器；
			}
		});

		login_btn_gone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hiding the panel also clears the flag, so no-account mode stops using the debug
				// addresses.
				login_ll_debug.setVisibility(View.GONE);
				SaveParammeter.ifVisible = false ;
			}
		});

	}

	// 1秒内点击5次及以上时显示调试面板
	public void startCountTimer() {
		// The first tap opens a one-second window and later taps only add to count. If count has
		// reached 5 when the window closes, the panel is shown, so 5 taps in 0.8 s open it and 4
		// do not.
		if (tDebug == null) {
			tDebug = new Timer();
			tDebug.schedule(new TimerTask(){

				@Override
				public void run() {
					if (count >= 5) {
						loginHanlder.sendEmptyMessage(SHOWDEBUG);
					}

					// Cancels and clears the timer and resets the count, so the next tap starts a
					// fresh window.
					tDebug.cancel();
					tDebug = null ;
					count = 0 ;
				}
			}, 1000);
		}
	}

}
