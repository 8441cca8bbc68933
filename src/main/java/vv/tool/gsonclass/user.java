/*
 * Serializable pair of a user name and a group id.
 */
package vv.tool.gsonclass;

import java.io.Serializable;

public class user implements Serializable {
	private static final long serialVersionUID = 1L;
	public String user;
	public String group_id;
}
