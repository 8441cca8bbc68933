/*
 * A plain pair of strings, cam_id and dev_id, with no logic.
 */
package vv.tool.gsonclass;

import java.io.Serializable;

public class item_cams implements Serializable {
	private static final long serialVersionUID = 1L;
	public String cam_id;
	public String dev_id;
}
