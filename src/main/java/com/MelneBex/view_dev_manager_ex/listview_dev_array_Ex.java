/*
 * Keeps an in-memory list of device rows and offers add, clear, delete and field updates, each
 * matching rows by device id. Null entries in the list are skipped by every lookup.
 */
package com.MelneBex.view_dev_manager_ex;

import com.obmevel.view_dev_manager.lv_dev_item;

import java.util.ArrayList;
import java.util.Iterator;

public class listview_dev_array_Ex {
	
	public ArrayList<lv_dev_item> m_List = new ArrayList<lv_dev_item>();

	public listview_dev_array_Ex() {
		m_List.clear();
	}

	public void clear() {
		m_List.clear();
	}
	
	
	public int getCount() {
		return m_List.size();
	}

	/**
	 * The eighth constructor argument is always passed as null here.
	 */
	public void addItem(String id, String name, String factory, String type, int state, String user, String pass) {
		lv_dev_item item = new lv_dev_item(id, name, factory, type, state, user, pass, null);
		m_List.add(item);
	}

	/**
	 * Removes only the first row whose id matches. The break right after the removal is required,
	 * because removing through the list rather than the iterator would make the next call to
	 * it.next() throw ConcurrentModificationException.
	 */
	public void deleteItem(String id) {
		Iterator<lv_dev_item> it = m_List.iterator();
		while (it.hasNext()) {
			lv_dev_item cur_dev_item = it.next();
			if (cur_dev_item != null) {
				if (cur_dev_item.m_devid.equals(id)) {
					m_List.remove(cur_dev_item);
					break;
				}
			}
		}
	}
	
	/**
	 * Unlike rename and password reset, this does not stop at the first match, so every row with
	 * the id gets the new state.
	 */
	public void StateChanged(String id,int state) {
		for(lv_dev_item cur_dev_item : m_List) {
			if (cur_dev_item != null) {
				if (cur_dev_item.m_devid.equals(id)) {
					cur_dev_item.m_state = state;
				}
			}
		}
	}
	
	/**
	 * Updates only the first row with a matching id.
	 */
	public void renameItem(String  id,String name) {
		for(lv_dev_item cur_dev_item : m_List) {
			if (cur_dev_item != null) {
				if (cur_dev_item.m_devid.equals(id)) {
					cur_dev_item.m_name = name;
					break;
				}
			}
		}
	}
	
	public void resetPassItem(String  id,String dev_pass) {
		for(lv_dev_item cur_dev_item : m_List) {
			if (cur_dev_item != null) {
				if (cur_dev_item.m_devid.equals(id)) {
					cur_dev_item.m_dev_pass = dev_pass;
					break;
				}
			}
		}
	}
	
	
}
