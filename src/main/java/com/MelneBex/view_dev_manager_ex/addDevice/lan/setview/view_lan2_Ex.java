/*
 * Builds one page of a device network-setup flow, where the user fills in either a wired form (IP,
 * mask, gateway, two DNS fields, with an automatic/manual toggle) or a wireless form (a chosen
 * Wi-Fi name and a password). The constructor inflates the layout and attaches two click
 * listeners, TextClick for tabs and toggles and BtnClick for navigation and search. All results
 * leave as Message codes on Activity_Set_Network_Ex.handler_set_network. That class's static
 * fields WriedOrWrieless, ManualOrAutomatic and devId are shared state that this page reads or
 * writes. The caller must hand in the Netif objects through setWriedNetwork or setWrielessNetwork
 * before the toggles or Next are used, because those paths write straight into them; on Next the
 * matching Netif is filled, turned into JSON with Gson and sent with what = 3.
 */
package com.MelneBex.view_dev_manager_ex.addDevice.lan.setview;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.MelneBex.view_dev_manager_ex.addDevice.AddDeviceActivity_Ex;
import com.MelneBex.view_dev_manager_ex.addDevice.lan.gsonclass.Netif;
import com.MelneBex.view_dev_manager_ex.addDevice.lan.wifitool.WifiTester_Ex;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obmevel.p2ponvif_professional.R;

public class view_lan2_Ex {
    private final static String TAG = view_lan2_Ex.class.getSimpleName();

    private View m_view;
    private Context m_context;

    /**
     * Wi-Fi helper created in the constructor with activity id 1; it reads the phone's current
     * network, runs scans, and is released through unRegister.
     */
    private WifiTester_Ex myWifi;

    private LinearLayout view_lan2_ll_wired;							// 有线按钮
    private LinearLayout view_lan2_ll_wireless;						// 无线按钮

    // 有线部分
    private TextView view_lan2_text_automatically;					// 自动设置
    private TextView view_lan2_text_manually;						// 手动设置

    private ScrollView view_lan2_sv_wired;							// 有线ScrollView
    private EditText view_lan2_ip_address;							// Ip地址
    private EditText view_lan2_subnet;								// 子网掩码
    private EditText view_lan2_gateway;								// 网关
    private EditText view_lan2_pdns;								// 主要DNS
    private EditText view_lan2_sdns;								// 次要DNS

    // 无线部分
    private ScrollView view_lan2_wireless;							// 无线ScrollView
    private ImageButton view_lan2_btn_search;						// 搜索按钮
    private TextView view_lan2_text_search;							// 要设置的Wi-Fi
    private EditText view_lan2_network_pass;						// 密码输入框

    private Button view_lan2_back;									// 返回按钮
    private TextView view_lan2_title;								// 标题
    private Button view_lan2_btn_step;								// 上一步
    private Button view_lan2_btn_next;								// 下一步


    /**
     * Holds the caller's own object, not a copy, so the toggles and doWiredNext change the
     * instance that was passed to setWriedNetwork.
     */
    private Netif myWriedNetif = null;								// 有线的一些数据
    private Netif myWrielessNetif = null;							// 无线的一些数据


    /**
     * Set only when the wired or wireless form passes its checks; null otherwise.
     */
    private String myJson = null;									// 要发送的参数

    /**
     * myWifi is built before init because initWrieless may call myWifi.getMyWifi, and init runs
     * here so getView returns a fully wired view right away.
     */
    public view_lan2_Ex(Context m_context) {
        this.m_context = m_context;
        myWifi = new WifiTester_Ex(m_context);
        myWifi.setActivityId(1);
        init();
    }


    /**
     * 功能描述 : 初始化
     */
    private void init() {
        // Inflated with no parent, so the view stays detached until the owner takes it from
        // getView and adds it to its own container.
        m_view = LayoutInflater.from(m_context).inflate(R.layout.view_lan2, null);

        view_lan2_back = (Button) m_view.findViewById(R.id.view_lan2_back);
        view_lan2_back.setOnClickListener(BtnClick);
        view_lan2_title = (TextView) m_view.findViewById(R.id.view_lan2_title);

        view_lan2_btn_step = (Button) m_view.findViewById(R.id.view_lan2_btn_step);
        view_lan2_btn_step.setOnClickListener(BtnClick);
        view_lan2_btn_next = (Button) m_view.findViewById(R.id.view_lan2_btn_next);
        view_lan2_btn_next.setOnClickListener(BtnClick);

        view_lan2_ll_wired = (LinearLayout) m_view.findViewById(R.id.view_lan2_ll_wired);
        view_lan2_ll_wired.setOnClickListener(TextClick);
        view_lan2_ll_wireless = (LinearLayout) m_view.findViewById(R.id.view_lan2_ll_wireless);
        view_lan2_ll_wireless.setOnClickListener(TextClick);

        initWried();
        initWrieless();
    }

