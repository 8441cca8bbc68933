/*
 * Thin wrapper around a public ArrayList of lv_dev_item: it appends entries built from field
 * values, clears them, and removes the first entry with a given device id.
 */
package com.obmevel.view_dev_manager;

import java.util.ArrayList;
import java.util.Iterator;

public class listview_dev_array {
	public ArrayList<lv_dev_item> m_List = null;

	public listview_dev_array() {
		m_List = new ArrayList<lv_dev_item>();
		m_List.clear();
	}

	public void clear() {
		m_List.clear();
	}

	public int getCount() {
		return m_List.size();
	}

	public void addItem(String id, String name, String factory, String type,
			int state, String user, String pass, String firmware) {
		lv_dev_item item = new lv_dev_item(id, name, factory, type, state, user,
				pass, firmware);

		m_List.add(item);
	}
	
	public void deleteItem(String id) {
		lv_dev_item cur_dev_item = null;
		Iterator<lv_dev_item> it = m_List.iterator();
		while (it.hasNext()) {
			cur_dev_item = it.next();
			if (cur_dev_item != null) {
				if (cur_dev_item.m_devid.equals(id)) {
					// The loop breaks right after the remove, so the iterator is not advanced over
					// the changed list.
					m_List.remove(cur_dev_item);
					break;
				}
			}
		}
	}

}
