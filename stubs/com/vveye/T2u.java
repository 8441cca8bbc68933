/*
 * Stand-in, not the vendor's code: the P2P tunnel. The service is always ready, and a port of a
 * device is mapped to the same port on this machine.
 */
package com.vveye;

public class T2u {
	/** 1 = ready. */
	public static int Status() {
		return 1;
	}

	/** Maps the device's port and returns the local port (> 0). */
	public static int AddPortEx(String uuid, String ip, char port, char flag) {
		return port;
	}
}
