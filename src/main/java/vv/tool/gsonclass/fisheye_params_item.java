/*
 * Four float fields and no logic; EventListItem holds one as fisheye_params.
 */
package vv.tool.gsonclass;

import java.io.Serializable;

public class fisheye_params_item implements Serializable {
	private static final long serialVersionUID = 1L;
	public float l;
	public float r;
	public float t;
	public float b;
}
