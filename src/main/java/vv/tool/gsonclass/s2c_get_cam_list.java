/*
 * Serializable reply holding a short sn, an id, a shared flag, and lists of cam_item and
 * group_item entries.
 */
package vv.tool.gsonclass;

import java.io.Serializable;
import java.util.ArrayList;

public class s2c_get_cam_list implements Serializable {
	private static final long serialVersionUID = 1L;
	public short sn;
	public String id;
	public boolean shared;
	public ArrayList<cam_item> cams;
	public ArrayList<group_item> groups;
}
