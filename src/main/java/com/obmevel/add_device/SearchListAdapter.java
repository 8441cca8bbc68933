/*
 * Adapts LAN search results to rows of item_devices_list. refreshList swaps in a whole new list.
 * Each row's added marker is worked out again on every getView by scanning the shared camera list
 * from listview_manager, so it follows camera changes whenever rows are redrawn.
 */
package com.obmevel.add_device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmevel.p2ponvif_professional.R;
import com.obmevel.view_camera.listview_group_item;
import com.obmevel.view_camera.listview_manager;

import java.util.ArrayList;

import vv.tool.gsonclass.c2s_searchDev;

/**
 * Rows of devices found on the LAN (id and ip), each marked "added" when its id is already in
 * the account's camera list.
 */
public class SearchListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<c2s_searchDev.Dev> devList;

	public SearchListAdapter(Context context, ArrayList<c2s_searchDev.Dev> list) {
		mContext = context;
		devList = list;
	}

	public void refreshList(ArrayList<c2s_searchDev.Dev> list) {
		devList = list;
		notifyDataSetChanged();
	}

	/** True when the device at position is already in the camera list. */
	public boolean isAddItem(int position) {
		// This is a linear scan per row, so n found devices against m cameras cost n times m
		// comparisons on a full redraw.
		ArrayList<listview_group_item> cams = listview_manager.getInstance(mContext).getReference_cameralist();
		if (cams != null) {
			for (int i = 0; i < cams.size(); i++) {
				// The match is exact and case-sensitive: id "ABC" does not match "abc".
				if (cams.get(i).m_devid.equals(devList.get(position).dev_id)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public int getCount() {
		return devList.size();
	}

	@Override
	public Object getItem(int position) {
		return devList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled row is reused when given. All three child views are set every time, so
		// nothing from an earlier position is left behind.
		View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.item_devices_list, parent, false);
		((TextView) view.findViewById(R.id.devices_list_id)).setText(devList.get(position).dev_id);
		((TextView) view.findViewById(R.id.devices_list_ip)).setText(devList.get(position).ip);
		// GONE rather than INVISIBLE, so a device not yet added takes no space for the marker.
		view.findViewById(R.id.devices_list_isadd).setVisibility(isAddItem(position) ? View.VISIBLE : View.GONE);
		return view;
	}
}
