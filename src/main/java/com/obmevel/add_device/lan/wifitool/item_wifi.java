/*
 * Plain holder of one network's identifiers, capability string and security fields.
 */
package com.obmevel.add_device.lan.wifitool;

public class item_wifi {
	public String ssid;
	public String bssid;
	public String capabilitie;
	public int secu_mode;
	public int secu_algo;
	public String secu_psk_pass;
}
