/*
 * Network settings for one device, using most of Netif's fields. It has no default values, so any
 * string left unset stays null.
 */
package com.obmevel.add_device.lan.gsonclass;

public class c2d_netif_settings {

    public String dev_id;
    public int net_type;

    public String ip;
    public String mask;
    public String gate;
    public int mode;
    public String ssid;
    public int secu_mode;

    public int secu_algo;
    public String secu_psk_pass;
    public String token;
    public String dns1;
    public int dns_dhcp;
}
