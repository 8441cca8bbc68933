/*
 * Serializable wrapper around a list of js_dev_item device records, under devs.
 */
package vv.tool.gsonclass;

import java.io.Serializable;
import java.util.ArrayList;

public class s2c_get_dev_list implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<js_dev_item> devs;
}
