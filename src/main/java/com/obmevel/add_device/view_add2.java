/*
 * Builds the second add-device page, which collects a device name, login user and password and
 * starts a connection through the shared PpviewClientInterface. The Next button hides the keyboard
 * and calls doBind. doBind checks the name, fills in defaults, releases any earlier connector,
 * then connects either by the searched IP or by the device ID held in AddDeviceActivity's static
 * fields. The back buttons, and the start of each bind, only post empty messages to
 * AddDeviceActivity.addDev_handler. SetDevName and Direct_Binding let other code pre-fill the
 * form, and Direct_Binding also binds at once.
 */
package com.obmevel.add_device;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obmevel.p2ponvif_professional.R;
import com.obmevel.view_more.SaveParammeter;

import vv.ppview.PpviewClientInterface;

public class view_add2 {
	private static final String TAG = "view_add2";
	private Context myContext = null;
	private View m_view = null;
	private Button view_add2_back = null;
	private Button view_add2_btn_step = null;
	private Button view_add2_btn_next = null;
	private LinearLayout view_add2_ll_open = null;
	private LinearLayout view_add2_ll_bottom = null;
	private EditText view_add2_username = null;
	private EditText view_add2_devpass = null;
	private EditText view_add2_dev_username = null;
	private View view_add2_direction = null;
	SaveParammeter sp;
	/**
	 * Singleton client; the connector handle it returns is stored in AddDeviceActivity.myConnector
	 * rather than in this class.
	 */
	PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();
	
	public view_add2(Context mContext){
		myContext = mContext;
		sp = SaveParammeter.getInstance(mContext);
		m_view = LayoutInflater.from(myContext).inflate(R.layout.view_add2, null);
		view_add2_back = (Button) m_view.findViewById(R.id.view_add2_back);
		view_add2_back.setOnClickListener(BtnBackClick);
		
		view_add2_btn_step = (Button) m_view.findViewById(R.id.view_add2_btn_step);
		// The step button reuses the back listener, so both post message 1000.
		view_add2_btn_step.setOnClickListener(BtnBackClick);
		
		view_add2_btn_next = (Button) m_view.findViewById(R.id.view_add2_btn_next);
		view_add2_btn_next.setOnClickListener(BtnNextClick);
		
		view_add2_ll_open = (LinearLayout) m_view.findViewById(R.id.view_add2_ll_open);
		view_add2_ll_open.setOnClickListener(LlOpenClick);
		
		view_add2_ll_bottom = (LinearLayout) m_view.findViewById(R.id.view_add2_ll_bottom);
		// The section holding the user and password fields starts collapsed until LlOpenClick
		// opens it.
		view_add2_ll_bottom.setVisibility(View.GONE);
		
		view_add2_username = (EditText) m_view.findViewById(R.id.view_add2_username);
		view_add2_devpass = (EditText) m_view.findViewById(R.id.view_add2_devpass);
		view_add2_dev_username = (EditText) m_view.findViewById(R.id.view_add2_dev_username);
		
		view_add2_direction = m_view.findViewById(R.id.view_add2_direction);
	}
	
	View.OnClickListener BtnBackClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AddDeviceActivity.addDev_handler.sendEmptyMessage(1000);
		}
	};
	
	View.OnClickListener BtnNextClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			closeKeybroud(v);
			doBind();
		}
	};
	
	View.OnClickListener LlOpenClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Toggles the extra section and swaps the arrow image, so it points up when open and
			// down when closed.
			if (view_add2_ll_bottom.getVisibility() == View.GONE) {
				view_add2_ll_bottom.setVisibility(View.VISIBLE);
				view_add2_direction.setBackgroundResource(R.drawable.png_up_gray);
			} else {
				view_add2_ll_bottom.setVisibility(View.GONE);
				view_add2_direction.setBackgroundResource(R.drawable.png_down_gray);
			}
		}
	};

	public void doBind(){
		Log.i("info", "ifsearch=" + AddDeviceActivity.ifSearch);
		String devName = view_add2_username.getText().toString().trim();
		// A blank name stops the bind with a toast before any message is posted or any connector
		// is released.
		if (devName == null || "".equals(devName)) {
			ShowMessage(myContext.getResources().getString(R.string.devname_not_null));
			return;
		}
		
		// An empty password is passed on as is, while an empty user falls back to "admin" below.
		String devPass = view_add2_devpass.getText().toString().trim();
		if (devPass == null || "".equals(devPass)) {
			devPass = "";
		}
		String devUsername = view_add2_dev_username.getText().toString().trim();
		if (devUsername == null || "".equals(devUsername)) {
			devUsername = "admin";
		}
		// The port is fixed, and only the device-ID branch stores it, as 80.
		String devPort = "80";
		AddDeviceActivity.addDev_handler.sendEmptyMessage(3000);
		// A non-zero connector from an earlier attempt is released first, before a new one is
		// created.
		if(AddDeviceActivity.myConnector!=0){
			onvif_c2s.releaseConnect(AddDeviceActivity.myConnector);
		}
		// The IP branch runs only after a search has filled DevIp. Otherwise the device-ID path
		// also records the user, password and port in AddDeviceActivity and keeps the returned
		// handle for the next release.
		if(AddDeviceActivity.ifSearch==true && AddDeviceActivity.DevIp!=null && !"".equals(AddDeviceActivity.DevIp)){
			Log.i("info", "bind");
			Log.i("info", "view_add2     AddDeviceActivity2.DevIp="+ AddDeviceActivity.DevIp + "    devUsername="+
					devUsername + "      devName=" + devName);
			onvif_c2s.CreateConnectIP(AddDeviceActivity.DevIp,  devUsername, devPass, devName);
		}else{
			Log.i("info", "connect");
			AddDeviceActivity.devName = devUsername;
			AddDeviceActivity.devPass = devPass;
			AddDeviceActivity.devPort = Integer.parseInt(devPort);
			AddDeviceActivity.myConnector = onvif_c2s.createConnect(AddDeviceActivity.DeviceId, devUsername, devPass);
		}
	}
	private void ShowMessage(String str){
		Toast.makeText(myContext, str, Toast.LENGTH_SHORT).show();
	}
	public void SetDevName(String str){
		// Null or empty input leaves the current text unchanged; otherwise focus moves to the
		// password field.
		if (str != null && !"".equals(str)) {
			view_add2_username.setText(str);
			view_add2_devpass.requestFocus();
		}
	}
	
	public View getView(){
		return m_view;
	}

	private void closeKeybroud(View v){
		InputMethodManager imm = (InputMethodManager) myContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		Log.i("info", "imm.isActive=" + imm.isActive());
		// Hides the soft keyboard through the given view's window token, but only when the input
		// method reports itself active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	/**
	 * Goes through the same checks as a manual bind, so an empty user still becomes "admin" and an
	 * empty id shows the name toast.
	 */
	public void Direct_Binding(String id,String user,String pass){
		view_add2_username.setText(id);
		view_add2_dev_username.setText(user);
		view_add2_devpass.setText(pass);
		closeKeybroud(view_add2_devpass);
		doBind();
	}
}
