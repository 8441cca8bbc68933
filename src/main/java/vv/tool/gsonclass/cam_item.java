/*
 * One camera entry of plain public fields, which group_item collects in its cams list; the streams
 * list nests stream_item entries, and the class holds no logic.
 */
package vv.tool.gsonclass;

import java.io.Serializable;
import java.util.ArrayList;

public class cam_item implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public int type;
	public String devid;
	public int chlid;
	public String pic_sn;
	public String dev_user;
	public String dev_pass;
	public ArrayList<stream_item> streams;
	public boolean shared;
	public int state;
	public int alert_status;
	public int ptz;
	public int voicetalk_type;
	public int play_type;
	public int private_status;
	public int alert_event;
	public int fisheyetype;
}
