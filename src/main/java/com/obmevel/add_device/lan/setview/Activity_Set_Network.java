/*
 * Walks the user through reading and changing a LAN device's network interface settings on four
 * pages held in a ViewFlipper: credentials, current settings, applying and verifying, and a result
 * page. Page views and SDK callbacks both post numbered messages to the static
 * handler_set_network, which runs on the thread that built it in onCreate and switches pages,
 * shows dialogs and issues the next SDK call. State shared with the page views lives in public
 * static fields: device id, user, password, IP, the wired or wireless choice and NETTYPE.
 * Credentials from view_lan1 go to getnetifsettings, the reply (2001) is parsed into Netif_Array
 * and shown on page two, and a message 3 sends the edited JSON to setnetifsettings. A successful
 * wireless change (2002) then joins the chosen Wi-Fi and searches until devId appears again
 * (3001).
 */
package com.obmevel.add_device.lan.setview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obmevel.add_device.AddDeviceActivity;
import com.obmevel.add_device.lan.Item_LAN;
import com.obmevel.add_device.lan.gsonclass.Netif;
import com.obmevel.add_device.lan.gsonclass.c2d_get_netif_settings;
import com.obmevel.add_device.lan.wifitool.WifiTester1;
import com.obmevel.add_device.lan.wifitool.item_wifi;
import com.obmevel.add_device.view_add1;
import com.obmevel.p2ponvif_professional.MainActivity;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.view_camera.view_mycamera;
import com.obmevel.view_dev_manager.view_dev_manager;
import com.obmevel.view_more.SaveParammeter;

import java.util.ArrayList;
import java.util.Locale;

import vv.ppview.PpviewClientInterface;
import vv.tool.gsonclass.c2s_searchDev;

public class Activity_Set_Network extends Activity {

    /**
     * These four values are handler message codes, and they are also the values stored in
     * WriedOrWrieless and ManualOrAutomatic.
     */
    public static final int SETWRIED = 1000;
    public static final int SETWRIELESS = 1001;
    public static final int SETAUTOMATIC = 1002;// 自动设置
    public static final int SETMANUAL = 1003;// 手动设置
    /**
     * net_type values read from the device's interface JSON: 1 and 2 are wired, 3 and 4 wireless,
     * and ParesJson copies them into NETTYPE.
     */
    public static final int WIREDIP = 1;
    public static final int WIREDDHCP = 2;
    public static final int WIRELESSIP = 3;
    public static final int WIRELESSDHCP = 4;
    /**
     * Static, so the last choice stays in place for later instances of the activity until a new
     * SETWRIED or SETWRIELESS message arrives.
     */
    public static int WriedOrWrieless = SETWRIED;
    public static int ManualOrAutomatic = SETAUTOMATIC;
    private static final String TAG = Activity_Set_Network.class.getSimpleName();
    /**
     * Set from the "item" extra in onCreate; devIp is later overwritten by ifSearchDev once the
     * device is found on its new address.
     */
    public static String devId = null;

    public static String devUser = null;

    public static String devPass = null;
    public static String devIp = null;
    public static String wifi_ssid = null;
    /**
     * Debug log text built up by message 4555; being static, it keeps growing across instances of
     * the activity.
     */
    public static String strNetworkInfo = "";
    public static String mSess = null;
    /**
     * Connection handle taken from on_create_connect_ip, compared in on_bind_ip, then released and
     * reset to 0.
     */
    private static long myConnector = 0L;


    /**
     * Each callback stops its pending SDK operation, then forwards the result code (and JSON) to
     * the handler so all UI work runs there, and also copies it to the debug log.
     */
    PpviewClientInterface.OnDevNetIfCallbackListener m_dev_netif_callback = new PpviewClientInterface.OnDevNetIfCallbackListener() {
        @Override
        public void on_set_dev_netif_callback(int nResult) {
            Log.e(TAG, "on_set_dev_netif_callback           nResult=" + nResult);
            onvif_c2s.stopsetnetifsettings();
            Message m = new Message();
            m.what = 2002;
            m.arg1 = nResult;
            handler_set_network.sendMessage(m);
            sendmessage("set:    result=" + nResult);

        }

        @Override
        public void on_get_dev_netif_callback(int nResult, String netinfojson) {
            Log.i(TAG, "    on_get_dev_netif      nResult=" + nResult + "       json=" + netinfojson);
            onvif_c2s.stopgetnetifsettings();
            Message m = new Message();
            m.what = 2001;
            m.arg1 = nResult;
            m.obj = netinfojson;
            handler_set_network.sendMessage(m);
            sendmessage("get:   result=" + nResult + "    infojson=" + netinfojson);
        }
    };

