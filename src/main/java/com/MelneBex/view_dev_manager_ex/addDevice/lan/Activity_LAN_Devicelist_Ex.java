/*
 * Shows the LAN devices held in the shared List_LAN_Ex through Adapter_LAN_Ex, with a back button
 * that closes the screen. The static handler_lan lets the adapter close this list once a device
 * has been chosen. It is created in onCreate and handed to HandlerUtils.release in onDestroy.
 */
package com.MelneBex.view_dev_manager_ex.addDevice.lan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.MelneBex.view_dev_manager_ex.addDevice.view_add1_Ex;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.tool.HandlerUtils;

public class Activity_LAN_Devicelist_Ex extends Activity {
	private Button lan_device_list_back = null;
	private ListView lan_device_list = null;

	private Adapter_LAN_Ex adapter = null;
	
	public static Handler handler_lan = null;
	private Handler ownHandler = null;

	View.OnClickListener BtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lan_device_list_back:
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lan_device_list);

		init();
		
		// Every message closes the activity, whatever its what or payload. Adapter_LAN_Ex sends an
		// empty message 0 here after a device is picked.
		handler_lan=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				finish();
				super.handleMessage(msg);
			}
			
		};
		// The instance's own handler is kept apart from the static field so onDestroy can pass
		// both to HandlerUtils.release.
		ownHandler = handler_lan;
	}
	
	@Override
	protected void onResume() {
		// Sets the shared searching flag each time the list comes back to the foreground, not only
		// on first creation.
		view_add1_Ex.ifSearching=true;
		super.onResume();
	}

	private void init() {
		lan_device_list_back = (Button) findViewById(R.id.lan_device_list_back);
		lan_device_list_back.setOnClickListener(BtnClick);
		lan_device_list = (ListView) findViewById(R.id.lan_device_list);
		adapter = new Adapter_LAN_Ex(this);
		lan_device_list.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		handler_lan = HandlerUtils.release(handler_lan, ownHandler);
		super.onDestroy();
	}
}
