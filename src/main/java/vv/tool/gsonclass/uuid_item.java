package vv.tool.gsonclass;

import java.io.Serializable;

/**
 * Serializable pair of a uuid and a p2pass string.
 */
public class uuid_item implements Serializable {
	private static final long serialVersionUID = 1L;
	public String uuid;
	public String p2pass;
}
