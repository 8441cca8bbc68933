/*
 * Plain strings; firmware_ver and new_firmware_ver can go to StringUtils.compareVersion, which
 * gives -1 if either is null or empty.
 */
package vv.tool.gsonclass;

import java.io.Serializable;

public class item_firmware_info implements Serializable {
	private static final long serialVersionUID = 1L;
	public String model;
	public String firmware_ver;
	public String new_firmware_ver;
	public String firmware_url;
	public String firmware_hash;
}
