/*
 * Runs a three-page add-device flow inside a ViewFlipper built from view_add1, view_add2 and
 * view_add3. Each step goes through the static addDev_handler, whose integer codes switch pages,
 * record a found device, start or stop a Wi-Fi watcher and handle scanned codes. Network work uses
 * the PpviewClientInterface singleton: onResume registers both listeners and onPause removes the
 * connect listener. A LAN search result goes to view_add1's handler. A created connection is bound
 * to the account from sp, and the bind result goes to view_add3, the device manager and the camera
 * view. Static fields such as DeviceId, devName, devPass and myConnector carry state between the
 * callbacks and the pages.
 */
package com.obmevel.add_device;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obmevel.add_device.lan.Item_LAN;
import com.obmevel.add_device.lan.wifitool.item_wifi;
import com.obmevel.p2ponvif_professional.MainActivity;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.view_camera.view_mycamera;
import com.obmevel.view_dev_manager.view_dev_manager;
import com.obmevel.view_more.SaveParammeter;

import vv.ppview.PpviewClientInterface;

public class AddDeviceActivity extends Activity {
    private final static String TAG = "AddDeviceActivity2";
    public static final int ACTIVITY_FINISH = 0;
    /**
     * Assigned in onCreate and null before that; because it is static, a newer instance of this
     * activity replaces the handler of an older one.
     */
    public static Handler addDev_handler = null;
    public static boolean ifSearch = true;
    public static String mSess = null;
    public static String DeviceId = null;
    public static String DevIp = null;
    public static String devName = "";
    public static String devPass = "";
    public static int devPort = 0;
    /**
     * Handle of the connection currently being bound, with 0 meaning none; callbacks compare
     * incoming handles against it, and on_bind_ip releases it and resets it to 0.
     */
    public static long myConnector = 0;
    public static String wifi_ssid = "";
    public static item_wifi iw = null;
    /**
     * Loop flag for the Wi-Fi watcher thread, cleared by stopCheckWifi and re-read by the thread
     * after each sleep.
     */
    static boolean ifChecking = false;
    private ViewFlipper activity_add_vf;


    private view_add1 va1 = null;
    private view_add2 va2 = null;
    private view_add3 va3 = null;


    SaveParammeter sp = null;
    WifiManager.MulticastLock multicastLock;
    PpviewClientInterface onvif_c2s;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        sp = SaveParammeter.getInstance(this);
        // The pages are built before the handler exists because several handler cases call va1 and
        // va2 directly.
        init();

        // The no-argument Handler binds to the main looper here, so these cases run on the UI
        // thread even when posted from the watcher thread or the library callbacks.
        addDev_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ACTIVITY_FINISH: //finish当前activity
                        AddDeviceActivity.this.finish();
                        break;
                    case 1000://回到first页面

                        activity_add_vf.setDisplayedChild(0);
                        view_add1.ifSearching = false;
                        va1.startShake();
                        break;
                    case 2000://进入second页面

                        view_add1.ifSearching = true;
                        activity_add_vf.setDisplayedChild(1);
                        break;
                    case 2001: //设置设备名称

                        va2.SetDevName(DeviceId);
                        break;
                    // msg.obj must be an Item_LAN; its id and ip are kept in the statics that
                    // later bind calls read.
                    case 2002://记录找到的设备
                        Item_LAN item = (Item_LAN) msg.obj;
                        DeviceId = item.DevId;
                        DevIp = item.ip;
                        va1.setVerificationCode(item.DevId);
                        va1.setTipsGone();
                        ifSearch = true;
                        view_add1.ifSearching = false;


                        break;
                    // Also posted by onActivityResult when request 1 returns RESULT_OK.
                    case 2003: //正在绑定

                        view_add1.ifSearching = true;

                        activity_add_vf.setDisplayedChild(1);
                        va2.SetDevName(DeviceId);
                        break;

                    case 3000: //进入third页面
                        view_add1.ifSearching = true;
                        activity_add_vf.setDisplayedChild(2);
                        break;
                    // Closes both the activity's progress dialog and va1's wait dialog before the
                    // toast.
                    case 3002: //没有搜索到设备热点，提示用户

                        dismissDialog();

                        va1.dismissWaitDialog();
                        ShowMessage(getResources().getString(R.string.no_devap));
                        break;
                    case 3003: //开始监听手机当前连接的wifi
                        startCheckWifi();
                        break;
                    case 3004: //取消监听手机当前连接的wifi网络
                        dismissDialog();
                        // arg1 is set by the watcher thread: 1 if Wi-Fi was connected when it
                        // stopped, and 0 if it gave up.
                        if (msg.arg1 == 0)//表示没有连接上wifi
                        {
                            ShowMessage(getResources().getString(R.string.devap_connect_fail));
                        }
                        break;
                    // The scan text is bound directly only if getDevInfoJson finds non-blank id,
                    // user and pass, for example {"id":"X","user":"u","pass":"p"}; anything else
                    // is passed unchanged to view_add1 as message 200.
                    case 3005: //指令扫描(扫描直接绑定的二维码)

