/*
 * Serializable device record: id, name, vendor, model, status, login user and password, and
 * firmware.
 */
package vv.tool.gsonclass;

import java.io.Serializable;

public class js_dev_item implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String vendor;
	public String model;
	public int status;
	public String dev_user;
	public String dev_pass;
	public String firmware;
}
