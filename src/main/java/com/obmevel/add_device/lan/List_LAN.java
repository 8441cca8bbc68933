/*
 * A single process-wide list of found LAN devices, kept in the order they were added. getItem
 * returns null for an out-of-range position instead of throwing. Only getInstance is synchronized.
 */
package com.obmevel.add_device.lan;

import java.util.ArrayList;

public class List_LAN {
	private static List_LAN m_ll;
	private ArrayList<Item_LAN> MyList = new ArrayList<Item_LAN>();
	private List_LAN(){
		
	}
	public static synchronized List_LAN getInstance(){
		if(m_ll == null){
			m_ll =new List_LAN();
		}
		return m_ll;
	}
	public void clearList(){
		if(MyList != null && MyList.size() > 0){
			MyList.clear();
		}
	}
	
	public int getCount(){
		return MyList != null && MyList.size() > 0 ? MyList.size() : 0;
	}
	public void addItem(Item_LAN it){
		if(MyList != null){
			MyList.add(it);
		}
	}
	public  Item_LAN  getItem(int posation){
		return  posation >= 0 &&  posation < MyList.size() ?  MyList.get(posation) :  null;
	}

}
