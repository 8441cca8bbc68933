/*
 * A tree node: its cams list holds cameras, and its groups list holds child group_item nodes.
 */
package vv.tool.gsonclass;

import java.io.Serializable;
import java.util.ArrayList;

public class group_item implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public int type;
	public boolean shared;
	public ArrayList<cam_item> cams;
	public ArrayList<group_item> groups;
}
