/*
 * Holds a list of Netif entries for interface settings.
 */
package com.obmevel.add_device.lan.gsonclass;

import java.util.ArrayList;

public class c2d_get_netif_settings {

    public ArrayList<Netif> netifs;
}
