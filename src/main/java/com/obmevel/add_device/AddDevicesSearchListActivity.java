/*
 * Lists devices from a LAN search, passed in the "devlist" extra, and marks those whose id is
 * already in the camera list from listview_manager. Tapping a device not yet added sends its list
 * position to AddDeviceActivity2.myHandler as message 4 and closes the screen. Tapping a device
 * that is already added does nothing.
 */
package com.obmevel.add_device;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obmevel.p2ponvif_professional.R;
import com.obmevel.view_camera.listview_group_item;
import com.obmevel.view_camera.listview_manager;

import java.util.ArrayList;

import vv.tool.gsonclass.c2s_searchDev;

/**
 * 描述：搜索设备后显示的列表
 */
public class AddDevicesSearchListActivity extends Activity {
    private Context mContext = this;
    private listview_manager manager = null;
    private ArrayList<listview_group_item> m_list;
    private ImageButton btn_back;
    private ListView search_list;
    private ArrayList<c2s_searchDev.Dev> dev_list;

     View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_return:
                    finish();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_device_search_list);
        manager = listview_manager.getInstance(mContext);
        m_list = manager.getReference_cameralist();
        // The caller must put an ArrayList of c2s_searchDev.Dev under "devlist"; the adapter calls
        // dev_list.size() directly.
        dev_list = (ArrayList<c2s_searchDev.Dev>) getIntent().getSerializableExtra("devlist");
        init();
    }

    private void init() {
        btn_back = (ImageButton) findViewById(R.id.btn_return);
        search_list = (ListView) findViewById(R.id.search_list);
        btn_back.setOnClickListener(onClickListener);

        search_list.setAdapter(new ListAdapter());

        search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Devices are matched by exact id string; a match ends the click with no message.
                if (m_list != null) {
                    for (int i = 0; i < m_list.size(); i++) {
                        if (m_list.get(i).m_devid.equals(dev_list.get(position).dev_id)) {
                            return;
                        }
                    }
                }

                // Only the position is sent, so the receiver must index into the same list. The
                // screen closes only when that handler exists.
                if (AddDeviceActivity2.myHandler != null) {
                    Message msg = new Message();
                    msg.what = 4;
                    msg.arg1 = position;
                    AddDeviceActivity2.myHandler.sendMessage(msg);
                    finish();
                }

            }
        });


    }

    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dev_list.size();
        }

        @Override
        public Object getItem(int position) {
            return dev_list.get(position);

        }

        @Override
        public long getItemId(int position) {
            return position;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and the "added" marker is shown when the id
            // already appears in m_list.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_devices_list, null);
            TextView idText = (TextView) view.findViewById(R.id.devices_list_id);
            TextView ipText = (TextView) view.findViewById(R.id.devices_list_ip);
            TextView isadd = (TextView) view.findViewById(R.id.devices_list_isadd);
            idText.setText(dev_list.get(position).dev_id);
            ipText.setText(dev_list.get(position).ip);
            if (m_list != null) {
                for (int i = 0; i < m_list.size(); i++) {
                    if (m_list.get(i).m_devid.equals(dev_list.get(position).dev_id)) {
                        isadd.setVisibility(View.VISIBLE);
                        return view;
                    }
                }

            }


            return view;
        }
    }
}
