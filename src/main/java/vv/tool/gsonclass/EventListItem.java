/*
 * One event's record as plain public fields with no logic; it is Serializable with a fixed
 * serialVersionUID, so it can travel in an Intent extra or Bundle.
 */
package vv.tool.gsonclass;

import java.io.Serializable;

public class EventListItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String event_id;
	public String cam_id;
	public String cam_name;
	public String event_pic_id;
	public String title;
	public String memo;
	public long time;
	public int event_type;
	public boolean readed;
	public int rec_duration;
	public int fisheyetype;
	public fisheye_params_item fisheye_params;
	public int event_important;
	public int sensor_status;
}
