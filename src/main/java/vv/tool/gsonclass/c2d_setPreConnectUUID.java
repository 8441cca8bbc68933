/*
 * Holds a list of uuid_item entries and nothing else, with no logic.
 */
package vv.tool.gsonclass;

import java.io.Serializable;
import java.util.ArrayList;

public class c2d_setPreConnectUUID implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<uuid_item> uuids;
}
