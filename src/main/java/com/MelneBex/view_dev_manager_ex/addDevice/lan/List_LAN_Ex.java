/*
 * Process-wide singleton that keeps found LAN devices in insertion order; the adapter reads the
 * count and items by position.
 */
package com.MelneBex.view_dev_manager_ex.addDevice.lan;

import java.util.ArrayList;

public class List_LAN_Ex {
	private static List_LAN_Ex m_ll = null;
	
	private List_LAN_Ex() {}
	
	/**
	 * Synchronized so concurrent first calls build a single instance; the list methods themselves
	 * are not synchronized.
	 */
	public static synchronized List_LAN_Ex getInstance() {
		if(m_ll == null)
			m_ll = new List_LAN_Ex();
		return m_ll;
	}
	
	private ArrayList<Item_LAN_Ex> MyList = new ArrayList<Item_LAN_Ex>();
	
	public void clearList() {
		if (MyList!=null && MyList.size() > 0) {
			MyList.clear();
		}
	}
	
	public int getCount() {
		if (MyList!=null && MyList.size() > 0) {
			return MyList.size();
		}
		return 0;
	}
	
	public void addItem(Item_LAN_Ex it) {
		if(MyList!=null)
			MyList.add(it);
	}
	
	public Item_LAN_Ex getItem(int posation) {
		// Positions outside 0..size-1 give null, e.g. position 3 in a three-item list.
		if(posation<0 || posation>=MyList.size()) {
			return null;
		}
		return MyList.get(posation);
	}
}
