/*
 * Serializable holder with the same network fields as item_wifi, plus a separate wifi_pass string.
 */
package com.obmevel.add_device.lan.wifitool;

import java.io.Serializable;

public class wifiInfo implements Serializable{
	
	public String ssid;
	public String bssid;
	public String capabilitie;
	public int secu_mode;
	public int secu_algo;
	public String secu_psk_pass;
	
	public String wifi_pass;
	
}
