/*
 * Serializable record of one switch: its sensor id and name, switch name, status, alarm-linkage
 * value, camera channel id and switch channel.
 */
package com.obmevel.view_camera;

import java.io.Serializable;

public class swichItem implements Serializable {

	private static final long serialVersionUID = 8610925041451606991L;
	public String swichSensorId;
	public String swichSensorName;
	public String swichName;
	public int swichStatus;
	public int swichAlarm_linkage;
	public int cam_chl_id;
	public int swichChl;
}
