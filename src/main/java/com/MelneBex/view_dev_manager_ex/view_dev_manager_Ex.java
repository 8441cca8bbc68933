/*
 * Builds the device-management screen: an add button, a device list backed by
 * listview_dev_adapter_Ex, and a static Handler through which other screens ask for a device to be
 * added. The constructor resets the manager's list string, loads the saved list from file through
 * dev_list_manager_Ex, refreshes the adapter and starts the manager's check thread. Most other
 * methods delegate to that shared manager. dev_handler and m_View are static, so a new instance
 * replaces those of any earlier one.
 */
package com.MelneBex.view_dev_manager_ex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.MelneBex.MainActivity_Ex;
import com.MelneBex.view_camera_ex.view_mycamera_Ex;
import com.MelneBex.view_dev_manager_ex.addDevice.AddDeviceActivity_Ex;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.tool.VDataCache;
import com.obmevel.view_dev_manager.lv_dev_item;

public class view_dev_manager_Ex {
	/**
	 * Static so other classes can post to it; it stays null until the first instance is
	 * constructed.
	 */
	public static Handler dev_handler = null;

	private static View m_View = null;
		private Context m_Context = null;
		private Button bt_new_dev;	
		private ListView myListvivew;

		listview_dev_adapter_Ex adapter;

		VDataCache vData = VDataCache.getInstance();
		view_mycamera_Ex myCamera = null;
		dev_list_manager_Ex dlmEx = dev_list_manager_Ex.getInstance();
		
        /**
         * Opens SetDeviceActivity_Ex for the tapped row and passes its id, user, password and
         * state in extras under the keys devId, devUser, devPass and devState.
         */
        AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

        	@Override
        	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        		lv_dev_item cur_item = adapter.getDevItem(arg2);
        		if (cur_item != null) {

        			Intent i = new Intent();
        			Bundle b = new Bundle();
        			b.putString("devId", cur_item.m_devid);
        			b.putString("devUser", cur_item.m_dev_user);
        			b.putString("devPass", cur_item.m_dev_pass);
        			b.putInt("devState", cur_item.m_state);
        			
        			i.putExtras(b);
        			i.setClass(m_Context, SetDeviceActivity_Ex.class);
        			m_Context.startActivity(i);
        		}
        	}
        };
	
  
		public view_dev_manager_Ex(Context context, view_mycamera_Ex vm){
			
			// Resets the manager's list string before this screen reads the saved file below.
			dev_list_manager_Ex.getInstance().set_devlist_json_str("");
			m_Context = context;
			myCamera = vm;
			m_View = LayoutInflater.from(m_Context).inflate(R.layout.view_device_manage, null);

			bt_new_dev = (Button)m_View.findViewById(R.id.view_manage_btn_add);
			bt_new_dev.setOnClickListener(MyOnClickListener);
			myListvivew = (ListView)m_View.findViewById(R.id.view_manage_list);
			// The adapter must be created before get_devlist runs, because get_devlist calls
			// adapter.reset_list.
			adapter = new listview_dev_adapter_Ex(context);
			myListvivew.setAdapter(adapter);
			myListvivew.setOnItemClickListener(itemClick);	
			
			dev_handler = new Handler() {
				public void handleMessage(Message msg) {
					int nArg1 = msg.arg1;										
					switch (msg.what) {
					// Expects msg.obj to be a Bundle carrying strJson, devUser, devPass and
					// devName. After adding the device it posts 0x103 to the main activity; a null
					// bundle is ignored.
					case 200: {// 添加设备
						Bundle b = (Bundle) msg.obj;
						if (null != b) {
							dlmEx.add_dev(b.getString("strJson"), b.getString("devUser"), b.getString("devPass"), b.getString("devName"));
							MainActivity_Ex.mainHandler.sendEmptyMessage(0x103);
						}
					}
						break;
		
					default:
						break;
					}
				}
			};
			
			// Loads the stored list before the check thread starts, so the thread begins with the
			// saved devices.
			get_devlist();
			dlmEx.start_check_thread();
		}
		
		
		
		/**
		 * Reads the saved list through the manager, stores it as the current string, then redraws
		 * the rows.
		 */
		public void get_devlist() {
			dlmEx.set_devlist_json_str(dlmEx.readFile());
			adapter.reset_list();
		}
		
		public void resetDevPassword(String devid,String devPassword) {
			dlmEx.resetPassword_dev(devid, devPassword);
		}
		
		public String getJson() {
			return dlmEx.getCurJsonStr();
		}
		
		public View getView() {
			return m_View;
		}
		
		public void ResetAdapter() {
			adapter.reset_list();
		}

		View.OnClickListener MyOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.view_manage_btn_add) {
					Intent i = new Intent();
					i.setClass(m_Context, AddDeviceActivity_Ex.class);
					m_Context.startActivity(i);
				}
			}
		};
		
		/**
		 * The callback is stored in the shared manager, not in this view.
		 */
		public void setListStateChangeCallBack(dev_list_manager_Ex.OnListStateChangedCallbackListener cb) {
			dlmEx.setOnListStateChangeCallback(cb);
		}
		
		private void showToast(String str) {
			Toast.makeText(m_Context, str, Toast.LENGTH_SHORT).show();
		}
		
		public void saveFile(String json) {
			dlmEx.saveFile(json);
		}
}
