package com.obmevel.tool;

public class StaticConstant {
	/** Request code of SetApActivity, started from AddDeviceActivity2 (which uses 0 and 1 too). */
	public static final int ACTIVITY_ADD_TO_SETAP = 2;
	/** Netif net_type of a wireless interface, manual and DHCP (1 and 2 are the wired ones). */
	public static final int WIRELESSIP = 3;
	public static final int WIRELESSDHCP = 4;
}
