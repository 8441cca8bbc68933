/*
 * Keeps the app's settings in one process-wide instance backed by the SharedPreferences file
 * "p2pview". The constructor loads each persisted value once with a default. Each setter updates
 * the field and then commits the new value at once, so later reads come from memory.
 * getInstance(Context) must run before the no-argument getInstance, which returns null until then.
 * The constructor also reads the package version name and code and the app type string, while some
 * fields, such as ifLogout, strVersion and the static flags, live only in memory.
 */
package com.obmevel.view_more;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.obmevel.p2ponvif_professional.R;

public class SaveParammeter {

	private boolean ifAlarmBell;
	
	private boolean ifDebug;
	
	public String m_strAppType;
	public String m_strVersionName;
	public int m_nVersionCode;
	private boolean ifLook;
	private boolean ifShowQrcodeDialog;
	private String strUserName;
	private String strUserPass;
	private boolean ifLogin;
	private boolean ifFirst;
	
	private String sVersion;
	
	private boolean ifUpdata;
	public String webUrl;
	public String boundUrl;
	public String eventUrl;
	private boolean ifWakeLock;
	/**
	 * Created lazily by getInstance(Context) and kept for the life of the process.
	 */
	private static SaveParammeter instance=null;
	/**
	 * Read once from Build when the class loads.
	 */
	public static String strPhoneModel=Build.MODEL;
	public static String strPhoneVersion=Build.VERSION.RELEASE;
	/**
	 * These static fields are shared across the app and are never written to preferences, so each
	 * process starts with these initial values.
	 */
	public static boolean ifHelp=false;
	private boolean ifLogout;
	public static String vv_url = "";
	public static String bound_url = "";
	public static String event_url = "";
	public static boolean ifVisible = false;
	
	/**
	 * Every getter and setter works on this one preferences file, so the keys below must stay
	 * unique within it.
	 */
	private final String P2PVIEW = "p2pview";
	private String strVersion = "1.0.5";
	/**
	 * The initializer is overwritten by the constructor, which reads "isAccount" with the same
	 * default of true.
	 */
	private boolean isAccount = true;
	private Context context;
	
