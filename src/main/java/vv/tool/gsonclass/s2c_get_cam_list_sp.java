/*
 * Serializable reply with a short sn and a list of cam_item entries.
 */
package vv.tool.gsonclass;

import java.io.Serializable;
import java.util.ArrayList;

public class s2c_get_cam_list_sp implements Serializable {
	private static final long serialVersionUID = 1L;
	public short sn;
	public ArrayList<cam_item> cams;
}
