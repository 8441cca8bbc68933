/*
 * Public-field record describing one Wi-Fi network and its security settings.
 */
package com.MelneBex.view_dev_manager_ex.addDevice.lan.wifitool;

public class item_wifi_Ex
{
	public String ssid;
	public String bssid;
	public int secu_mode;
	public int secu_algo;
	public String capabilitie;
	public String secu_psk_pass;
}