                        String scanResult = (String) msg.obj;
                        Sacn_Results_json sr = getDevInfoJson(scanResult);
                        if (sr != null) {
                            DeviceId = sr.id;
                            activity_add_vf.setDisplayedChild(1);
                            va2.Direct_Binding(sr.id, sr.user, sr.pass);
                        } else {
                            Message m = Message.obtain();
                            m.what = 200;
                            m.obj = scanResult;
                            view_add1.add1_handler.sendMessage(m);
                        }
                        break;
                    case 4000:
                        AddDeviceActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void ShowMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * 当前Avtivity被切到后台
     */
    @Override
    protected void onPause() {
        // Sets ifSearching to true while in the background, and onResume sets it back to false;
        // the connect listener is unregistered here and registered again in onResume.
        view_add1.ifSearching = true;
        onvif_c2s.removeOndevConnectCallback(onMessageCallback);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        view_add1.ifSearching = false;
        // onvif_c2s is first assigned here, so its use in onPause, onDestroy and onKeyDown depends
        // on onResume having run.
        onvif_c2s = PpviewClientInterface.getInstance();
        onvif_c2s.setOndevConnectCallback(onMessageCallback);
        onvif_c2s.setOnC2DCallback(onC2DCallbackListener);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        onvif_c2s.vv_stopsearch();
        // The watcher is stopped only if a thread was started; va1 then closes its shake and
        // unregisters.
        if (myThread != null) {
            stopCheckWifi();
        }
        if (va1 != null) {
            va1.closeShake();
            va1.unRegister();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 returns the scanned text under "result" and is handled as 3005; request 1
        // moves to the binding page through 2003.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            Message m = Message.obtain();
            m.what = 3005;
            m.obj = scanResult;
            addDev_handler.sendMessage(m);

        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            addDev_handler.sendEmptyMessage(2003);
        }
    }

    /**
     * Receives LAN search results and the connect and bind steps for a device found by IP.
     */
    PpviewClientInterface.OnC2DCallbackListener onC2DCallbackListener = new PpviewClientInterface.OnC2DCallbackListener() {//用来接收初始回调，即用来搜索局域网设备
        @Override
        public void on_get_devinfo_callback(int nResuylt, String sess, String devinfo) {

        }

        @Override
        public void on_vv_search_dev_callback(String json) {
            Log.i(TAG, "on_vv_search_dev_callback     json=" + json);
            // The search is stopped on the first callback; an empty or null json goes to view_add1
            // as 3002, otherwise as 3001 with the json.
            onvif_c2s.vv_stopsearch();
            view_add1.ifSearching = false;
            Message m = new Message();
            if (!TextUtils.isEmpty(json)) {
                m.what = 3001;
                m.obj = json;
            } else {
                m.what = 3002;
            }
            view_add1.add1_handler.sendMessage(m);
        }

        @Override
        public void on_create_connect_ip(long connectHandler, String devuser, String devpass, Object userTag) {//局域网搜索返回处理
            Log.i("info", "AddDeviceActivity2     on_create_connect_ip    connectHandler=" + connectHandler);

            // Only a positive handle counts: it is stored, and Bind uses userTag as the device id,
            // the device credentials passed in, the account from sp, and port 80.
            if (connectHandler > 0) {
                myConnector = connectHandler;
                onvif_c2s.Bind(myConnector, sp.getBoundUrl(), (String) userTag, devuser, devpass, sp.getStrUserName(), sp.getStrUserPass(), 80);
            }
        }

        @Override
        public void on_bind_ip(int nResult, long connectHandler) {

            // Results for another handle are ignored. 200 notifies the device manager (200), the
            // camera view (3009) and view_add3 (1001); 203 goes to MainActivity; 202 makes va2
            // bind again; any other code goes to view_add3 as 1000 with the code in arg1.
            if (myConnector == connectHandler) {
                if (nResult == 200) {
                    view_dev_manager.dev_handler.sendEmptyMessage(200);
                    view_mycamera.mycamera_handler.sendEmptyMessage(3009);
                    Message m = new Message();
                    m.what = 1001;
                    m.arg1 = nResult;
                    view_add3.add3_handler.sendMessage(m);
                } else

                if (nResult == 203) {
                    MainActivity.mainHandler.sendEmptyMessage(203);
                } else if (nResult == 202) {
                    va2.doBind();
                } else {
                    Message m = new Message();
                    m.what = 1000;
                    m.arg1 = nResult;
                    view_add3.add3_handler.sendMessage(m);
                }


            }
            // Runs after every bind result, matched or not, so the stored connection is always
            // released and cleared.
            if (myConnector != 0) {
                onvif_c2s.releaseConnect(myConnector);
                myConnector = 0;
            }

        }


    };