    /**
     * 功能描述 : 有线部分的初始化
     */
    private void initWried() {
        view_lan2_text_automatically = (TextView) m_view.findViewById(R.id.view_lan2_text_automatically);
        view_lan2_text_automatically.setOnClickListener(TextClick);

        view_lan2_text_manually = (TextView) m_view.findViewById(R.id.view_lan2_text_manually);
        view_lan2_text_manually.setOnClickListener(TextClick);

        view_lan2_sv_wired = (ScrollView) m_view.findViewById(R.id.view_lan2_sv_wired);

        view_lan2_ip_address = (EditText) m_view.findViewById(R.id.view_lan2_ip_address);
        view_lan2_subnet = (EditText) m_view.findViewById(R.id.view_lan2_subnet);
        view_lan2_gateway = (EditText) m_view.findViewById(R.id.view_lan2_gateway);
        view_lan2_pdns = (EditText) m_view.findViewById(R.id.view_lan2_pdns);
        view_lan2_sdns = (EditText) m_view.findViewById(R.id.view_lan2_sdns);
    }

    /**
     * 功能描述 : 无线部分的初始化
     */
    private void initWrieless() {
        view_lan2_wireless = (ScrollView) m_view.findViewById(R.id.view_lan2_wireless);

        view_lan2_btn_search = (ImageButton) m_view.findViewById(R.id.view_lan2_btn_search);
        view_lan2_btn_search.setOnClickListener(BtnClick);

        view_lan2_text_search = (TextView) m_view.findViewById(R.id.view_lan2_text_search);

        String strMyWifi;

        // A network already picked in AddDeviceActivity_Ex.iw takes precedence over the phone's
        // currently connected Wi-Fi.
        if (AddDeviceActivity_Ex.iw != null) {
            strMyWifi = AddDeviceActivity_Ex.iw.ssid;
        } else {
            strMyWifi = myWifi.getMyWifi();
        }
        // Clears the static WifiTester_Ex.ifMySearch flag every time this page is built.
        WifiTester_Ex.ifMySearch = false;
        // A missing name only shows a toast; the label is still set, so it shows as blank.
        if (strMyWifi == null || "".equals(strMyWifi)) {
            showToast(m_context.getResources().getString(R.string.wlan_not_open));
        }
        setTextWifi(strMyWifi);

        view_lan2_network_pass = (EditText) m_view.findViewById(R.id.view_lan2_network_pass);
    }

    private void showToast(String text) {
        Toast.makeText(m_context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 功能描述 : 设置要连接的wifi
     */
    public void setTextWifi(String strWifi) {
        view_lan2_text_search.setText(strWifi);
    }

    /**
     * 功能描述 : 点击后设置有线
     */
    public void setWried() {
        // Code 1000 reports the wired tab to the activity; doNext later checks WriedOrWrieless
        // against this same value. The chosen tab turns blue, the other gray, and only the wired
        // scroll view stays visible.
        Activity_Set_Network_Ex.handler_set_network.sendEmptyMessage(1000);
        view_lan2_ll_wired.setBackgroundColor(m_context.getResources().getColor(R.color.background_blue));
        view_lan2_ll_wireless.setBackgroundColor(m_context.getResources().getColor(R.color.line_gray));
        setTitle(m_context.getResources().getString(R.string.please_enter_the_network_parameters));
        view_lan2_sv_wired.setVisibility(View.VISIBLE);
        view_lan2_wireless.setVisibility(View.GONE);
    }

    /**
     * 功能描述 : 点击后设置无线
     */
    public void setWrieless() {
        // Mirror of setWried with code 1001, which doNext treats as the wireless case.
        Activity_Set_Network_Ex.handler_set_network.sendEmptyMessage(1001);
        view_lan2_ll_wired.setBackgroundColor(m_context.getResources().getColor(R.color.line_gray));
        view_lan2_ll_wireless.setBackgroundColor(m_context.getResources().getColor(R.color.background_blue));
        setTitle(m_context.getResources().getString(R.string.please_set_up_wireless_access_points));
        view_lan2_sv_wired.setVisibility(View.GONE);
        view_lan2_wireless.setVisibility(View.VISIBLE);
    }

    /**
     * 点击事件
     */
    View.OnClickListener TextClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks from views whose ids are not listed here fall through and are ignored.
            switch (v.getId()) {
                case R.id.view_lan2_ll_wired:
                    setWried();
                    break;
                case R.id.view_lan2_ll_wireless:
                    setWrieless();
                    break;
                case R.id.view_lan2_text_automatically:
                    SetAutomatically();
                    break;
                case R.id.view_lan2_text_manually:
                    SetManully();
                    break;
            }
        }
    };

