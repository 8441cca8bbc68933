/*
 * Serializable record of one sensor: ids, name, channel, alarm and status values, preset, type,
 * and its sub-channel list with a separate count; lowPower and ifNew start at 0.
 */
package com.obmevel.view_camera;

import java.io.Serializable;
import java.util.ArrayList;

import vv.tool.gsonclass.item_sub_chls;

public class sensorItem implements Serializable {

	private static final long serialVersionUID = 6610925041451606991L;

	public int index;
	public String sensorId;
	public String sensorName;
	public int chlId;
	public int isAlarm;
	public int status;
	public int preset;
	public int sensorType;
	public ArrayList<item_sub_chls> sub_chls;
	public int sub_chl_count;
	public int lowPower = 0;
	public int ifNew = 0;
}
