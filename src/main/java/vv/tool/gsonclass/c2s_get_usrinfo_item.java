/*
 * Three plain public strings, nick, email and mobile, with no logic.
 */
package vv.tool.gsonclass;

import java.io.Serializable;

public class c2s_get_usrinfo_item implements Serializable {
	private static final long serialVersionUID = 1L;
	public String nick;
	public String email;
	public String mobile;
}
