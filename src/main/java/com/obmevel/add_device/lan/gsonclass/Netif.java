/*
 * Holds one network interface's settings. dev_id, dns1, dns2 and both PSK strings start empty; the
 * other strings start null.
 */
package com.obmevel.add_device.lan.gsonclass;

public class Netif {
    public int net_type;
    public int secu_mode;
    public int secu_algo;


    public int dns_dhcp;

    public String dev_id = "";
    public String ip;
    public String mask;
    public String gate;
    public String dns1 = "";
    public String dns2 = "";
    public String ssid;
    public String token;

    public int mode;

    public String secu_psk_pass = "";
    public String secu_psk_key = "";


}
