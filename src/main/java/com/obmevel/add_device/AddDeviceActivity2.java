/*
 * Adds a camera to the user's account from a device ID and password, which come from typed fields,
 * a scanned QR code, a LAN search or a device access-point setup. The confirm button validates the
 * fields and asks the server for the device's owner. If the owner reply is 412, createConnector
 * opens a device connection by ID or by LAN IP, the connect callbacks call Bind_Lang, and a 200
 * bind result refreshes the camera list and closes the screen. Every PpviewClientInterface,
 * WifiTester2 and polling-thread event is posted to the static myHandler, so UI changes run on the
 * main thread. strDevId and strDevPass are set by checkDevInfo and read by the later steps;
 * myConnector and myItem carry connection state between callbacks.
 */
package com.obmevel.add_device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MelneBex.view_dev_manager_ex.addDevice.AddDevHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obmevel.add_device.lan.wifitool.WifiTester1;
import com.obmevel.add_device.lan.wifitool.WifiTester2;
import com.obmevel.add_device.lan.wifitool.wifiInfo;
import com.obmevel.add_device.setwifi.SetSmartWifiActivity;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.tool.BottomDialog;
import com.obmevel.tool.ProgressDialogUtil;
import com.obmevel.tool.StaticConstant;
import com.obmevel.tool.ToastUtils;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import vv.ppview.PpviewClientInterface;
import vv.tool.gsonclass.c2s_searchDev;
import vv.tool.gsonclass.user;

/**
 * 添加设备界面
 */
public class AddDeviceActivity2 extends Activity {
    private static final String TAG = AddDeviceActivity2.class.getSimpleName();

    /**
     * Same object as this, kept so the anonymous listeners and callbacks can use it as a Context
     * without qualifying the outer class.
     */
    private Activity myContext = this;

    private EditText addcam_edt_deviceid,// 设备ID编辑框
            addcam_edt_campassword;// 设备密码编辑框

    private String strDevId = null,// 用户输入的设备ID
            strDevPass = null;// 用户输入的设备密码

    /**
     * Request code for SetSmartWifiActivity; onActivityResult has no branch for this value.
     */
    public static final int ACTIVITY_RESULT = 1;

    /**
     * Supplies the logged-in user name, password and bind URL used by the owner query, Bind_Lang
     * and the camera-list refresh.
     */
    com.obmevel.view_more.SaveParammeter sp = com.obmevel.view_more.SaveParammeter.getInstance();

    /**
     * Shared client singleton; its share and search/connect callbacks are attached in onResume.
     */
    PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();

    /**
     * Handle of the open device connection; 0 means none, and releaseConnector relies on that to
     * skip the release call.
     */
    private long myConnector = 0;

    /**
     * Filled from the GET_CAM_ONWER bundle when the owner query returns 200.
     */
    private String myDevid = "", myOwnid = "", myOwnnick = "";

    /**
     * Static so code outside this instance can post to it; it is created in onCreate and set to
     * null in onDestroy, and the share callbacks check for null before posting.
     */
    public static Handler myHandler = null;

    public final static int ADD_DEVICE = 2;
    /**
     * Message codes for the handler's switch, which must stay distinct from each other, from
     * SEARCH_DEVICES (3), UPDATE_CALLBACK and FINISH, and from the literal 1 used for QR results.
     */
    public final static int CONNECT_IP = 5, CONNECT_ID = 6, ITEM_CLICK = 4, DO_BIND = 7,
            REQ_DEV_SHARE = 10, GET_CAM_ONWER = 9, GET_WIFI_LIST = 11, GET_AP_LIST = 12, CHEK_WIFI_CONNECTOR = 13, TIME_UP = 14, SET_AP = 15;
    public static final int UPDATE_CALLBACK = 8;
    public static final int FINISH = 16;
    /**
     * Bundle keys under which on_c2s_get_dev_owner stores the reply and GET_CAM_ONWER reads it
     * back.
     */
    public final static String DEV_ID = "devid", OWN_ID = "ownid", OWN_NICK = "ownnick";
    /**
     * myWifiInfo is the device access point chosen through SET_AP; myConWifiInfo is the first
     * network reported by getMyConnectorWifi. Both go to SetApActivity.
     */
    private wifiInfo myWifiInfo = null, myConWifiInfo = null;

