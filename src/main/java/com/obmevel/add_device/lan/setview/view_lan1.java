/*
 * First page of the network setup: it collects the device user name, which defaults to "admin",
 * and the device password, prefilled when the current Wi-Fi SSID starts with a known access point
 * prefix from AddDevHelper. Next stores the credentials in Activity_Set_Network's static fields,
 * opens its waiting dialog through message 2000 and asks the SDK for the device's interface
 * settings, whose reply reaches the activity as message 2001.
 */
package com.obmevel.add_device.lan.setview;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.MelneBex.view_dev_manager_ex.addDevice.AddDevHelper;
import com.obmevel.p2ponvif_professional.R;

import vv.ppview.PpviewClientInterface;

public class view_lan1 {
    private static final String TAG = view_lan1.class.getSimpleName();
    private View m_view;
    private Context m_context;

    PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();

    private Button view_lan1_back;
    private Button view_lan1_btn_next;
    private EditText view_lan1_username;
    private EditText view_lan1_devpass;

    public view_lan1(Context context) {
        m_context = context;
        // adh must be set before init, because init uses it to choose the prefilled password.
        adh = AddDevHelper.getInstance(m_context);
        init();
    }

    private void init() {
        m_view = LayoutInflater.from(m_context).inflate(R.layout.view_lan1, null);
        view_lan1_back = (Button) m_view.findViewById(R.id.view_lan1_back);
        view_lan1_back.setOnClickListener(BtnClick);
        view_lan1_username = (EditText) m_view.findViewById(R.id.view_lan1_username);
        view_lan1_username.setText("admin");
        view_lan1_devpass = (EditText) m_view.findViewById(R.id.view_lan1_devpass);
        // The first prefix that the SSID starts with selects its password, e.g. SSID "CAM_01" and
        // prefix "CAM" at index 2 use the password at index 2. No match leaves the field empty,
        // and so does a null or empty SSID.
        for (int i = 0; i < adh.getDevapSize(); i++)
        {
            if(null != Activity_Set_Network.wifi_ssid && !"".equals(Activity_Set_Network.wifi_ssid)){
                if(Activity_Set_Network.wifi_ssid.startsWith(adh.getDevapIndex(i))){
                    view_lan1_devpass.setText( "" + adh.getDevpassIndex(i));
                    break;
                }else{
                    view_lan1_devpass.setText("");
                }
            }else{
                view_lan1_devpass.setText("");
            }
        }

		view_lan1_btn_next = (Button) m_view.findViewById(R.id.view_lan1_btn_next);
        view_lan1_btn_next.setOnClickListener(BtnClick);
    }

    /**
     * Back posts 0, which cancels page three's timers and closes the activity; Next runs doNext.
     */
    View.OnClickListener BtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_lan1_back:
                    Activity_Set_Network.handler_set_network.sendEmptyMessage(0);
                    break;
                case R.id.view_lan1_btn_next:
                    doNext();
                    break;
            }
        }
    };

    public View getView() {
        return m_view;
    }


    /**
     * The activity shows the dialog on its handler; it is closed when message 2001 arrives.
     */
    private void showDialog() {
        Message m = new Message();
        m.what = 2000;
        m.obj = m_context.getResources().getString(R.string.get_dev_network);
        Activity_Set_Network.handler_set_network.sendMessage(m);
    }

    AddDevHelper adh;

    /**
     * Both fields are trimmed and only an empty user name is rejected, so an empty password is
     * sent as is. The statics are written before the request because a later message 3 reuses them
     * to apply the new settings.
     */
    public void doNext() {
        String devName = view_lan1_username.getText().toString().trim();
        String devPass = view_lan1_devpass.getText().toString().trim();
        Log.i(TAG, "doNext       devName=" + devName + "    devid=" + Activity_Set_Network.devId);

        if (devName == null || "".equals(devName)) {
            showToast(m_context.getResources().getString(R.string.devname_not_null));
        } else if (devPass == null) {
            showToast(m_context.getResources().getString(R.string.devpass_not_null));
        } else {

            Activity_Set_Network.devUser = devName;
            Activity_Set_Network.devPass = devPass;

            showDialog();

            Log.i(TAG, "doNext     Activity_Set_Network.devId=" + Activity_Set_Network.devId
                    + "     devName="
                    + devName
                    + "    Activity_Set_Network.devIp=" + Activity_Set_Network.devIp
            );
            onvif_c2s.getnetifsettings(
                    Activity_Set_Network.devId,
                    devName,
                    devPass,
                    Activity_Set_Network.devIp
            );
        }
    }

    private void showToast(String str) {
        Toast.makeText(m_context, str, Toast.LENGTH_SHORT).show();
    }
}
