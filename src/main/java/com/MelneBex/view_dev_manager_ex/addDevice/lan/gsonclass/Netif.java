/*
 * Gson model of one network interface reported by the device: DNS and DHCP settings, Wi-Fi SSID
 * and security, static address fields and device id. Fields with an initializer default to an
 * empty string when the JSON omits them.
 */
package com.MelneBex.view_dev_manager_ex.addDevice.lan.gsonclass;

public class Netif {
    public int dns_dhcp;
    public String dns1 = "";
    public String dns2 = "";
    public String token;
    public String ssid;
    public int net_type;
    public int secu_mode;
    public int secu_algo;
    public String secu_psk_key = "";
    public String secu_psk_pass;
    public String ip;
    public String mask;
    public String gate;
    public int mode;
    public String dev_id = "";
}