    /**
     * Only search results and the connect/bind sequence are handled here; device info callbacks
     * are ignored.
     */
    PpviewClientInterface.OnC2DCallbackListener onC2DCallbackListener = new PpviewClientInterface.OnC2DCallbackListener() {
        @Override
        public void on_get_devinfo_callback(int nResuylt, String sess, String devinfo) {
        }

        @Override
        public void on_vv_search_dev_callback(String json) {
            onvif_c2s.vv_stopsearch();
            Message m = new Message();
            m.what = 3001;
            m.obj = json;
            handler_set_network.sendMessage(m);
        }

        @Override
        public void on_create_connect_ip(long connectHandler, String devuser, String devpass, Object userTag) {
            Log.i(TAG, TAG + "     on_create_connect_ip    connectHandler=" + connectHandler);
            // Only a positive handle counts as a connection; anything else is dropped without
            // binding.
            if (connectHandler > 0) {
                myConnector = connectHandler;
                String lang = "en";
                // The bind language is "zh" for a Chinese default locale and "en" for any other.
                if (Locale.getDefault().getLanguage().equals("zh")) {
                    lang = "zh";
                }
                // userTag is cast to String, so whatever started the connection must pass a String
                // tag.
                onvif_c2s.Bind_Lang(
                        connectHandler,
                        sp.getBoundUrl(),
                        (String) userTag,
                        devuser,
                        devpass,
                        sp.getStrUserName(),
                        sp.getStrUserPass(),
                        lang);
            }
        }

        @Override
        public void on_bind_ip(int nResult, long connectHandler) {
            Log.i(TAG, "     on_bind_ip     nResult=" + nResult);

            // Results for any other connection handle are ignored. For this one, 200 refreshes the
            // device list and camera list and reports success (1001) to the result page, 203 goes
            // to the main screen handler, 202 restarts adding through page three, and any other
            // code is reported as 1000 with the code in arg1.
            if (myConnector == connectHandler) {
                if (nResult == 200) {
                    view_dev_manager.dev_handler.sendEmptyMessage(200);
                    view_mycamera.mycamera_handler.sendEmptyMessage(3009);
                    Message m1 = new Message();
                    m1.what = 1001;
                    m1.arg1 = nResult;
                    view_setResule.add3_handler.sendMessage(m1);
                } else if (nResult == 203) {
                    MainActivity.mainHandler.sendEmptyMessage(203);
                } else if (nResult == 202) {
                    vl3.doAdd();
                } else {
                    Message m = new Message();
                    m.what = 1000;
                    m.arg1 = nResult;
                    view_setResule.add3_handler.sendMessage(m);
                }
            }


            // Runs even when the handle did not match, so any stored connection is released after
            // any bind result.
            if (myConnector != 0) {
                onvif_c2s.releaseConnect(myConnector);
                myConnector = 0;
            }

        }
    };

    /**
     * Process-wide singletons; the listeners above must be registered on onvif_c2s before its
     * calls can report back here.
     */
    PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();

    /**
     * Holds the parsed interfaces keyed by net_type so pages can look them up; onStop empties it.
     */
    Netif_Array na = Netif_Array.getInstance();
    SaveParammeter sp = SaveParammeter.getInstance();

    private ViewFlipper activity_set_network_vf;
    private view_lan1 vl1;
    private view_lan2 vl2;
    private view_lan3 vl3;
    private view_setResule vs;
    private Context myContext = null;
    private ProgressDialog MyWaitingDialog = null;

