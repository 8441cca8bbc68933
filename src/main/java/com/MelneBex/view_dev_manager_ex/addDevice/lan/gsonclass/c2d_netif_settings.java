/*
 * Public-field holder for one interface's settings: token, device id, type, Wi-Fi SSID and
 * security, mode, address, gateway, mask and one DNS entry.
 */
package com.MelneBex.view_dev_manager_ex.addDevice.lan.gsonclass;

public class c2d_netif_settings {
    public String token;
    public String dev_id;
    public int net_type;
    public String ssid;
    public int secu_mode;
    public int secu_algo;
    public String secu_psk_pass;
    public int mode;
    public String ip;
    public int dns_dhcp;
    public String dns1;
    public String gate;
    public String mask;
}
