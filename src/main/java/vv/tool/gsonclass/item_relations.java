/*
 * Serializable record of a user, a memo and an integer status.
 */
package vv.tool.gsonclass;

import java.io.Serializable;

public class item_relations implements Serializable {
	private static final long serialVersionUID = 1L;
	public String user;
	public String memo;
	public int status;
}
