package com.MelneBex.view_dev_manager_ex.addDevice.lan.setview;

import com.MelneBex.view_dev_manager_ex.addDevice.lan.gsonclass.Netif;

import java.util.HashMap;

/**
 * Netif_Array for the local mode, over this tree's own Netif class: the interfaces a device
 * reported, by net_type. One shared instance.
 */
public class Netif_Array_Ex {

	private static Netif_Array_Ex instance = null;
	private HashMap<Integer, Netif> map = new HashMap<Integer, Netif>();

	public static synchronized Netif_Array_Ex getInstance() {
		if (instance == null) {
			instance = new Netif_Array_Ex();
		}
		return instance;
	}

	public void addValue(int netType, Netif netif) {
		map.put(netType, netif);
	}

	/** null when the device reported no interface of that type. */
	public Netif getValue(int netType) {
		return map.get(netType);
	}

	public void clearMap() {
		map.clear();
	}
}
