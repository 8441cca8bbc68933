/*
 * Holds the camera group tree in one shared instance. It keeps a map from group id to item, a flat
 * list of all groups, and a visible list of the rows now shown. addItem and new_group fill the map
 * and the flat list, and expanding or collapsing inserts or removes children in the visible list
 * that the adapter reads by position. A separate set of disabled ids marks groups a pending move
 * must not use: the movecamera and movegroup methods fill it and clean_disable_flag empties it.
 */
package com.obmevel.view_camera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class all_group_item_list {
	private static all_group_item_list instance = null;
	private ArrayList<all_group_item> m_UiGroupInfos;
	private ArrayList<all_group_item> m_GroupInfos;
	/**
	 * Static, but created in the constructor, so it is made once with the singleton; clear()
	 * empties it in place.
	 */
	private static HashMap<String, all_group_item> GroupListMap;
	
	private HashSet<String> disable_group_set;
	
	
	private all_group_item_list()
	{
		GroupListMap = new HashMap<String, all_group_item>();
		m_UiGroupInfos = new ArrayList<all_group_item>();
		m_GroupInfos = new ArrayList<all_group_item>();
		disable_group_set = new HashSet<String>();
		disable_group_set.clear();
	}
	
	/**
	 * Synchronized so concurrent first calls create a single instance; later calls return the same
	 * object and its lists.
	 */
	public synchronized static all_group_item_list getInstance() {
		if (instance == null) {
			instance = new all_group_item_list();
			
		}

		return instance;
	}
	
	/**
	 * Walks parent links upward from the given group, so the list starts with the group itself;
	 * for C under B under A the result is C, B, A. The walk stops when a parent id is null, empty
	 * or not in the map, and an unknown groupid yields an empty list.
	 */
	public ArrayList<pre_stack_group_item> get_inherit(String groupid)
	{
		ArrayList<pre_stack_group_item> mlist = new ArrayList<pre_stack_group_item>();
		String parid;
		mlist.clear();
		all_group_item cur_group = GroupListMap.get(groupid);
		while(cur_group!=null)
		{
			pre_stack_group_item curitem = new pre_stack_group_item(cur_group.getId(),cur_group.name);
			mlist.add(curitem);
			parid= cur_group.getParentID();
			if(parid==null||parid.length()<=0)
			{
				break;
			}
			cur_group = GroupListMap.get(parid);
		}
		return mlist;
	}
	
	public boolean isItemDisable(String groupid)
	{
		return this.disable_group_set.contains(groupid);
	}
	
	/**
	 * Row position 0 is never reported disabled, whatever the set holds.
	 */
	public boolean isItemDisableForAdd(String groupid,int pos)
	{
		if(pos==0)
		{
			return false;
		}
		return this.disable_group_set.contains(groupid);
	}
	
	public void clean_disable_flag()
	{
		this.disable_group_set.clear();
	}
	
	
	/**
	 * Drops earlier marks and disables only the given group, returning 1; a null id returns 0 and
	 * leaves the set unchanged.
	 */
	public int movecamera_disable_set(String groupid)
	{
		if(groupid==null)
		{
			return 0;
		}
		disable_group_set.clear();
		this.disable_group_set.add(groupid);
		return this.disable_group_set.size();
	}
	
	/**
	 * Disables the group, its current parent and every descendant, so all of them answer true in
	 * isItemDisable. Returns the set size, or 0 without touching the set when the id is null or
	 * unknown.
	 */
	public int movegroup_disable_set(String groupid)
	{
		if(groupid==null)
		{
			return 0;
		}
		all_group_item cur_item = GroupListMap.get(groupid);
		if(cur_item==null)
		{
			return 0;
		}
		disable_group_set.clear();
		this.disable_group_set.add(cur_item.getParentID());
		this.disable_group_set.add(cur_item.getId());
		//find the son
		disable_son_group(cur_item.getId());
		return this.disable_group_set.size();
	}
	
	/**
	 * Scans the whole map for children of parid and recurses into each one, so descendants at
	 * every depth are added.
	 */
	private void disable_son_group(String parid)
	{
		for(Map.Entry<String, all_group_item> entry : GroupListMap.entrySet()){
			all_group_item cur_item = entry.getValue();
			if(cur_item==null)
				continue;
			String cur_parid = cur_item.getParentID();
			if(cur_parid==null)
				continue;
			if(cur_parid.equals(parid))
			{
				this.disable_group_set.add(cur_item.getId());
				disable_son_group(cur_item.getId());
			}
		}
	}
	
	public ArrayList<all_group_item> getlist()
	{
		return this.m_UiGroupInfos;
	}
	
	public void clear()
	{
		GroupListMap.clear();
		m_UiGroupInfos.clear();
		m_GroupInfos.clear();
	}
	
	public int getCount()
	{
		return m_UiGroupInfos.size();
	}
	
	public all_group_item getItemByID(String id)
	{
		if (id==null)
			return null;
		return GroupListMap.get(id);
	}
	
	public all_group_item getItem(int position)
	{
		if (position < 0 || position >= m_UiGroupInfos.size())
            return null;

        return m_UiGroupInfos.get(position);
	}
	
	/**
	 * A duplicate id is ignored. Levels 0 and 1 become visible rows at once and only level 0
	 * starts expanded; deeper groups stay in the map and flat list until their parent is expanded.
	 */
	public void addItem(String id, String name, int nLevel, String parid, boolean shared)
	{
		all_group_item temp = GroupListMap.get(id);
		if( temp==null)
		{
			all_group_item item = new all_group_item(id,name,nLevel,true,false,parid,shared);
			item.setExpanded(false);
			GroupListMap.put(id, item);
			if(nLevel==0 || nLevel==1)
			{
				m_UiGroupInfos.add(item);
				if(nLevel==0)
				{
					item.setExpanded(true);
				}
			}
			m_GroupInfos.add(item);
		}
		
	}
	
	/**
	 * Single selection: clears every visible row's check, then checks the row at position; an
	 * out-of-range position changes nothing.
	 */
	public void setChecked(int position)
	{
		if(position < 0 || position >= m_UiGroupInfos.size())
			return;
		for(int i = 0; i<m_UiGroupInfos.size(); i++)
		{
			m_UiGroupInfos.get(i).setChecked(false);
		}
		
		m_UiGroupInfos.get(position).setChecked(true);
	}
	
	public void clearChecked()
	{
		for(int i = 0; i<m_UiGroupInfos.size(); i++)
		{
			m_UiGroupInfos.get(i).setChecked(false);
		}
		//expand the first
		for(int j = 0; j<m_UiGroupInfos.size(); j++)
		{
			// The size is re-read on each pass because collapsing a row removes its visible
			// children from the list.
			if(j == 0)
				SetItemExpandState(j, true);
			else
				SetItemExpandState(j, false);
		}
	}
	
	public boolean is_group_expand(String id)
	{
		all_group_item parent_item = GroupListMap.get(id);
		if(parent_item==null)
		{
			return false;
		}
		return parent_item.isExpanded();
	}
	
	/**
	 * Adds a group one level below an existing parent; an unknown parent or an existing id makes
	 * this a no-op. The new row is visible only when the parent is expanded, and it is then
	 * appended at the end of the visible list.
	 */
	public void new_group(String id,String name,String parid)
	{
		all_group_item temp = GroupListMap.get(id);
		if(temp==null)
		{
			all_group_item parent_item = GroupListMap.get(parid);
			if(parent_item!=null)
			{
				int level = parent_item.getLevel();
				level = level+1;
				all_group_item item = new all_group_item(id,name,level,true,false,parid,false);
				item.setExpanded(false);
				GroupListMap.put(id, item);
				if(parent_item.isExpanded())
				{
					m_UiGroupInfos.add(item);
				}
				m_GroupInfos.add(item);
			}
		}
	}
	
	public void rename_group(String groupid,String name)
	{
		all_group_item temp = GroupListMap.get(groupid);
		if(temp!=null)
		{
			temp.name = name;
		}
	}
	
	/**
	 * Returns early when the state already matches. Expanding inserts, right after the row and in
	 * flat-list order, every group whose parent is this row, and sets their level to the row's
	 * level plus one. Collapsing removes the run of following rows with a deeper level and marks
	 * each one collapsed, so a later expand shows direct children only.
	 */
	public void SetItemExpandState(int position, boolean bExpanded)
	{
		if(m_UiGroupInfos.isEmpty())
			return;
		
		all_group_item orgitem = m_UiGroupInfos.get(position);
		if(orgitem==null)
			return;
		if(orgitem.isExpanded() == bExpanded)
			return;
		orgitem.setExpanded(bExpanded);
		if(bExpanded)
		{
			int level = orgitem.getLevel();
			int nextlevel = level + 1;
			int i = position + 1;
			for (all_group_item item : m_GroupInfos) {
				if (item.getParentID().equals(orgitem.getId()))
				{
					item.setLevel(nextlevel);
					m_UiGroupInfos.add(i, item);
					i=i+1;
				}
			}
		}
		else
		{
			ArrayList<all_group_item> temp = new ArrayList<all_group_item>();
			
			for (int i = position+1; i < m_UiGroupInfos.size(); i++)
			{
				if (orgitem.getLevel() < m_UiGroupInfos.get(i).getLevel())
				{
					m_UiGroupInfos.get(i).setExpanded(false);
					temp.add(m_UiGroupInfos.get(i));
				}
				else
				{
					break;
				}
			}
			m_UiGroupInfos.removeAll(temp);
		}
	}
}