    /**
     * 功能描述 : 有线按钮变为不可见
     */
    public void WiredGone() {
        // Hides only the tab header, not the form. WiredVisible also calls setWried, so showing
        // the tab selects it and sends 1000 to the activity.
        view_lan2_ll_wired.setVisibility(View.GONE);
    }

    /**
     * 功能描述 : 有线按钮变为可见
     */
    public void WiredVisible() {
        view_lan2_ll_wired.setVisibility(View.VISIBLE);
        setWried();
    }

    /**
     * 功能描述 : 无线按钮变为不可见
     */
    public void WirelessGone() {
        // WirelessVisible calls setWrieless in the same way, so the last of the two Visible calls
        // decides which form is shown.
        view_lan2_ll_wireless.setVisibility(View.GONE);
    }

    /**
     * 功能描述 : 无线按钮变为可见
     */
    public void WirelessVisible() {
        view_lan2_ll_wireless.setVisibility(View.VISIBLE);
        setWrieless();
    }

    private void setTitle(String title) {
        view_lan2_title.setText(title);
    }

    /**
     * 点击事件
     */

    View.OnClickListener BtnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Back sends code 0, the previous-step button sends 1, search starts a scan, and Next
            // builds and sends the JSON.
            switch (v.getId()) {
                case R.id.view_lan2_back:
                    doFinish();
                    break;
                case R.id.view_lan2_btn_search:
                    doSearch();
                    break;
                case R.id.view_lan2_btn_step:
                    doBack();
                    break;
                case R.id.view_lan2_btn_next:
                    doNext();
                    break;
            }
        }
    };

    /**
     * 功能描述 : 自动有线
     */
    public void SetAutomatically() {
        // Code 1002 marks automatic mode for doWiredNext, which then writes net_type 2. The fields
        // are disabled but keep their text, and that text is still validated and sent. dns_dhcp is
        // written into myWriedNetif here, so setWriedNetwork must have run first.
        Activity_Set_Network_Ex.ManualOrAutomatic = 1002;
        view_lan2_text_automatically.setBackgroundColor(m_context.getResources().getColor(R.color.orange));
        view_lan2_text_manually.setBackgroundColor(m_context.getResources().getColor(R.color.line_gray));
        setEnabledFalse();
        myWriedNetif.dns_dhcp = 1;
    }

    /**
     * 功能描述 : 手动有线
     */
    public void SetManully() {
        // Code 1003 marks manual mode, so doWiredNext writes net_type 1 and dns_dhcp 0. The fields
        // become editable again.
        Activity_Set_Network_Ex.ManualOrAutomatic = 1003;
        view_lan2_text_automatically.setBackgroundColor(m_context.getResources().getColor(R.color.line_gray));
        view_lan2_text_manually.setBackgroundColor(m_context.getResources().getColor(R.color.orange));
        setEnabledTrue();
        myWriedNetif.dns_dhcp = 0;
    }

    /**
     * 功能描述 : 给无线设置一些初始值，方便获取
     */
    public void setWrielessNetwork(Netif netif) {
        // Fills the same five wired EditTexts that setWriedNetwork uses, so whichever of the two
        // runs last decides what the fields show. A null netif is stored, but the fields are left
        // unchanged.
        this.myWrielessNetif = netif;
        if (myWrielessNetif != null) {
            Log.i(TAG, "     ip=" + myWrielessNetif.ip);
            view_lan2_ip_address.setText(myWrielessNetif.ip);
            view_lan2_subnet.setText(myWrielessNetif.mask);
            view_lan2_gateway.setText(myWrielessNetif.gate);
            view_lan2_pdns.setText(myWrielessNetif.dns1);
            view_lan2_sdns.setText(myWrielessNetif.dns2);
        }
    }

    /**
     * 功能描述 : 给有线设置一些初始值，方便获取
     */
    public void setWriedNetwork(Netif netif) {
        // Stores the caller's Netif for later in-place updates and copies its address fields into
        // the form.
        this.myWriedNetif = netif;
        if (myWriedNetif != null) {
            Log.i(TAG, "     ip=" + myWriedNetif.ip);
            view_lan2_ip_address.setText(myWriedNetif.ip);
            view_lan2_subnet.setText(myWriedNetif.mask);
            view_lan2_gateway.setText(myWriedNetif.gate);
            view_lan2_pdns.setText(myWriedNetif.dns1);
            view_lan2_sdns.setText(myWriedNetif.dns2);
        }
    }

    private void setEnabledFalse() {
        view_lan2_ip_address.setEnabled(false);
        view_lan2_subnet.setEnabled(false);
        view_lan2_gateway.setEnabled(false);
        view_lan2_pdns.setEnabled(false);
        view_lan2_sdns.setEnabled(false);
    }

    private void setEnabledTrue() {
        view_lan2_ip_address.setEnabled(true);
        view_lan2_subnet.setEnabled(true);
        view_lan2_gateway.setEnabled(true);
        view_lan2_pdns.setEnabled(true);
        view_lan2_sdns.setEnabled(true);
    }


    /**
     * 功能描述 : 搜寻wifi
     */
    private void doSearch() {
        // Scans only when WLAN is on; otherwise it shows the same toast as at startup.
        if (myWifi.ifOpenWlan()) {
            myWifi.scanWifi();
        } else {
            showToast(m_context.getResources().getString(R.string.wlan_not_open));
        }
    }

    /**
     * Forwards to the helper built in the constructor so it can release what it registered.
     */
    public void unRegister() {
        if (myWifi != null) {
            myWifi.unRegister();
        }
    }

    /**
     * 功能描述 : 退出
     */
    private void doFinish() {
        // Code 0 asks the activity to leave this page; doBack below sends 1 to step back.
        Activity_Set_Network_Ex.handler_set_network.sendEmptyMessage(0);
    }

    /**
     * 功能描述 : 上一步
     */
    private void doBack() {
        Activity_Set_Network_Ex.handler_set_network.sendEmptyMessage(1);

    }

    /**
     * 功能描述 : 下一步
     */
    private void doNext() {
        // A form that fails its checks builds no JSON, and then nothing is sent.
        myJson = null;
        // If WriedOrWrieless holds anything other than 1000 or 1001, neither branch runs, myJson
        // stays null and nothing is sent.
        if (Activity_Set_Network_Ex.WriedOrWrieless == 1000) {
            doWiredNext();
        } else if (Activity_Set_Network_Ex.WriedOrWrieless == 1001) {
            // The label's name is sent with what = 103 before the password is checked, so the
            // activity gets it even when no what = 3 message follows.
            String wifiName = view_lan2_text_search.getText().toString().trim();
            setVl3Wifi(wifiName);
            doWirelessNext();
        }
        if (myJson == null)
            return;
        Message msg = new Message();
        msg.what = 3;
        msg.obj = myJson;
        Activity_Set_Network_Ex.handler_set_network.sendMessage(msg);
    }

    public View getView() {
        return m_view;
    }

    /**
     * 功能描述 : 给Vl3发送wifi名字的消息
     */
    private void setVl3Wifi(String strWifiName) {
        Message msg = new Message();
        msg.what = 103;
        msg.obj = strWifiName;
        Activity_Set_Network_Ex.handler_set_network.sendMessage(msg);
    }

    /**
     * 功能描述 : 有线下一步
     */
    private void doWiredNext() {
        // The checks run in a fixed order: IP, then subnet, then gateway. The first empty field
        // shows its toast and stops, leaving myJson null. Trimming makes a field holding only
        // spaces count as empty.
        String strIp = view_lan2_ip_address.getText().toString().trim();
        String strSubnet = view_lan2_subnet.getText().toString().trim();
        String strGatway = view_lan2_gateway.getText().toString().trim();
        String strPdns = view_lan2_pdns.getText().toString().trim();
        String strSdns = view_lan2_sdns.getText().toString().trim();
        if (strIp == null || "".equals(strIp)) {
            showToast(m_context.getResources().getString(R.string.ip_not_null));
        } else if (strSubnet == null || "".equals(strSubnet)) {
            showToast(m_context.getResources().getString(R.string.subnet_not_null));
        } else if (strGatway == null || "".equals(strGatway)) {
            showToast(m_context.getResources().getString(R.string.gatway_not_null));
        } else {
            // Both DNS fields are optional, and an empty one goes out as an empty string.
            if (strPdns == null || "".equals(strPdns))
                strPdns = "";
            if (strSdns == null || "".equals(strSdns))
                strSdns = "";
            // Maps the toggle to the device fields. For example, after SetManully (1003) the JSON
            // carries net_type 1 and dns_dhcp 0. If neither mode was chosen, the Netif keeps
            // whatever values it already had.
            if (Activity_Set_Network_Ex.ManualOrAutomatic == 1002) {
                myWriedNetif.net_type = 2;
                myWriedNetif.dns_dhcp = 1;
            } else if (Activity_Set_Network_Ex.ManualOrAutomatic == 1003) {
                myWriedNetif.net_type = 1;
                myWriedNetif.dns_dhcp = 0;
            }
            myWriedNetif.dev_id = Activity_Set_Network_Ex.devId;
            myWriedNetif.ip = strIp;
            myWriedNetif.mask = strSubnet;
            myWriedNetif.gate = strGatway;
            myWriedNetif.dns1 = strPdns;
            myWriedNetif.dns2 = strSdns;
            // Gson writes every field of the Netif, including any this method did not touch, such
            // as values that came in through setWriedNetwork.
            myJson = getStrJson(myWriedNetif);
            Log.i("info", "view_lan2     json=" + myJson);
        }
    }

    /**
     * 功能描述 : 将一个JavaBean转为一个jsonString
     */
    private String getStrJson(Object value) {
        // A null value gives an empty string rather than null, so doNext's null check would not
        // stop it from being sent.
        String json = "";
        if(value != null){
            Gson gson = new GsonBuilder().create();
            json = gson.toJson(value);
        }
        return json;
    }

    /**
     * 功能描述 : 无线下一步
     */
    private void doWirelessNext() {
        // dev_id is written before validation, so it is set on the shared Netif even when the
        // password check fails.
        myWrielessNetif.dev_id = Activity_Set_Network_Ex.devId;
        String strPass = view_lan2_network_pass.getText().toString().trim();
        // A password is required only when a network was picked and its secu_mode is non-zero. For
        // example, secu_mode 0 takes the else branch and any typed text is sent as is.
        if (AddDeviceActivity_Ex.iw != null && AddDeviceActivity_Ex.iw.secu_mode != 0) {
            if (strPass == null || "".equals(strPass.trim())) {
                showToast(m_context.getResources().getString(R.string.hint_pass_empty));
            } else {
                // The SSID comes from the picked network, not from the label text; the label is
                // used only for the 103 message.
                myWrielessNetif.ssid = AddDeviceActivity_Ex.iw.ssid;
                myWrielessNetif.secu_psk_pass = strPass;
                if (AddDeviceActivity_Ex.iw != null) {
                    myWrielessNetif.mode = 1;
                    myWrielessNetif.secu_mode = AddDeviceActivity_Ex.iw.secu_mode;
                    myWrielessNetif.secu_algo = AddDeviceActivity_Ex.iw.secu_algo;
                }
                // Both wireless branches send net_type 4 with dns_dhcp 1.
                myWrielessNetif.net_type = 4;
                myWrielessNetif.dns_dhcp = 1;
                myJson = getStrJson(myWrielessNetif);
                // the json holds the wifi password, so it is not logged
                Log.i("info", "view_lan2     wireless json ready");
            }
        } else {// 无加密时不需要密码
            // The password is copied even when empty, so an open network goes out with an empty
            // secu_psk_pass.
            myWrielessNetif.secu_psk_pass = strPass;
            // With no network picked the device's own Wi-Fi settings are sent back.
            if (AddDeviceActivity_Ex.iw != null) {
                myWrielessNetif.ssid = AddDeviceActivity_Ex.iw.ssid;
                myWrielessNetif.mode = 1;
                myWrielessNetif.secu_mode = AddDeviceActivity_Ex.iw.secu_mode;
                myWrielessNetif.secu_algo = AddDeviceActivity_Ex.iw.secu_algo;
            }
            myWrielessNetif.net_type = 4;
            myWrielessNetif.dns_dhcp = 1;
            myJson = getStrJson(myWrielessNetif);
            // the json holds the wifi password, so it is not logged
            Log.i("info", "view_lan2     wireless json ready");
        }
    }

    /**
     * Wraps the content in a pooled Message with what = 4555 and posts it to the same handler.
     */
    private void sendmessage(String content) {
        Message msg = Message.obtain();
        msg.what = 4555;
        msg.obj = content;
        Activity_Set_Network_Ex.handler_set_network.sendMessage(msg);
    }


}
