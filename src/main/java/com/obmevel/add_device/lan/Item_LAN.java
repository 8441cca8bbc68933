/*
 * A Serializable pair of device id and IP, one LAN list row.
 */
package com.obmevel.add_device.lan;

import java.io.Serializable;

public class Item_LAN implements Serializable{

	private static final long serialVersionUID = 1L;
	public String DevId;
	public String ip;
	
	public Item_LAN(String devid,String strIp) 
	{
		DevId=null;
		ip=null;
		DevId=devid;
		ip=strIp;
	}
}
