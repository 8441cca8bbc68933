/*
 * Holds a group id, title and position index; the constructor leaves the TextView null until
 * setTextView attaches one.
 */
package com.obmevel.view_camera;

import android.widget.TextView;

public class stack_group_item {
	public String m_title;
	public String m_id;
	public int m_index;
	public TextView m_tv;

	public stack_group_item(String id, String title, int index) {
		m_id = id;
		m_title = title;
		m_index = index;
	}

	public void setTextView(TextView tv) {
		m_tv = tv;
	}
}
