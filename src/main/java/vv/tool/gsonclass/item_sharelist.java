/*
 * Serializable class with no data fields, only its serialVersionUID.
 */
package vv.tool.gsonclass;

import java.io.Serializable;

public class item_sharelist implements Serializable {
	private static final long serialVersionUID = 1L;
}
