/*
 * Gson target for the get-netif reply, holding one Netif per reported interface.
 */
package com.MelneBex.view_dev_manager_ex.addDevice.lan.gsonclass;

import java.util.ArrayList;

public class c2d_get_netif_settings {
    public ArrayList<Netif> netifs;
}