    /**
     * One listener for every button on the screen, dispatched by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_return:
                    finish();

                    break;
                case R.id.btn_sure:
                    // Only validates and queries the owner here; connecting and binding happen
                    // later, in the GET_CAM_ONWER case, and only when the reply is 412.
                    if (checkDevInfo()) {
                        ProgressDialogUtil.getInstance().showDialog(myContext, myContext.getString(R.string.please_wait));
                        onvif_c2s.c2s_share_getDevOwner_fun(sp.getStrUserName(), sp.getStrUserPass(), strDevId.trim());
                    }
                    break;
                case R.id.share_layout:
                    // The share row is only shown after an owner query, so strDevId has already
                    // been set by checkDevInfo.
                    Intent intent = new Intent(myContext, CameraShareRequestActivity.class);
                    intent.putExtra("devid", strDevId.trim());
                    myContext.startActivity(intent);
                    break;
                case R.id.add_smartwifi_layout:
                    // Finds the current connection's frequency by matching its BSSID and SSID
                    // against the scan list; frequency stays 0 when nothing matches, which leads
                    // to the direct path below.
                    int frequency = 0;
                    WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    List<ScanResult> scanResults = wifiManager.getScanResults();
                    for (ScanResult scanResult : scanResults) {
                        // getSSID returns the name wrapped in double quotes, so substring drops
                        // the first and last characters; for example "Home" in quotes becomes Home
                        // before the comparison.
                        if (scanResult.BSSID.equalsIgnoreCase(wifiInfo.getBSSID()) && scanResult.SSID.equalsIgnoreCase(wifiInfo.getSSID().substring(1, wifiInfo.getSSID().length() - 1))) {
                            frequency = scanResult.frequency;
                        }
                    }
                    // ScanResult.frequency is in MHz, so a value above 5000 is a 5 GHz network;
                    // the user must confirm before the smart-wifi setup opens.
                    if (frequency > 5000) {
                        /**
                         * 弹出是否切换5G Wifi 的选择框
                         */
                        smartwifiDialog = new BottomDialog(myContext, getString(R.string.smartwifi_5g_hint), getString(R.string.set_continue), getString(
                                R.string.set_cancel), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                startSetWifiActivity();
                                smartwifiDialog.dismiss();
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                smartwifiDialog.dismiss();
                            }
                        }, false);
                        smartwifiDialog.show();
                    } else {
                        startSetWifiActivity();
                    }

                    break;
                case R.id.add_ap_layout:
                    doSearchDevAp();
                    break;
                case R.id.add_scan_layout:
                // Both scan entries open the scanner with request code 0, which is the code
                // onActivityResult checks for.
                case R.id.add_scan_layout2:
                    // 开启二维码扫描页
                    Intent openCameraIntent = new Intent(myContext, CaptureActivity.class);
                    myContext.startActivityForResult(openCameraIntent, 0);
                    break;
                case R.id.add_search_layout:

                    doSearch();
                    break;
                case R.id.add_qrcode_layout:
                    Intent qrcodeIntent = new Intent(myContext, SetupQrcordActivity.class);
                    myContext.startActivity(qrcodeIntent);
                    break;
            }
        }
    };

    private RelativeLayout shareLayout;
    /**
     * Kept as a field so the dialog's own button listeners can dismiss it.
     */
    public com.obmevel.tool.BottomDialog smartwifiDialog;
    private AddDevHelper adh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_dev);

        adh = AddDevHelper.getInstance(myContext);
        init();
        // Created on the main thread in onCreate, so it runs its messages there.
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.e("DEBUG", "what----------------" + msg.what);
                // Every message first dismisses the progress dialog; cases that continue the work
                // show it again.
                ProgressDialogUtil.getInstance().cancleDialog();
                switch (msg.what) {
                    // A QR result that parses as a complete id/user/pass JSON fills both fields;
                    // any other text is put into the ID field unchanged.
                    case 1:
                        String scanResult = (String) msg.obj;
                        Sacn_Results_json sr = getDevInfoJson(scanResult);
                        if (sr == null) {
                            addcam_edt_deviceid.setText((String) msg.obj);
                        } else {
                            addcam_edt_deviceid.setText(sr.id);
                            addcam_edt_campassword.setText(sr.pass);
                        }
                        break;
                    // Validates and connects directly, without the owner query that the confirm
                    // button does first.
                    case ADD_DEVICE:
                        if (checkDevInfo()) {
                            ProgressDialogUtil.getInstance().showDialog(myContext, myContext.getString(R.string.please_wait));
                            createConnector();
                        }

                        break;
                    case GET_CAM_ONWER:
                        ProgressDialogUtil.getInstance().cancleDialog();
                        int result = msg.arg1;
                        // 200 means an owner exists. If it is the current user a toast is shown;
                        // otherwise the share prompt appears with USER replaced by the owner's ID.
                        if (result == 200) {
                            Bundle b = msg.getData();
                            if (b != null) {
                                myDevid = b.getString(DEV_ID);
                                myOwnid = b.getString(OWN_ID);
                                myOwnnick = b.getString(OWN_NICK);
                                if (myOwnid.equals(sp.getStrUserName())) {
                                    ToastUtils.showShort(myContext, R.string.request_share_hint2);
                                } else {
                                    TextView text = (TextView) findViewById(R.id.request_share_hint);
                                    String hint = getResources().getString(R.string.request_share_hint);
                                    text.setText(hint.replace("USER", myOwnid));
                                    shareLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (result == 412) {
                            if (checkDevInfo()) {
                                ProgressDialogUtil.getInstance().showDialog(myContext, myContext.getString(R.string.please_wait));
                                createConnector();
                            }
                        } else {
                            ToastUtils.show(myContext, getString(R.string.get_owner_faild));
                        }
                        break;
                    case DO_BIND:
                        int dResult = msg.arg1;
                        // On success the camera list is requested again (with -1) before the
                        // screen closes.
                        if (dResult == 200) {
                            onvif_c2s.c2s_get_cam_list_fun(sp.getStrUserName(), sp.getStrUserPass(), (short) -1);
                            finish();

                        } else {

                            ToastUtils.showShort(myContext, getString(R.string.bound_fail) + "  ret:" + dResult);
                        }
                        break;
                    case REQ_DEV_SHARE:
                        if (msg.arg1 == 200) {
                            ToastUtils.show(myContext, getString(R.string.cam_request_share_succ));
                        } else {
                            ToastUtils.show(myContext, getString(R.string.cam_request_share_faild) + msg.arg1);
                        }
                        break;
                    case SEARCH_DEVICES:
                        String mJson = (String) msg.obj;
                        if (TextUtils.isEmpty(mJson)) {
                            ToastUtils.showShort(myContext, R.string.search_fail);
                        } else {
                            // Kept in myList so a later ITEM_CLICK can pick an entry by index.
                            myList = getJsonList(mJson);

                            if (myList != null) {
                                int lSize = myList.size();

                                if (lSize > 0) {
                                    // In DEVICE mode every found device is listed in a new screen;
                                    // in DEVICE_AP mode the first entry's ID and IP go straight to
                                    // access-point setup.
                                    if (mSearchDeviceType == SearchDeviceType.DEVICE) {

                                        Intent i_to_all_devices = new Intent(myContext, AddDevicesSearchListActivity.class);
                                        i_to_all_devices.putExtra("devlist", myList);

                                        myContext.startActivity(i_to_all_devices);

                                    } else if (mSearchDeviceType == SearchDeviceType.DEVICE_AP) {

                                        jumpToSetApActivity(myList.get(0).dev_id, myList.get(0).ip);
                                    }

                                } else
                                    ToastUtils.showShort(myContext, R.string.search_fail);
                            }
                        }
                        break;
                    case GET_WIFI_LIST:

                        break;
                    case GET_AP_LIST:

                        // The map built by WifiTester2's AP scan is passed unchanged to
                        // AddDevicesApActivity through the intent.
                        @SuppressWarnings("unchecked")
                        HashMap<String, wifiInfo> map = (HashMap<String, wifiInfo>) msg.obj;

                        Intent i_to_all_devices = new Intent(myContext, AddDevicesApActivity.class);
                        i_to_all_devices.putExtra("apmap", map);
                        myContext.startActivity(i_to_all_devices);
                        break;
                    case CHEK_WIFI_CONNECTOR:
                        int wifiResult = msg.arg1;
                        // 200 is set by the polling thread once the phone has joined the device
                        // AP; a LAN search then starts after 3 s, with a 30 s overall limit from
                        // startCountTimer.
                        if (wifiResult == 200) {
                            mSearchDeviceType = SearchDeviceType.DEVICE_AP;
                            ProgressDialogUtil.getInstance().showDialog(myContext, myContext.getResources().getString(R.string.search_info), false);
                            startSearchTimer();
                            startCountTimer();
                        } else
                            ToastUtils.show(myContext, R.string.devap_connect_fail);
                        break;
                    case TIME_UP:
                        ToastUtils.showShort(myContext, R.string.actv_add_dev_searched_none);
                        break;
                    case SET_AP:
                        // myWifiInfo must be set here, because jumpToSetApActivity opens
                        // SetApActivity only when it is non-null.
                        myWifiInfo = (wifiInfo) msg.obj;
                        String wifiPass = myWifiInfo.wifi_pass;
                        doConnectorWifi(wifiPass);
                        break;
                    case ITEM_CLICK:
                        // The index is bounds-checked against myList. The chosen item becomes
                        // myItem, which createConnector uses to connect by IP when its ID matches
                        // the typed one.
                        int mpos = msg.arg1;
                        if (mpos >= 0 && mpos < myList.size()) {
                            myItem = myList.get(mpos);
                            addcam_edt_deviceid.setText(myItem.dev_id);
                        }
                        break;
                    case CONNECT_ID:
                        int cResult = msg.arg1;
                        // Result 1 counts as connected; any other value shows the bind-failure
                        // toast.
                        if (cResult != 1)
                            ToastUtils.showShort(myContext, R.string.bound_fail);
                        break;
                    case CONNECT_IP:
                        ToastUtils.showShort(myContext, R.string.content_info0);

                        break;
                    // Posted from onActivityResult when SetApActivity returns RESULT_OK.
                    case FINISH:
                        finish();
                        break;

                }
            }
        };
    }

    private void init() {
        addcam_edt_deviceid = (EditText) findViewById(R.id.add_devid);
        addcam_edt_campassword = (EditText) findViewById(R.id.add_devpass);
        addcam_edt_campassword.setTypeface(Typeface.DEFAULT);
        addcam_edt_campassword.setTransformationMethod(new PasswordTransformationMethod());
        addcam_edt_deviceid.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // Any edit to the ID hides the share prompt, since that prompt referred to the
                // owner of the previous ID.
                shareLayout.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
        shareLayout.setOnClickListener(onClickListener);
        findViewById(R.id.btn_return).setOnClickListener(onClickListener);
        findViewById(R.id.btn_sure).setOnClickListener(onClickListener);
        findViewById(R.id.add_scan_layout).setOnClickListener(onClickListener);
        findViewById(R.id.add_search_layout).setOnClickListener(onClickListener);
        findViewById(R.id.add_scan_layout2).setOnClickListener(onClickListener);
        findViewById(R.id.add_smartwifi_layout).setOnClickListener(onClickListener);
        findViewById(R.id.add_ap_layout).setOnClickListener(onClickListener);
        findViewById(R.id.add_qrcode_layout).setOnClickListener(onClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both callbacks are attached here. onPause clears only the C2D callback, so share replies
        // can still arrive while the screen is paused.
        onvif_c2s.setOnC2sRequestShareCallback(requestShareCallback);
        onvif_c2s.setOnC2DCallback(cb);
    }

    @Override
    protected void onPause() {
        super.onPause();
        onvif_c2s.setOnC2DCallback(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // 处理扫描结果（在界面上显示）
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // The scanner returns its text under the "result" extra; it is sent as message 1 so
            // the handler does the parsing.
            String scanResult = data.getExtras().getString("result");
            Message m = Message.obtain();
            m.what = 1;
            m.obj = scanResult;
            myHandler.sendMessage(m);
        } else if (requestCode == StaticConstant.ACTIVITY_ADD_TO_SETAP && resultCode == RESULT_OK) {
            // SetApActivity finished successfully, so this screen closes as well.
            myHandler.sendEmptyMessage(FINISH);

        }

    }

    /**
     * Returns null when parsing throws or when any of id, user or pass is missing or blank. For
     * example, {"id":"A1","user":"admin","pass":""} gives null, so the whole raw text goes into
     * the ID field.
     */
    private Sacn_Results_json getDevInfoJson(String devJson) {
        Sacn_Results_json sr = null;
        try {
            Gson g = new GsonBuilder().create();
            sr = g.fromJson(devJson, Sacn_Results_json.class);

            if (sr.id == null || "".equals(sr.id.trim()) || sr.user == null || "".equals(sr.user.trim()) || sr.pass == null || "".equals(sr.pass.trim()))
                sr = null;

        } catch (Exception e) {
            Log.i(TAG, "-----catch");
            sr = null;
        }

        return sr;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, including for SetApActivity, cancels both search timers and closes
        // any open device connection.
        cancleSearchTimer();
        cancleCountTimer();
        releaseConnector();
    }

    @Override
    protected void onDestroy() {
        ProgressDialogUtil.getInstance().cancleDialog();
        // Clearing the flag makes the polling thread exit after its current sleep.
        if (myThread != null) {
            stopCheckWifi();
        }
        myHandler = null;

        super.onDestroy();
    }

    /**
     * The connect callback is registered before the connection is created, so replies for the new
     * connector reach onMessageCallback.
     */
    private void createConnector() {
        onvif_c2s.setOndevConnectCallback(onMessageCallback);

        // A LAN-search item whose ID matches the typed ID and has an IP is reached by address; the
        // outcome then arrives in on_create_connect_ip instead of on_connect_callback.
        if (myItem != null && myItem.dev_id.trim().equals(strDevId.trim()) && !TextUtils.isEmpty(myItem.ip)) {
            Log.i(TAG, "createConnector    myItem.ip=" + myItem.ip + "     strDevId=" + strDevId + "     myItem.dev_id="
                    + myItem.dev_id);
            myConnector = onvif_c2s.CreateConnectIP(myItem.ip, "admin", strDevPass, null);
        } else {
            // 用ID去连接设备
            myConnector = onvif_c2s.createConnect(strDevId, "admin", strDevPass);
            if (myConnector <= 0) {
                Log.e("DEBUG", "myConnector" + myConnector);
                releaseConnector();
                myHandler.sendEmptyMessage(CONNECT_IP);
            }
        }
        Log.e("DEBUG", "create connect " + myConnector);
    }

    /**
     * Does nothing when no connection is open; otherwise it releases the handle, resets it to 0
     * and unregisters the connect callback.
     */
    private void releaseConnector() {
        if (myConnector != 0) {
            onvif_c2s.releaseConnect(myConnector);
            myConnector = 0;
            onvif_c2s.removeOndevConnectCallback(onMessageCallback);
        }
    }

    PpviewClientInterface.OnDevConnectCallbackListener onMessageCallback = new PpviewClientInterface.OnDevConnectCallbackListener() {

        @Override
        public void on_connect_callback(int msgid, long connector, int result) {
            Log.i(TAG, "on_connect_callback    connector=" + connector + "     myConnector=" + myConnector + "     msgid=" + msgid + "     result=" + result);
            // Events for any other connector are ignored. Only msgid 256 with result 1 starts the
            // bind; any other event closes the connection and reports the result as CONNECT_ID.
            if (myConnector == connector) {
                if (result == 1 && msgid == 256) {

                    // 绑定设备
                    Log.e("DEBUG", "Bind ");

                    String lang;
                    // The bind language is "zh" for a Chinese default locale and "en" for every
                    // other locale.
                    if (!Locale.getDefault().getLanguage().equals("zh")) {
                        lang = "en";
                    } else {
                        lang = "zh";
                    }
                    onvif_c2s.Bind_Lang(myConnector, sp.getBoundUrl(), strDevId, "admin", strDevPass, sp.getStrUserName(), sp.getStrUserPass(), lang);
                } else {
                    releaseConnector();
                    myConnector = 0;
                    Message m = Message.obtain();
                    m.what = CONNECT_ID;
                    m.arg1 = result;
                    myHandler.sendMessage(m);
                }
            }
        }
    };

    PpviewClientInterface.OnC2sRequestShareCallback requestShareCallback = new PpviewClientInterface.OnC2sRequestShareCallback() {

        @Override
        public void on_c2s_get_dev_owner(int nResult, String dev_id, String onwer_id, String owner_nickname) {
            Log.i(TAG, "on_c2s_get_dev_owner    nResult=" + nResult + "     devid=" + dev_id + "     own=" + onwer_id);
            Message m = Message.obtain();
            m.what = GET_CAM_ONWER;
            m.arg1 = nResult;
            Bundle b = new Bundle();
            b.putString(DEV_ID, dev_id);
            b.putString(OWN_ID, onwer_id);
            b.putString(OWN_NICK, owner_nickname);
            m.setData(b);
            if (myHandler != null)
                myHandler.sendMessage(m);
        }

        @Override
        public void on_c2s_req_dev_share(int nResult, String devid) {
            Log.i(TAG, "on_c2s_req_dev_share      nResult=" + nResult + "     devid=" + devid);
            Message m = Message.obtain();
            m.what = REQ_DEV_SHARE;
            m.arg1 = nResult;
            m.obj = devid;
            if (myHandler != null)
                myHandler.sendMessage(m);
        }

        @Override
        public void on_c2s_get_cam_shared_userlist(int nResult, ArrayList<user> user_list) {

        }

        @Override
        public void on_c2s_set_cam_shared_userlist(int nResult, ArrayList<user> user_list) {

        }
    };
    PpviewClientInterface.OnC2DCallbackListener cb = new PpviewClientInterface.OnC2DCallbackListener() {

        @Override
        public void on_vv_search_dev_callback(String json) {
            Log.e(TAG, "on_vv_search_dev_callback    json=" + json);
            onvif_c2s.vv_stopsearch();
            Message m = Message.obtain();
            m.what = SEARCH_DEVICES;
            m.obj = json;
            myHandler.sendMessage(m);
        }

        @Override
        public void on_get_devinfo_callback(int nResult, String dev_id, String json) {
        }

        @Override
        public void on_create_connect_ip(long connector, String dev_id, String ip, Object port) {

            Log.i(TAG, "on_create_connect_ip    connector=" + connector + "     myConnector=" + myConnector);

            // A positive connector replaces the handle from CreateConnectIP and is used for the
            // bind; otherwise the connection is released and the CONNECT_IP toast is shown.
            if (connector > 0) {
                myConnector = connector;
                // 绑定设备
                Log.e("DEBUG", "Bind ");

                String lang;
                if (!Locale.getDefault().getLanguage().equals("zh")) {
                    lang = "en";
                } else {
                    lang = "zh";
                }
                onvif_c2s.Bind_Lang(myConnector, sp.getBoundUrl(), strDevId, "admin", strDevPass, sp.getStrUserName(), sp.getStrUserPass(), lang);
            } else {
                releaseConnector();
                myHandler.sendEmptyMessage(CONNECT_IP);
            }
        }

        @Override
        public void on_bind_ip(int result, long connector) {
            Log.i(TAG, "on_bind_ip    result=" + result + "     connector=" + connector);
            if (result == 200) {
                if (myConnector == connector) {
                }
            }
            // The bind result is forwarded as DO_BIND whatever connector it names, and the
            // connection is released after each bind reply.
            Message m = Message.obtain();
            m.what = DO_BIND;
            m.arg1 = result;
            m.obj = connector;
            myHandler.sendMessage(m);
            releaseConnector();
        }
    };

    private void jumpToSetApActivity(String devid, String devip) {

        // Cancels the dialog and both timers first, so no further search or TIME_UP message
        // follows once setup begins.
        ProgressDialogUtil.getInstance().cancleDialog();
        cancleSearchTimer();
        cancleCountTimer();
        if (myWifiInfo != null) {
            Intent intent = new Intent();
            intent.setClass(myContext, SetApActivity.class);
            intent.putExtra("devId", devid);
            intent.putExtra("devIp", devip);
            intent.putExtra("item", myWifiInfo);
            intent.putExtra("connectorWifiInfo", myConWifiInfo);
            // Uses the ACTIVITY_ADD_TO_SETAP request code, so a RESULT_OK return leads to FINISH
            // in onActivityResult.
            myContext.startActivityForResult(intent, StaticConstant.ACTIVITY_ADD_TO_SETAP);
        }

    }

    /**
     * 搜索设备AP
     */
    private void doSearchDevAp() {
        // The tester is created once and keeps its callback; its AP scan result comes back through
        // getWifiList as GET_AP_LIST.
        if (wifiTester == null) {
            wifiTester = new WifiTester2(myContext);
            wifiTester.setWifiCallback(searchWifiListCallback);
        }


        mSearchDeviceType = SearchDeviceType.DEVICE_AP;

        ProgressDialogUtil.getInstance().showDialog(myContext, myContext.getResources().getString(R.string.set_network), false);

        wifiTester.scanWifi(SearchType.AP);
    }

    private boolean checkDevInfo() {
        // Checks the password before the ID. It stores both trimmed values in strDevPass and
        // strDevId, which the owner query, connect and bind steps then read.
        strDevPass = addcam_edt_campassword.getText().toString().trim();
        if (TextUtils.isEmpty(strDevPass)) {
            ToastUtils.showShort(myContext, R.string.devpass_not_null);

            return false;
        }
        return chechDivid();
    }

    private boolean chechDivid() {
        strDevId = addcam_edt_deviceid.getText().toString().trim();

        if (TextUtils.isEmpty(strDevId)) {
            ToastUtils.showShort(myContext, R.string.devid_not_null);

            return false;
        }
        return true;
    }

    WifiTester2 wifiTester = null;

    private void doConnectorWifi(String wifiPass) {
        // Requires wifiTester, which only doSearchDevAp creates, so the AP scan must have run
        // first.
        wifiTester.doConnectWifi(myWifiInfo, wifiPass);
        startCheckWifi();
    }

    Thread myThread = null;
    /**
     * Loop flag shared between the UI thread and the polling thread; stopCheckWifi clears it.
     */
    static boolean ifChecking = false;
    /**
     * Number of failed polls; reset to 0 by stopCheckWifi.
     */
    int m_count = 0;

    private synchronized void startCheckWifi() {
        // Only one polling thread runs at a time; a call while one is active does nothing.
        if (myThread == null) {
            ProgressDialogUtil.getInstance().showDialog(myContext, myContext.getResources().getString(R.string.connect_devap), false);
            ifChecking = true;
            myThread = new Thread(new Runnable() {

                @Override
                public void run() {

                    while (ifChecking) {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (!ifChecking) {
                            break;
                        }

                        boolean ifc = wifiTester.isWifiConnected();
                        // Polls every 3 s and gives up once m_count passes 6. m_count is 0 at the
                        // first poll and rises after each failed one, so the 8th poll (m_count 7)
                        // ends the loop after about 24 s.
                        if (ifc || m_count > 6) {
                            stopCheckWifi();
                            Message m = Message.obtain();
                            m.what = CHEK_WIFI_CONNECTOR;

                            // Checks the connection again to choose the result code: 200 if
                            // connected, otherwise 0.
                            if (wifiTester.isWifiConnected()) {
                                m.arg1 = 200;
                            } else {
                                m.arg1 = 0;
                            }
                            myHandler.sendMessage(m);
                            break;
                        }
                        m_count++;
                    }

                }

            });
            myThread.start();
        }
    }

    private void stopCheckWifi() {
        ifChecking = false;
        m_count = 0;
        // Clearing myThread lets startCheckWifi start a new poller later.
        myThread = null;
    }

    private void startSetWifiActivity() {
        // Reads both fields without validating them, so empty values can be passed to
        // SetSmartWifiActivity.
        strDevId = addcam_edt_deviceid.getText().toString().trim();
        strDevPass = addcam_edt_campassword.getText().toString().trim();

        WifiTester1 myWifi = new WifiTester1(myContext);
        myWifi.setActivityId(0);
        if (myWifi.ifOpenWlan()) {
            // When WLAN is on, stores the current network name in AddDeviceActivity's static
            // wifi_ssid.
            com.obmevel.add_device.AddDeviceActivity.wifi_ssid = myWifi.getMyWifi();
        }

        Intent i = new Intent();
        i.setClass(myContext, SetSmartWifiActivity.class);
        i.putExtra("DevId", strDevId);
        i.putExtra("DevPass", strDevPass);
        i.putExtra("IsAdd", true);
        myContext.startActivityForResult(i, ACTIVITY_RESULT);
    }

    ArrayList<c2s_searchDev.Dev> myList;
    private c2s_searchDev.Dev myItem;
    public final static int SEARCH_DEVICES = 3;

    private synchronized void doSearch() {

        // DEVICE mode makes SEARCH_DEVICES open the full result list; the dialog here can be
        // cancelled by the user.
        mSearchDeviceType = SearchDeviceType.DEVICE;

        ProgressDialogUtil.getInstance().showDialog(myContext, myContext.getResources().getString(R.string.search_info), true);

        onvif_c2s.vv_startsearch(myContext);
    }

    private ArrayList<c2s_searchDev.Dev> getJsonList(String json) {
        ArrayList<c2s_searchDev.Dev> devArray = null;
        Gson g = new GsonBuilder().create();

        // Returns null when the JSON maps to nothing or has no devices array; the handler's
        // isEmpty check keeps an empty string from reaching this point.
        c2s_searchDev sd = g.fromJson(json, c2s_searchDev.class);
        if (sd != null) {
            devArray = sd.devices;
            if (devArray == null) {
                devArray = null;
            }
        }

        return devArray;
    }

    WifiTester2.SearchWifiListCallback searchWifiListCallback = new WifiTester2.SearchWifiListCallback() {

        @Override
        public void getWifiList(SearchType searchWifiType, HashMap<String, wifiInfo> infoMap) {
            Message m = Message.obtain();
            // Maps the scan type to its message code; the message is sent even when the type is
            // neither WIFI nor AP.
            if (searchWifiType == SearchType.WIFI)
                m.what = GET_WIFI_LIST;
            else if (searchWifiType == SearchType.AP)
                m.what = GET_AP_LIST;
            m.obj = infoMap;
            myHandler.sendMessage(m);
        }

        @Override
        public void getMyConnectorWifi(wifiInfo myWifi) {

            // Only the first reported network is kept; later reports are ignored.
            if (myConWifiInfo == null) {
                Log.e(TAG, "getMyConnectorWifi    myWifi=" + myWifi.toString());
                myConWifiInfo = myWifi;
            }
        }
    };

    private void startSearchTimer() {
        // One-shot search 3 s after the AP connection succeeds. Clearing the reference inside run
        // lets the search be scheduled again.
        if (searchTimer == null) {

            searchTimer = new Timer();
            searchTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    searchTimer = null;
                    onvif_c2s.vv_startsearch(myContext);
                }
            }, 3000);
        }
    }

    Timer searchTimer = null;
    Timer countTimer = null;

    private void startCountTimer() {

        // Overall limit of 30 s: when it expires, TIME_UP is posted and any pending delayed search
        // is cancelled.
        if (countTimer == null) {
            countTimer = new Timer();
            countTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    myHandler.sendEmptyMessage(TIME_UP);
                    cancleSearchTimer();
                    countTimer = null;
                }
            }, 30000);
        }
    }

    private void cancleSearchTimer() {
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer = null;
        }
    }

    private void cancleCountTimer() {
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
    }

    /**
     * Chooses how a SEARCH_DEVICES result is handled: listing every device, or going to AP setup
     * with the first one.
     */
    enum SearchDeviceType {
        DEVICE, DEVICE_AP;
    }

    private SearchDeviceType mSearchDeviceType = SearchDeviceType.DEVICE;
}
