/*
 * Flat list of group and camera rows, appended in call order by the two add methods. It offers
 * linear searches by item id or device id and updates state in place. Entries can also be reached
 * directly through the public m_List.
 */
package com.obmevel.view_camera;

import java.util.ArrayList;
import java.util.Iterator;

import vv.playlib.FishEyeInfo;
import vv.tool.gsonclass.stream_item;

public class listview_group_array {
	

	public ArrayList<listview_group_item> m_List = new ArrayList<listview_group_item>();
	public listview_group_array()
	{
		m_List.clear();
	}
	
	public void clear()
	{
		m_List.clear();
	}
	
	public int getCount()
	{
		return m_List.size();
	}

	public void addItem_group(String id, String title,int type,String parentid,boolean shared)
	{
		// Item type 0 marks a group row, which gets no camera fields.
		listview_group_item item = new listview_group_item(0,id, title,type,parentid,shared);
		m_List.add(item);
	}
	public void addItem_cam(String id, String title,int type,String devid,int chlid,String picid,String devuser,String devpass,ArrayList<stream_item> streamarray,String parentid,boolean shared,int state,int alert_status,int ptz,int talk_type,int play_type,int privateState,int alarm_state,int fisheyetype)
	{
		// Type 1 marks a camera row. The stream list is copied (its elements shared), so later
		// adds or removes on the caller's list do not reach the item. The fresh FishEyeInfo
		// carries only the fisheye type until process_stream fills its offsets.
		listview_group_item item = new listview_group_item(1,id, title,type,parentid,shared);
		item.ifPhoto = false;
		ArrayList<stream_item> cur_array = new ArrayList<stream_item>(streamarray);
		FishEyeInfo fishEyeInfo=new FishEyeInfo();
		fishEyeInfo.fishType=fisheyetype;
		item.set_caminfo(devid, chlid,picid,devuser,devpass,cur_array,state,alert_status,ptz,talk_type,play_type,privateState,alarm_state,fishEyeInfo);
		m_List.add(item);
	}
	/**
	 * Updates every row with that device id, not only the first; a null devid changes nothing.
	 */
	public void item_state_change_bydeviid(String devid,int state)
	{
		if(devid!=null)
		{
			for (Iterator<listview_group_item> it = m_List.iterator(); it.hasNext();) {
				listview_group_item cur_cam_item = it.next();
				if(cur_cam_item==null)
				{
					continue;
				}
				else
				{
					if(devid.equals(cur_cam_item.m_devid))
					{
						cur_cam_item.m_state = state;
					}
				}
			}
		}
	}

	/**
	 * Returns the first row whose m_id equals cameraid, skipping null entries, or null when the id
	 * is null or nothing matches.
	 */
	public listview_group_item getitem(String cameraid)
	{
		if(cameraid == null)
		{
			return null;
		}
		else
		{
			for (Iterator<listview_group_item> it = m_List.iterator(); it.hasNext();) {
				listview_group_item cur_cam_item = it.next();
				if(cur_cam_item==null)
				{
					continue;
				}
				else
				{
					if(cur_cam_item.m_id.equals(cameraid))
					{
						return cur_cam_item;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Same search keyed on device id; when several rows share one device only the first in list
	 * order is returned.
	 */
	public listview_group_item getitemFromDevid(String devid)
	{
		if(devid == null)
		{
			return null;
		}
		else
		{
			for (Iterator<listview_group_item> it = m_List.iterator(); it.hasNext();) {
				listview_group_item cur_cam_item = it.next();
				if(cur_cam_item==null)
				{
					continue;
				}
				else
				{
					if(devid.equals(cur_cam_item.m_devid))
					{
						return cur_cam_item;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Removes the first element equal to item by equals; a null item is ignored.
	 */
	public void removeitem(listview_group_item item)
	{
		if(item==null)
			return;
		else
		{
			this.m_List.remove(item);
		}
	}
}