    private Button set_network_btn_showinfo;
    private ScrollView set_network_sv;
    private TextView set_network_text;
    /**
     * Reassigned by every onCreate; view_lan1, the other pages and the callbacks reach the
     * activity only through this field.
     */
    public static Handler handler_set_network;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_network);
        myContext = this;
        Intent i = getIntent();
        if (i != null) {
            // The intent extra stored under the TAG key decides whether wired settings are shown:
            // only "ADAPTER" shows them in ParesJson.
            ifGoneWired = i.getStringExtra(TAG);
            Item_LAN m_item = (Item_LAN) i.getSerializableExtra("item");
            if (m_item != null) {
                devId = m_item.DevId;
                devIp = m_item.ip;
                Log.i(TAG, "onCreate     devid=" + devId + "   Activity_Set_Network.devIp=" + devIp);
            }
        }
        init();

        handler_set_network = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Codes 0 to 4 are navigation: 0 cancels the timers and closes, 1 to 4 select
                // flipper children 0 to 3.
                switch (msg.what) {
                    case 0:
                        doFinish();
                        break;
                    case 1:
                        to1();
                        break;
                    case 2:
                        to2();
                        break;
                    // msg.obj is the JSON to apply; it is sent with the devUser and devPass stored
                    // by view_lan1.doNext and the current devIp.
                    case 3: {
                        to3();
                        String strJson = (String) msg.obj;
                        Log.i(TAG, "handler   devUser=" + devUser + "     Activity_Set_Network.devIp=" + devIp + "    strJson=" + strJson);
                        onvif_c2s.setnetifsettings(
                                devUser,
                                devPass,
                                devIp,
                                strJson
                        );
                    }
                    break;
                    case 4:
                        to4();
                        break;

                    case 102: {
                        // A null obj keeps the previously chosen network in AddDeviceActivity.iw
                        // and only shows its SSID again.
                        item_wifi i = (item_wifi) msg.obj;
                        if (i != null) {
                            Log.i(TAG, "handler  102     i.ssid=" + i.ssid);
                            AddDeviceActivity.iw = i;

                        }
                        vl2.setTextWifi(AddDeviceActivity.iw.ssid);
                    }
                    break;
                    case 103: {
                        vl3.setWrielessName((String) msg.obj);
                    }
                    break;
                    // Records which kind of link is being set; case 2002 reads it to decide how to
                    // finish.
                    case SETWRIED:
                        WriedOrWrieless = SETWRIED;
                        vl3.showWried();
                        break;
                    case SETWRIELESS:
                        WriedOrWrieless = SETWRIELESS;
                        vl3.showWrieless();
                        break;
                    case SETAUTOMATIC:
                        ManualOrAutomatic = SETAUTOMATIC;
                        break;
                    case SETMANUAL:
                        ManualOrAutomatic = SETMANUAL;
                        break;
                    case 2000: {
                        showWaitingDialog((String) msg.obj);
                    }
                    break;
                    // Result of getnetifsettings: 200 fills page two from the JSON and shows it;
                    // any other code closes the dialog and shows a toast.
                    case 2001: {
                        dismissDialog();
                        int nresult = msg.arg1;
                        if (nresult == 200) {
                            String strJson = (String) msg.obj;
                            ParesJson(strJson);
                            to2();
                        } else {
                            showFailMessage(nresult);
                        }

                    }
                    break;
                    // Result of setnetifsettings. Wired changes finish at once with the OK button.
                    // Wireless changes start the search and countdown timers and try to join the
                    // chosen Wi-Fi, reporting failure on page three if joining cannot start.
                    case 2002: {
                        int nresult = msg.arg1;
                        if (nresult == 200) {
                            vl3.showSetOk();
                            if (WriedOrWrieless == SETWRIED) {
                                vl3.showOkBtn();
                            } else if (WriedOrWrieless == SETWRIELESS) {
                                vl3.startSearchTimer();
                                vl3.startCountTimer();
                                if (!connectWifi()) {
                                    vl3.connectWifiFail();
                                }
                            }
                        } else {
                            vl3.setFailInformation(msg.arg1);
                            vl3.showSetFail();
                        }
                    }
                    break;
                    // Device search result: if devId is in the list its new IP is recorded and OK
                    // is shown; an empty, null or non-matching list restarts the search timer to
                    // retry.
                    case 3001: {
                        String mJson = (String) msg.obj;
                        ArrayList<c2s_searchDev.Dev> m_set = getSearchDevJson(mJson);
                        if (m_set != null && m_set.size() > 0) {
                            if (ifSearchDev(m_set)) {
                                vl3.showOkBtn();
                            } else {
                                vl3.startSearchTimer();
                            }
                        } else {
                            vl3.startSearchTimer();
                        }
                    }
                    break;
                    // Appends each entry with a blank line between, e.g. "get: result=200 …"
                    // followed by "set: result=200".
                    case 4555:
                        if (TextUtils.isEmpty(strNetworkInfo)) {
                            strNetworkInfo = (String) msg.obj;
                        } else {
                            strNetworkInfo += "\n\n" + (String) msg.obj;
                        }
                        set_network_text.setText(strNetworkInfo);
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // With SearchType 1 the callbacks are registered here and the first page submits at once,
        // using "admin" and the prefilled password without waiting for a tap.
        if (view_add1.SearchType == 1) {
            onvif_c2s.setOnDevNetIfCallback(m_dev_netif_callback);
            onvif_c2s.setOnC2DCallback(onC2DCallbackListener);
            vl1.doNext();
        }

    }

    @Override
    protected void onResume() {
        // Registering again on every resume points the SDK callbacks back at this instance
        // whenever it returns to the foreground.
        onvif_c2s.setOnDevNetIfCallback(m_dev_netif_callback);
        onvif_c2s.setOnC2DCallback(onC2DCallbackListener);
        super.onResume();
    }

    private void init() {
        // Order of addView fixes the page indexes used by to1 to to4: 0 credentials, 1 settings, 2
        // apply, 3 result.
        vl1 = new view_lan1(this);
        vl2 = new view_lan2(this);
        vl3 = new view_lan3(this);
        vs = new view_setResule(this);
        activity_set_network_vf = (ViewFlipper) findViewById(R.id.activity_set_network_vf);
        activity_set_network_vf.addView(vl1.getView());
        activity_set_network_vf.addView(vl2.getView());
        activity_set_network_vf.addView(vl3.getView());
        activity_set_network_vf.addView(vs.getView());
        init2();
    }

    private void init2() {
        set_network_btn_showinfo = (Button) findViewById(R.id.set_network_btn_showinfo);
        // Toggles the debug log panel; set_network_sv is assigned below, before any click can
        // arrive.
        set_network_btn_showinfo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (set_network_sv.getVisibility() == View.GONE) {
                            set_network_sv.setVisibility(View.VISIBLE);
                        } else {
                            set_network_sv.setVisibility(View.GONE);
                        }
                    }
                }
        );
        set_network_sv = (ScrollView) findViewById(R.id.set_network_sv);
        set_network_sv.setVisibility(View.GONE);
        set_network_text = (TextView) findViewById(R.id.set_network_text);
    }

    /**
     * Timers are cancelled first so they cannot post to the handler after the activity is gone.
     */
    private void doFinish() {
        vl3.cancleSearchTimer();
        vl3.cancleCountTimer();
        finish();
    }

    private void to1() {
        activity_set_network_vf.setDisplayedChild(0);
    }

    private void to2() {
        activity_set_network_vf.setDisplayedChild(1);
    }

    private void to3() {
        activity_set_network_vf.setDisplayedChild(2);
    }

    private void to4() {
        activity_set_network_vf.setDisplayedChild(3);
    }

    private void showWaitingDialog(String title) {
        MyWaitingDialog = new ProgressDialog(Activity_Set_Network.this);
        MyWaitingDialog.setMessage(title);
        MyWaitingDialog.show();
    }

    private void dismissDialog() {
        if (MyWaitingDialog != null) {
            MyWaitingDialog.cancel();
            MyWaitingDialog = null;
        }
    }

    /**
     * Known codes add a specific reason after the common prefix; any other code is appended as a
     * number, e.g. 401 gives the prefix followed by "401".
     */
    private void showFailMessage(int failCode) {
        String str = getResources().getString(R.string.add_info_three);
        if (failCode == 414) {
            str += getResources().getString(R.string.get_netif414);
        } else if (failCode == 500) {
            str += getResources().getString(R.string.get_netif500);
        } else if (failCode == 404) {
            str += getResources().getString(R.string.get_netif404);
        } else if (failCode == 203) {
            str += getResources().getString(R.string.get_netif203);
        } else {
            str += failCode;
        }
        showToast(str);
    }

    /**
     * Kind of interface last shown on page two; a net_type outside 1 to 4 leaves it unchanged.
     */
    public static int NETTYPE = 0;

    /**
     * Shows the stored interface for this type on page two; type 1 selects manual mode and type 2
     * automatic.
     */
    private void setWriedNettype(int nettype) {
        Log.i(TAG, "setWriedNettype    nettype=" + nettype);
        vl2.setWriedNetwork(na.getValue(nettype));
        switch (nettype) {
            case 1:
                vl2.SetManully();
                NETTYPE = WIREDIP;
                break;
            case 2:
                vl2.SetAutomatically();
                NETTYPE = WIREDDHCP;
                break;
        }
        vl2.WiredVisible();
    }

    /**
     * Unlike the wired case, the manual or automatic mode is not switched here; only NETTYPE and
     * the shown values change.
     */
    private void setWrielessNettype(int nettype) {
        Log.i(TAG, "setWrielessNettype    nettype=" + nettype);
        vl2.setWrielessNetwork(na.getValue(nettype));
        switch (nettype) {
            case 3:
                NETTYPE = WIRELESSIP;
                break;
            case 4:
                NETTYPE = WIRELESSDHCP;
                break;
        }
        vl2.WirelessVisible();
    }

    /**
     * Read in ParesJson; replaced from the intent in onCreate, so it can become null there.
     */
    private String ifGoneWired = "";


    /**
     * Stores every interface in na under its net_type, hides both sections, then shows wireless
     * for types 3 or 4 and wired for types 1 or 2 only when ifGoneWired is "ADAPTER". Gson gives
     * null for empty input, which leaves the page untouched. With types 2 and 4 and no "ADAPTER"
     * extra, only the wireless section appears and NETTYPE ends as 4.
     */
    private void ParesJson(String strJson) {
        Gson gson = new GsonBuilder().create();
        c2d_get_netif_settings netifs = gson.
                fromJson(strJson, c2d_get_netif_settings.class);
        if (netifs != null) {
            int mySize = netifs.netifs.size();
            for (int i = 0; i < mySize; i++) {
                na.addValue(netifs.netifs.
                                get(i).net_type,
                        netifs.netifs.get(i));
            }
            if (mySize > 0) {
                vl2.WirelessGone();
                vl2.WiredGone();
                for (Netif n : netifs.netifs) {
                    if (n.net_type == 3 || n.net_type == 4) {
                        setWrielessNettype(n.net_type);
                    }
                    if ("ADAPTER".equals(ifGoneWired)) {
                        if (n.net_type == 1 || n.net_type == 2) {
                            setWriedNettype(n.net_type);
                        }
                    }

                }
            }
        }
    }

    private void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts to the handler instead of touching the TextView, because the callbacks that call it
     * are not known to be on the UI thread.
     */
    private void sendmessage(String str) {
        Message m1 = new Message();
        m1.what = 4555;
        m1.obj = str;
        handler_set_network.sendMessage(m1);
    }

    /**
     * Returns the parsed device list, or null when the JSON parses to null or has no devices
     * array.
     */
    private ArrayList<c2s_searchDev.Dev> getSearchDevJson(String strJson) {
        Gson g = new GsonBuilder().create();
        c2s_searchDev sd = g.fromJson(strJson, c2s_searchDev.class);
        ArrayList<c2s_searchDev.Dev> devArray = null;
        if (sd != null) {
            devArray = sd.devices;
            if (devArray == null) {
                devArray = null;
            }
        }
        return devArray;
    }

    /**
     * The first Back closes an open waiting dialog and the next one closes the activity; the key
     * is consumed either way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (MyWaitingDialog != null) {
                    MyWaitingDialog.dismiss();
                    MyWaitingDialog = null;
                } else {
                    finish();
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onStop() {
        // Clearing here keeps interfaces from one device from showing up on the next visit.
        na.clearMap();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregisters page two's receivers and stops page three's timers so nothing posts to the
        // handler after destruction.
        if (vl2 != null) {
            vl2.unRegister();
        }
        if (vl3 != null) {
            vl3.cancleSearchTimer();
            vl3.cancleCountTimer();
        }
        super.onDestroy();
    }

    /**
     * @param strSet
     * @return true 搜索结果中包含当前设备(devId)，并记下其ip
     */
    private boolean ifSearchDev(ArrayList<c2s_searchDev.Dev> strSet) {

        int setSize = strSet.size();
        if (setSize > 0) {
            //使用for循环搜索strSet集合中是否包含有我想获取的
            for (int i = 0; i < setSize; i++) {
                c2s_searchDev.Dev sd = strSet.get(i);
                if (sd != null) {
                    if (sd.dev_id.equals(devId)) {
                        devIp = sd.ip;
                        Log.i(TAG, "ifSearchDev     Activity_Set_Network.devIp=" + devIp);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 显示打开wifi的对话框
     */
    private void showOpenWifiDialog() {
        // Opens the system Wi-Fi settings page when the user confirms; cancel just closes the
        // dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.set_wifi_message)
                .setPositiveButton(getText(R.string.set_wifi), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                })
                .setNegativeButton(getText(android.R.string.cancel), null)
                .show();
    }

    /**
     * 链接wifi
     */
    private boolean connectWifi() {
        // Joins the network chosen on page two (AddDeviceActivity.iw) with the password typed
        // there; the result only tells whether the join attempt was started.
        WifiTester1 wt = new WifiTester1(myContext);
        return wt.doConnectWifi(AddDeviceActivity.iw, vl2.getWifiPass());
    }

}
