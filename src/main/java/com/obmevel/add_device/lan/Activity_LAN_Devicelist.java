/*
 * Shows the LAN device list from Adapter_LAN in a ListView. The screen closes when the back button
 * is tapped or when any message reaches handler_lan. onCreate builds the views and adapter before
 * it publishes that handler. onResume sets view_add1.ifSearching to true each time the screen
 * comes back to the front.
 */
package com.obmevel.add_device.lan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.obmevel.add_device.view_add1;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.tool.HandlerUtils;

public class Activity_LAN_Devicelist extends Activity {
	
	private Button lan_device_list_back;
	private ListView lan_device_list;
	private Adapter_LAN adapter;
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null while no such screen exists. Adapter_LAN
	 * posts to it to close this screen.
	 */
	public static Handler handler_lan;
	private Handler ownHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lan_device_list);
		init();
		handler_lan=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				// Every message closes the screen, whatever its what value; Adapter_LAN sends 0.
				finish();
				super.handleMessage(msg);
			}
		};
		// Keeps this instance's own handler so that onDestroy can hand it to HandlerUtils.release
		// together with the shared static field.
		ownHandler=handler_lan;
		
	}
	@Override
	protected void onResume() {
		view_add1.ifSearching=true;
		super.onResume();
	}
	
	private void init() {
		lan_device_list_back=(Button) findViewById(R.id.lan_device_list_back);
		lan_device_list_back.setOnClickListener(BtnClick);
		lan_device_list=(ListView) findViewById(R.id.lan_device_list);
		adapter=new Adapter_LAN(Activity_LAN_Devicelist.this);
		lan_device_list.setAdapter(adapter);
		
	}
	
	View.OnClickListener BtnClick = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			switch (v.getId())
			{
			
			case R.id.lan_device_list_back:
				finish();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onDestroy() {
		handler_lan = HandlerUtils.release(handler_lan, ownHandler);
		super.onDestroy();
	}
}
