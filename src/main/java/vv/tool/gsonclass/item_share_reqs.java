/*
 * Serializable record of a share request: id, camera id and name, sender and their nick, memo.
 */
package vv.tool.gsonclass;

import java.io.Serializable;

public class item_share_reqs implements Serializable {
	private static final long serialVersionUID = 1L;
	public String reqid;
	public String cam_id;
	public String cam_name;
	public String from_user;
	public String from_nick;
	public String memo;
}
