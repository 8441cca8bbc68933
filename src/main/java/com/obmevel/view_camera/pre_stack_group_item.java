/*
 * Holds one group's id and title, the element type get_inherit returns.
 */
package com.obmevel.view_camera;

public class pre_stack_group_item {
	public String m_id;
	public String m_title;

	public pre_stack_group_item(String id, String title) {
		m_id = id;
		m_title = title;
	}
}
