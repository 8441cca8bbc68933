package com.obmevel.add_device.lan.setview;

import com.obmevel.add_device.lan.gsonclass.Netif;

import java.util.HashMap;

/**
 * The network interfaces a device reported, by net_type (1/2 wired, 3/4 wireless). One shared
 * instance, filled from the get-netif reply and emptied when the screen stops.
 */
public class Netif_Array {

	private static Netif_Array instance = null;
	private HashMap<Integer, Netif> map = new HashMap<Integer, Netif>();

	public static synchronized Netif_Array getInstance() {
		if (instance == null) {
			instance = new Netif_Array();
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
