/*
 * Binds each entry of the List_LAN_Ex singleton to a row showing its device id and IP. The set
 * button reports the item to AddDeviceActivity_Ex as message 2002 and then opens
 * Activity_Set_Network_Ex. The add button and taps on either text report the item the same way.
 * What follows then depends on view_add1_Ex.SearchType: value 1 opens the network setup, and any
 * other value sends 0 to handler_lan to close the list. Both static handlers must be non-null when
 * a click happens.
 */
package com.MelneBex.view_dev_manager_ex.addDevice.lan;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.MelneBex.view_dev_manager_ex.addDevice.AddDeviceActivity_Ex;
import com.MelneBex.view_dev_manager_ex.addDevice.lan.setview.Activity_Set_Network_Ex;
import com.MelneBex.view_dev_manager_ex.addDevice.view_add1_Ex;
import com.obmevel.p2ponvif_professional.R;

public class Adapter_LAN_Ex extends BaseAdapter {
	class MyHolder {
		TextView item_lan_list_text;
		TextView item_lan_list_text_ip;
		Button item_lan_list_set;
		Button item_lan_list_add;
	}

	private Context m_context = null;
	private List_LAN_Ex m_List = List_LAN_Ex.getInstance();

	public Adapter_LAN_Ex(Context mContext) {
		this.m_context = mContext;
	}

	@Override
	public int getCount() {
		return m_List.getCount();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the item; the device is read from List_LAN_Ex by
		// position instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the adapter gives no stable ids.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item_LAN_Ex item = m_List.getItem(position);

		// List_LAN_Ex.getItem gives null for a position outside the list, and then no row view is
		// returned.
		if (item == null)
			return null;
		// Final copy so the click listeners below capture the device bound to this row.
		final Item_LAN_Ex m_item = item;

		MyHolder mh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(m_context).inflate(R.layout.item_lan_device_list, null);
			mh = new MyHolder();
			mh.item_lan_list_text = (TextView) convertView.findViewById(R.id.item_lan_list_text);
			mh.item_lan_list_text_ip = (TextView) convertView.findViewById(R.id.item_lan_list_text_ip);
			mh.item_lan_list_set = (Button) convertView.findViewById(R.id.item_lan_list_set);
			mh.item_lan_list_add = (Button) convertView.findViewById(R.id.item_lan_list_add);
			convertView.setTag(mh);
		} else {
			mh = (MyHolder) convertView.getTag();
		}
		mh.item_lan_list_text.setText(item.DevId);
		mh.item_lan_list_text_ip.setText(item.ip);
		// Listeners are set again on every bind, so a recycled row acts on the device it currently
		// shows.
		mh.item_lan_list_set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setVerification(m_item);
				StartActivity(m_item);
			}
		});

		// With SearchType 1 the add button is hidden, and the set button or a text tap opens the
		// setup directly through jumpTo.
		if (view_add1_Ex.SearchType == 1)
			mh.item_lan_list_add.setVisibility(View.GONE);
		
		
		mh.item_lan_list_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpTo(m_item);
			}
		});
		
		mh.item_lan_list_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpTo(m_item);
			}
		});
		mh.item_lan_list_text_ip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpTo(m_item);
			}
		});
		return convertView;
	}

	private void setVerification(Item_LAN_Ex item) {
		Message m = new Message();
		m.what = 2002;
		m.obj = item;
		AddDeviceActivity_Ex.addDev_handler.sendMessage(m);
	}
	
	/**
	 * The item is always reported with 2002 first, so AddDeviceActivity_Ex has it before the setup
	 * screen opens or the list closes.
	 */
	private void jumpTo(Item_LAN_Ex m_item){
		setVerification(m_item);
		if(view_add1_Ex.SearchType == 1)
			StartActivity(m_item);
		else
			Activity_LAN_Devicelist_Ex.handler_lan.sendEmptyMessage(0);
	}

	/**
	 * The item travels as a Serializable extra under "item"; "ADAPTER" lets the setup offer the
	 * wired interfaces.
	 */
	private void StartActivity(Item_LAN_Ex item) {
		Intent i = new Intent();
		i.putExtra("item", item);
		i.putExtra(Activity_Set_Network_Ex.class.getSimpleName(), "ADAPTER");
		i.setClass(m_context, Activity_Set_Network_Ex.class);
		m_context.startActivity(i);
	}
}
