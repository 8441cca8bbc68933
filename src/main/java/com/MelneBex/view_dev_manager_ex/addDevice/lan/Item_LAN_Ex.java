/*
 * Holds one found device's id and IP; it is Serializable so it can travel as an Intent extra.
 */
package com.MelneBex.view_dev_manager_ex.addDevice.lan;

import java.io.Serializable;

public class Item_LAN_Ex implements Serializable {
	private static final long serialVersionUID = 4913224063343329249L;
	
	public String DevId = null;
	public String ip = null;
	
	public Item_LAN_Ex(String devid,String ip) {
		this.DevId = devid;
		this.ip = ip;
	}
}