	/**
	 * Defaults apply when a key is absent: updata, wakelock, iffirst, ifshowqrcodedialog,
	 * isAccount and ifalarmbell are true; login, look and ifdebug are false; the three URLs and
	 * the credentials are empty, and sversion is null.
	 */
	private SaveParammeter(Context c){
		this.context = c;
		SharedPreferences settings = context.getSharedPreferences(P2PVIEW, Context.MODE_PRIVATE);
		ifUpdata = settings.getBoolean("updata",true);
		ifWakeLock = settings.getBoolean("wakelock",true);
		ifLogin = settings.getBoolean("login", false);
		ifFirst = settings.getBoolean("iffirst", true);
		ifShowQrcodeDialog = settings.getBoolean("ifshowqrcodedialog", true);
		ifLook = settings.getBoolean("look", false);
		sVersion = settings.getString("sversion", null);
		strUserName = settings.getString("strusername", "");
		strUserPass = settings.getString("struserpass", "");
		webUrl = settings.getString("webUrl", "");
		boundUrl = settings.getString("boundUrl", "");
		eventUrl = settings.getString("eventUrl", "");
		isAccount = settings.getBoolean("isAccount", true);
		ifDebug = settings.getBoolean("ifdebug", false);
		ifAlarmBell = settings.getBoolean("ifalarmbell", true);
		PackageManager manager = c.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(c.getPackageName(), 0);
            m_strVersionName = info.versionName;
            m_nVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        m_strAppType = c.getString(R.string.app_type);
		
	}	
	public boolean isAccount() {
		return isAccount;
	}
	/**
	 * commit() writes synchronously on the calling thread, so the value is on disk when the setter
	 * returns; every setter below follows this pattern.
	 */
	public void setAccount(boolean isAccount) {
		this.isAccount = isAccount;
		SharedPreferences settings = context.getSharedPreferences(P2PVIEW, Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = settings.edit();
		edt.putBoolean("isAccount", isAccount);
		edt.commit();
	}
	/**
	 * Returns the same field as isAccount().
	 */
	public boolean getAccount() {
		return isAccount;
	}	
	
	public String getWebUrl() {
		return webUrl;
	}
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
		SharedPreferences settings = context.getSharedPreferences(P2PVIEW, Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = settings.edit();
		edt.putString("webUrl", webUrl);
		edt.commit();
	}
	public String getBoundUrl() {
		return boundUrl;
	}
	public void setBoundUrl(String boundUrl) {
		this.boundUrl = boundUrl;
		SharedPreferences settings = context.getSharedPreferences(P2PVIEW, Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = settings.edit();
		edt.putString("boundUrl", boundUrl);
		edt.commit();
	}
	public String getEventUrl() {
		return eventUrl;
	}
	public void setEventUrl(String eventUrl) {
		this.eventUrl = eventUrl;
		SharedPreferences settings = context.getSharedPreferences(P2PVIEW, Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = settings.edit();
		edt.putString("eventUrl", eventUrl);
		edt.commit();
	}
	
	/**
	 * ifLogout is never persisted, so it starts false in each new process.
	 */
	public boolean isIfLogout() {
		return ifLogout;
	}
	
	public boolean isIfLook() {
		return ifLook;
	}

	public void setIfLook(boolean ifLook) {
		this.ifLook = ifLook;
		SharedPreferences settings = context.getSharedPreferences(P2PVIEW, Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = settings.edit();
		edt.putBoolean("look", ifLook);
		edt.commit();
	}

	public void setIfLogout(boolean ifLogout) {
		this.ifLogout = ifLogout;
	}

	public String getStrUserName() {
		return strUserName;
	}
	public void setStrUserName(String strUserName) {
		this.strUserName = strUserName;
		SharedPreferences settings = context.getSharedPreferences(P2PVIEW, Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = settings.edit();
		edt.putString("strusername", strUserName);
		edt.commit();
	}
	public String getStrUserPass() {
		return strUserPass;
	}
	public void setStrUserPass(String strUserPass) {
		this.strUserPass = strUserPass;
		SharedPreferences settings = context.getSharedPreferences(P2PVIEW, Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = settings.edit();
		edt.putString("struserpass", strUserPass);
		edt.commit();
	}

	public String getsVersion() {
		return sVersion;
	}

	public void setsVersion(String sVersion) {
		this.sVersion = sVersion;
		SharedPreferences settings = context.getSharedPreferences(P2PVIEW, Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = settings.edit();
		edt.putString("sversion", sVersion);
		edt.commit();
	}

	/**
	 * Fixed in code, not read from preferences or from the package info.
	 */
	public String getStrVersion() {
		return strVersion;
	}

	public boolean isIfFirst() {
		return ifFirst;
	}

	public void setIfFirst(boolean ifFirst) {
		this.ifFirst = ifFirst;
		SharedPreferences settings = context.getSharedPreferences(P2PVIEW, Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = settings.edit();
		edt.putBoolean("iffirst", ifFirst);
		edt.commit();
	}

	public boolean isIfDebug() {
		return ifDebug;
	}
	public void setIfDebug(boolean ifDebug) {
		this.ifDebug = ifDebug;
		SharedPreferences settings = context.getSharedPreferences(P2PVIEW, Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = settings.edit();
		edt.putBoolean("ifdebug", ifDebug);
		edt.commit();
	}

	public boolean isIfAlarmBell() {
		return ifAlarmBell;
	}
	public void setIfAlarmBell(boolean ifAlarmBell) {
		this.ifAlarmBell = ifAlarmBell;
		SharedPreferences settings = context.getSharedPreferences(P2PVIEW, Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = settings.edit();
		edt.putBoolean("ifalarmbell", ifAlarmBell);
		edt.commit();
	}
	/**
	 * Synchronized so that concurrent first calls create only one instance; once it exists, the
	 * Context argument is ignored.
	 */
	public static synchronized SaveParammeter getInstance(Context c){
		if (instance==null)
			instance=new SaveParammeter(c);
		return instance;
	}
	/**
	 * Does not create the instance, so it returns null until getInstance(Context) has run once.
	 */
	public static synchronized SaveParammeter getInstance(){
		return instance;
	}

	public boolean isIfUpdata() {
		return ifUpdata;
	}
	public void setIfUpdata(boolean ifUpdata) {
		this.ifUpdata = ifUpdata;
		SharedPreferences settings = context.getSharedPreferences(P2PVIEW, Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = settings.edit();
		// Stored under the key "updata", which the constructor reads with a default of true.
		edt.putBoolean("updata",ifUpdata);
		edt.commit();
	}
	
	public boolean isIfWakeLock() {
		return ifWakeLock;
	}
	public void setIfWakeLock(boolean ifWakeLock) {
		this.ifWakeLock = ifWakeLock;
		SharedPreferences settings = context.getSharedPreferences(P2PVIEW, Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = settings.edit();
		edt.putBoolean("wakelock",ifWakeLock);
		edt.commit();
	}
	public void setIfShowQrcodeDialog(boolean isShow) {
		this.ifShowQrcodeDialog = isShow;
		SharedPreferences settings = context.getSharedPreferences(P2PVIEW, Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = settings.edit();
		edt.putBoolean("ifshowqrcodedialog",isShow);
		edt.commit();
	}
	

	public boolean isIfShowQrcodeDialog() {
		return ifShowQrcodeDialog;
	}
	public boolean isIfLogin() {
		return ifLogin;
	}
	public void setIfLogin(boolean ifLogin) {
		this.ifLogin = ifLogin;
		SharedPreferences settings = context.getSharedPreferences(P2PVIEW, Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = settings.edit();
		edt.putBoolean("login",ifLogin);
		edt.commit();
	}

}
