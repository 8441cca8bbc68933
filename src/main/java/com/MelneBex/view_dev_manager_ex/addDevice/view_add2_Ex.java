/*
 * Runs the second add-device page: it collects a device ID, plus an optional login user and
 * password in a collapsible section. On Next or Direct_Binding it writes these into
 * AddDeviceActivity_Ex's static fields and opens a connection through PpviewClientInterface. Both
 * back buttons send code 1000 to the host's handler.
 */
package com.MelneBex.view_dev_manager_ex.addDevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obmevel.p2ponvif_professional.R;
import com.obmevel.view_more.SaveParammeter;

import java.util.UUID;

import vv.ppview.PpviewClientInterface;

public class view_add2_Ex {
    private Context      myContext          = null;
    /**
     * 主view
     */
    private View         m_view             = null;
    /**
     * 返回按钮
     */
    private Button       view_add2_back     = null;
    
    /**
     * 上一步按钮
     */
    private Button       view_add2_btn_step = null;

    /**
     * 下一步按钮
     */
    private Button       view_add2_btn_next = null;

    /**
     * ll_open
     */
    private LinearLayout view_add2_ll_open = null;

    /**
     * ll_bottom
     */
    private LinearLayout view_add2_ll_bottom = null;

    /**
     * username
     */
    private EditText view_add2_username = null;
    /**
     * devpass
     */
    private EditText view_add2_devpass = null;
    
    private EditText view_add2_dev_username = null;
    /**
     * direction
     */
    private View view_add2_direction = null;

    PpviewClientInterface onvif_c2s       = PpviewClientInterface.getInstance();

    View.OnClickListener BtnBackClick = new View.OnClickListener() {
        public void onClick(View v) {
        	AddDeviceActivity_Ex.addDev_handler.sendEmptyMessage(1000);
        }
    };

    View.OnClickListener BtnNextClick = new View.OnClickListener() {
        public void onClick(View v) {
        	closeKeybroud(v);
            doBind();
        }
    };

    /**
     * The arrow image shows whether the extra section is open: pointing up when shown and down
     * when hidden.
     */
    View.OnClickListener LlOpenClick = new View.OnClickListener() {
        public void onClick(View v) {
        	if (view_add2_ll_bottom.getVisibility() == View.GONE) {
        		view_add2_ll_bottom.setVisibility(View.VISIBLE);
        		view_add2_direction.setBackgroundResource(R.drawable.png_up_gray);
			}else {
				view_add2_ll_bottom.setVisibility(View.GONE);
				view_add2_direction.setBackgroundResource(R.drawable.png_down_gray);
			}
        }
    };

    SaveParammeter sp;
    /**
     * 构造函数
     * 
     * @param context
     */
    public view_add2_Ex(Context context) {
        myContext = context;
        sp = SaveParammeter.getInstance(myContext);
        m_view = LayoutInflater.from(myContext).inflate(R.layout.view_add2, null);

        view_add2_back = (Button) m_view.findViewById(R.id.view_add2_back);
        view_add2_back.setOnClickListener(BtnBackClick);
        
        view_add2_btn_step = (Button) m_view.findViewById(R.id.view_add2_btn_step);
        view_add2_btn_step.setOnClickListener(BtnBackClick);

        view_add2_btn_next = (Button) m_view.findViewById(R.id.view_add2_btn_next);
        view_add2_btn_next.setOnClickListener(BtnNextClick);

        view_add2_ll_open = (LinearLayout) m_view.findViewById(R.id.view_add2_ll_open);
        view_add2_ll_open.setOnClickListener(LlOpenClick);

        view_add2_ll_bottom = (LinearLayout) m_view.findViewById(R.id.view_add2_ll_bottom);
        // The user and password section starts hidden until the open row is tapped.
        view_add2_ll_bottom.setVisibility(View.GONE);

        view_add2_username = (EditText) m_view.findViewById(R.id.view_add2_username);
        view_add2_devpass = (EditText) m_view.findViewById(R.id.view_add2_devpass);
        view_add2_dev_username = (EditText) m_view.findViewById(R.id.view_add2_dev_username);
        view_add2_direction = (View) m_view.findViewById(R.id.view_add2_direction);
    }

    /**
     * 绑定设备
     */
    public void doBind() {

        // Example: ID "ABC" with blank user and password gives DeviceId "ABC", devName "admin",
        // devPass "" and devPort 80; a blank ID stops with a toast and nothing is sent.
        String devName = view_add2_username.getText().toString().trim();
        if (devName == null || "".equals(devName)){
        	ShowMessage(myContext.getResources().getString(R.string.devname_not_null));
        	return;
        }
        String devPass = "";
        devPass = view_add2_devpass.getText().toString().trim();
        if (devPass == null || "".equals(devPass)){
        	devPass = "";
        }
        String devUsername = "";
        devUsername = view_add2_dev_username.getText().toString().trim();
        if (devUsername == null || "".equals(devUsername)){
        	devUsername = "admin";
        }
        
        String devPort = "80";

        // Code 3000 is queued before the static fields are written; the host reads them only when
        // the message is handled.
        AddDeviceActivity_Ex.addDev_handler.sendEmptyMessage(3000);
        // Each bind attempt gets a new random session string.
        AddDeviceActivity_Ex.mSess = UUID.randomUUID().toString();
        AddDeviceActivity_Ex.DeviceId = devName;
        // devName in the host receives the login user, not the device ID.
        AddDeviceActivity_Ex.devName = devUsername;
        AddDeviceActivity_Ex.devPass = devPass;
        
        AddDeviceActivity_Ex.devPort = Integer.parseInt(devPort);
        // 0 means no connection; any earlier connector is released first, so at most one connector
        // from this page is held in myConnector.
        if (AddDeviceActivity_Ex.myConnector != 0) {
			onvif_c2s.releaseConnect(AddDeviceActivity_Ex.myConnector);
		}
        AddDeviceActivity_Ex.myConnector = onvif_c2s.createConnect(AddDeviceActivity_Ex.DeviceId, devUsername, devPass);
    }
    
    private void ShowMessage(String message) {
        Toast.makeText(myContext, message, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 设置设备ID
     * 
     * @param name
     */
    public void SetDevName(String name){
    	// A null or empty name leaves the field alone; otherwise focus moves to the password so
    	// the user can type it next.
    	if (name != null && !"".equals(name)){
    		view_add2_username.setText(name);
    		view_add2_devpass.requestFocus();
    	}
    }

    /**
     * 获取页面
     * 
     * @return
     */
    public View getView() {
        return m_view;
    }

    private void closeKeybroud(View v) {
        // Hides the soft keyboard through the view's window token only when an input method is
        // active.
        InputMethodManager imm = (InputMethodManager) myContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        if (imm.isActive()) {
            // 如果开启
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // 关闭软键盘
        }
    }
    
    public void Direct_Binding(String id,String user,String pass){

    	// The values go through the fields, so doBind applies its usual rules: a blank user
    	// becomes "admin" and a blank ID stops the bind.
    	view_add2_username.setText(id);
    	view_add2_dev_username.setText(user);
    	view_add2_devpass.setText(pass);
    	closeKeybroud(view_add2_devpass);
    	doBind();
    }
}
