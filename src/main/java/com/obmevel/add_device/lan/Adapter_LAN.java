package com.obmevel.add_device.lan;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obmevel.add_device.AddDeviceActivity;
import com.obmevel.add_device.lan.setview.Activity_Set_Network;
import com.obmevel.add_device.view_add1;
import com.obmevel.p2ponvif_professional.R;

public class Adapter_LAN extends BaseAdapter {
	/**
	 * Shared singleton, so this adapter reads the same list that other code fills and clears.
	 */
	private List_LAN m_List = List_LAN.getInstance();
	private Context m_context;
	/**
	 * The context both inflates rows and starts Activity_Set_Network, so it must be able to start
	 * activities.
	 */
	public Adapter_LAN(Context mContext){
		super();
		this.m_context = mContext;
	}
	@Override
	public int getCount() {
		return m_List.getCount();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Item_LAN; getView reads the item straight from
		// m_List.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Item_LAN item =m_List.getItem(position);
		
		// List_LAN.getItem gives null for a position outside the list, and in that case this
		// method returns null.
		if(item != null){
			final Item_LAN m_item=item;
			MyHolder mh;
			if(convertView == null){
				convertView = LayoutInflater.from(m_context).inflate(R.layout.item_lan_device_list, null);				
				mh = new MyHolder();
				mh.item_lan_list_text=(TextView) convertView.findViewById(R.id.item_lan_list_text);
				mh.item_lan_list_text_ip=(TextView) convertView.findViewById(R.id.item_lan_list_text_ip);
				mh.item_lan_list_set=(Button) convertView.findViewById(R.id.item_lan_list_set);
				mh.item_lan_list_add=(Button) convertView.findViewById(R.id.item_lan_list_add);
				convertView.setTag(mh);
			}else{
				mh = (MyHolder) convertView.getTag();
			}
			mh.item_lan_list_text.setText(item.DevId);
			mh.item_lan_list_text_ip.setText(item.ip);
			// The add button is only ever hidden here, when SearchType is 1.
			if(view_add1.SearchType==1){
				mh.item_lan_list_add.setVisibility(View.GONE);
			}
			// Listeners are set again on every bind and replace those of the row's earlier item,
			// so a recycled view acts on its current item.
			mh.item_lan_list_set.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setVerification(m_item);
					StartActivity(m_item);
				}
			});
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
		return null;
		
	}
	
	private void setVerification(Item_LAN item) {
		Message m = new Message();
		// AddDeviceActivity.addDev_handler receives message 2002 with the chosen Item_LAN as obj
		// before any screen change.
		m.what = 2002;
		m.obj = item;
		AddDeviceActivity.addDev_handler.sendMessage(m);
	}
	
	/**
	 * Shared by the add button and taps on the id or IP text. With SearchType 1 it opens the
	 * settings screen; otherwise it closes the list screen.
	 */
	private void jumpTo(Item_LAN m_item){
		setVerification(m_item);
		if(view_add1.SearchType==1){
			StartActivity(m_item);
		}else{
			Activity_LAN_Devicelist.handler_lan.sendEmptyMessage(0);
		}
	}
	
	private void StartActivity(Item_LAN item){
		Intent i = new Intent();
		// Item_LAN is Serializable, so it can travel as the "item" extra. The extra keyed by
		// Activity_Set_Network's simple name carries "ADAPTER" as its value.
		i.putExtra("item",item);
		i.putExtra(Activity_Set_Network.class.getSimpleName(),"ADAPTER");
		i.setClass(m_context, Activity_Set_Network.class);
		m_context.startActivity(i);
	}

    /**
     * Cached as the row's tag, so the findViewById lookups run only when a row is first inflated.
     */
    class MyHolder{
		TextView item_lan_list_text;
		TextView item_lan_list_text_ip;
		Button item_lan_list_set;
		Button item_lan_list_add;
		
	}
	
	
}