    /**
     * Handles the connect step of a direct binding, where the device id and credentials come from
     * the static fields.
     */
    PpviewClientInterface.OnDevConnectCallbackListener onMessageCallback = new PpviewClientInterface.OnDevConnectCallbackListener() {//用来直接绑定设备
        @Override
        public void on_connect_callback(int msgid, long connector, int result) {
            if (myConnector == connector) {
                // Only msgid 256 with result 1 goes on to Bind with DeviceId, devName and devPass;
                // any other pair for this connector is reported to view_add3 as 1002 with the
                // result in arg1.
                if (result == 1 && msgid == 256) {

                    myConnector = connector;
                    onvif_c2s.Bind(myConnector, sp.getBoundUrl(), DeviceId, devName, devPass, sp.getStrUserName(), sp.getStrUserPass(), 80);
                } else {
                    Message m = new Message();
                    m.what = 1002;
                    m.arg1 = result;
                    view_add3.add3_handler.sendMessage(m);
                }
            }
        }
    };


    /**
     * 获得输入设备的信息
     */
    private Sacn_Results_json getDevInfoJson(String devJson) {
        // Returns null unless id, user and pass are all non-blank after trimming; any exception,
        // such as malformed JSON, also gives null.
        Sacn_Results_json sr;
        try {
            Gson gson = new GsonBuilder().create();
            sr = gson.fromJson(devJson, Sacn_Results_json.class);
            if (sr.id == null || "".equals(sr.id.trim())) {
                sr = null;
            } else {
                if (sr.user == null || "".equals(sr.user.trim())) {
                    sr = null;
                } else {
                    if (sr.pass == null || "".equals(sr.pass.trim())) {
                        sr = null;
                    }
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "-----catch");
            sr = null;
        }
        return sr;
    }


    /**
     * The order of addView fixes the child indexes 0, 1 and 2 that the handler passes to
     * setDisplayedChild.
     */
    private void init() {
        activity_add_vf = (ViewFlipper) findViewById(R.id.activity_add_vf);


        va1 = new view_add1(this);
        va2 = new view_add2(this);
        va3 = new view_add3(this);
        activity_add_vf.addView(va1.getView());
        activity_add_vf.addView(va2.getView());
        activity_add_vf.addView(va3.getView());

    }


    /**
     * Back closes the screen only when no search is running; otherwise it stops the search and
     * clears the flag, so a second press closes it. Returning true consumes every key, not just
     * Back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!view_add1.ifSearching) {
                    finish();
                } else {
                    view_add1.ifSearching = false;
                    onvif_c2s.vv_stopsearch();

                }

                break;

        }
        return true;
    }


    /**
     * 判断是否连上Wi-Fi网络
     */
    private boolean isWifiConnected() {
        // Uses the older per-type network query; a null NetworkInfo counts as not connected.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWiFiNetworkInfo != null) {
            return mWiFiNetworkInfo.isConnected();
        }
        return false;
    }

    /**
     * 每3秒检查一次，判断当前是否已连上Wi-Fi网络
     */
    int m_count = 0;
    /**
     * A non-null myThread marks the watcher as running, and startCheckWifi ignores further calls
     * while it is set.
     */
    Thread myThread = null;

    /**
     * Checks every 3 s. m_count starts at 0 and rises after each failed check, so with no Wi-Fi
     * the 8th check (m_count 7, about 24 s) ends the loop.
     */
    private void startCheckWifi() {
        if (myThread == null) {
            showWaitingDialog(getResources().getString(R.string.connectting_wifi));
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
                        boolean ifc = isWifiConnected();
                        if (ifc || m_count > 6)
                        {
                            // view_add1.SearchType is set to 1 when the loop ends, whether Wi-Fi
                            // connected or not.
                            view_add1.SearchType = 1;
                            Message m = new Message();
                            m.what = 3004;
                            m.arg1 = 0;
                            // Wi-Fi is queried again; only if it is connected does arg1 become 1,
                            // view_add1 get 3003 and va1's timers start, all called from this
                            // worker thread.
                            if (isWifiConnected()) {
                                m.arg1 = 1;
                                view_add1.add1_handler.sendEmptyMessage(3003);
                                va1.startSearchTimer();
                                va1.startCountTimer();
                            }

                            // 3004 is always posted, so the handler closes the progress dialog in
                            // both outcomes.
                            addDev_handler.sendMessage(m);
                            stopCheckWifi();
                            break;
                        }
                        m_count++;
                    }
                }
            });
            myThread.start();
        }
    }

    /**
     * Does not interrupt the thread; the running loop sees the cleared flag after its current
     * sleep and exits.
     */
    private void stopCheckWifi() {
        ifChecking = false;
        m_count = 0;
        myThread = null;
    }

    /*
    @说明: 显示进度框
    */
    private ProgressDialog MyWaitingDialog = null;

    /**
     * Only one dialog at a time: while one is showing, a new title is ignored.
     */
    private void showWaitingDialog(String title) {
        if (MyWaitingDialog == null) {
            MyWaitingDialog = new ProgressDialog(this);
            MyWaitingDialog.setMessage(title);
            MyWaitingDialog.setCanceledOnTouchOutside(false);
            MyWaitingDialog.show();
        }
    }

    /*
    @说明: 关闭进度框
    */
    private void dismissDialog() {
        // Nulling the field lets the next showWaitingDialog create a fresh dialog.
        if (MyWaitingDialog != null) {
            MyWaitingDialog.cancel();
            MyWaitingDialog = null;
        }
    }


}
