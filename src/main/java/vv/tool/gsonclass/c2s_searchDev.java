/*
 * A list of Dev entries, each pairing a dev_id string with an ip string; both classes are
 * Serializable.
 */
package vv.tool.gsonclass;

import java.io.Serializable;
import java.util.ArrayList;

public class c2s_searchDev implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<Dev> devices;

	public static class Dev implements Serializable {
		private static final long serialVersionUID = 1L;
		public String dev_id;
		public String ip;
	}
}
