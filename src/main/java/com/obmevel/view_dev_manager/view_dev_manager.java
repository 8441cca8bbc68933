/*
 * Builds the device-manager page: it inflates a layout with an add button and a device list,
 * fetches the account's device list from the ppview client, and routes every client reply through
 * one static handler. A list request sends the saved credentials. The reply callback packs the
 * result into a message with what 100, and the handler stores the JSON in dev_list_manager and
 * refreshes the adapter. Messages 101 and 102 carry delete results and status changes, while 200
 * asks for a fresh fetch. Tapping a row opens SetDeviceActivity and points the client's delete
 * callback at the adapter.
 */
package com.obmevel.view_dev_manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.obmevel.add_device.AddDeviceActivity;
import com.obmevel.p2ponvif_professional.MainActivity;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.p2ponvif_professional.SetDeviceActivity;
import com.obmevel.tool.VDataCache;
import com.obmevel.view_camera.view_mycamera;
import com.obmevel.view_more.SaveParammeter;

import vv.ppview.PpviewClientInterface;

public class view_dev_manager {
    private static final String  TAG="view_dev_manager";
    private Context m_Context=null;
    private Button bt_new_dev;
    private ListView myListvivew;
    /**
     * Static, so each new instance replaces the view that getView returns for every holder of this
     * class.
     */
    private static View m_View=null;
    listview_dev_adapter adapter;
    PpviewClientInterface m_interface=PpviewClientInterface.getInstance();
    VDataCache vData=VDataCache.getInstance();
    view_mycamera myCamera=null;
    /**
     * Static entry point that other classes can post to; each constructor replaces it with a
     * handler bound to the constructing thread's looper.
     */
    public static Handler dev_handler=null;

    public view_dev_manager(Context context,view_mycamera vm)
    {
        // Resets the shared list cache to empty; only a successful list reply (what 100, result
        // 200) fills it again.
        dev_list_manager.getInstance().set_devlist_json_str("");
        m_Context=context;
        myCamera=vm;
        m_View= LayoutInflater.from(m_Context).inflate(R.layout.view_device_manage,null);

        bt_new_dev=(Button)m_View.findViewById(R.id.view_manage_btn_add);
        bt_new_dev.setOnClickListener(MyOnClickListener);


        myListvivew=(ListView)m_View.findViewById(R.id.view_manage_list);
        adapter = new listview_dev_adapter(context);
        myListvivew.setAdapter(adapter);
        myListvivew.setOnItemClickListener(itemClick);
        m_interface.setOnDevListCallback(onDevListCallback);


        dev_handler= new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 100: {
                    // arg1 is the server result: 200 stores the new list, 203 is forwarded
                    // unchanged to MainActivity, and any other value only shows a toast and leaves
                    // the cached list as it was.
                    int result = msg.arg1;
                    if( result == 200)
                    {
                        String devlist = (String) msg.obj;
                        dev_list_manager.getInstance().set_devlist_json_str(devlist);
                        adapter.reset_list();
                    }
                    else if(result ==  203)
                    {
                        Log.i(TAG,"203");
                        MainActivity.mainHandler.sendEmptyMessage(203);
                    }
                    else {
                        showToast(m_Context.getResources().getString(R.string.get_devlist_fail));
                    }
                    break;
                }
                case 200: {
                    // Posting what 200 triggers a fresh request; its reply comes back later as
                    // what 100.
                    get_devlist();
                    break;
                }
                case 101: {
                     // The dialog is dismissed before the result is checked, so it closes on
                     // success and failure alike.
                     adapter.dismissDialog();
                    int result = msg.arg1;
                    // Delete replies use 200 for success, like list replies.
                    if( result == 200)
                    {
                        // The camera view is asked to recheck its list before the device is
                        // dropped from the local cache; obj holds the deleted device id.
                        myCamera.CheckDevlistAtonce();

                        String devid = (String) msg.obj;
                        dev_list_manager.getInstance().delete_dev(devid);
                        adapter.reset_list();
                    }
                    else if(result ==  203)
                    {
                        MainActivity.mainHandler.sendEmptyMessage(203);
                    }
                    else {
                        showToast(m_Context.getResources().getString(R.string.delete_dev_fail));
                    }
                    // A delete started from the device settings screen closes that screen.
                    if (SetDeviceActivity.setDevHandler != null)
                        SetDeviceActivity.setDevHandler.sendEmptyMessage(101);
                    break;
                }
                case 102:{
                    String devid = (String) msg.obj;
                    int status = msg.arg1;
                    // arg1 carries the new state and obj the device id, and both are passed to the
                    // adapter to update that device's row.
                    adapter.list_status_change(devid,status);
                    break;
                }
                }
            }
        };
    }

    /**
     * Sends the saved account name and password with a null user tag; nothing is returned here,
     * and the answer arrives later through onDevListCallback.
     */
    public void get_devlist()
    {
        m_interface.c2s_get_dev_list_fun(SaveParammeter.getInstance(m_Context).getStrUserName(),
                SaveParammeter.getInstance(m_Context).getStrUserPass(),
                null);
    }

    PpviewClientInterface.OnDevListCallbackListener onDevListCallback=new PpviewClientInterface.OnDevListCallbackListener() {
        @Override
        public void on_devlist_callback(int nResult, String devlist, Object usertag) {
            Message message=new Message();
            message.what=100;
            message.arg1=nResult;
            message.obj=devlist;
            dev_handler.sendMessage(message);
        }
    };
    AdapterView.OnItemClickListener itemClick=new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            // arg2 is the tapped position; if the adapter returns null for it, nothing is opened.
            lv_dev_item cur_item=adapter.getDevItem(arg2);
            if(cur_item!=null)
            {
                Intent i=new Intent();
                Bundle b=new Bundle();
                b.putString("devId", cur_item.m_devid);
                b.putString("devUser", cur_item.m_dev_user);
                b.putString("devPass", cur_item.m_dev_pass);
                b.putInt("devState", cur_item.m_state);
                i.putExtras(b);
                i.setClass(m_Context, SetDeviceActivity.class);
                // The settings screen's delete answers to this list (camera settings may hold the slot).
                m_interface.setOnDevDeleteCallback(adapter.deleteCallback);
                m_Context.startActivity(i);
            }
        }
    };
    public View getView()
    {
        return m_View;
    }
    View.OnClickListener MyOnClickListener=new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Checks the view id, so any other view that shares this listener does nothing.
            if (v.getId()==R.id.view_manage_btn_add) {
                Intent i=new Intent();
                i.setClass(m_Context, AddDeviceActivity.class);
                m_Context.startActivity(i);
            }
        }
    };
    private void showToast(String str) {
        Toast.makeText(m_Context, str, Toast.LENGTH_SHORT).show();
    }
}
