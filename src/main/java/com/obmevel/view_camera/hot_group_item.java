/*
 * Plain holder for a group's id, title and display index, with a TextView attached later through
 * setTextView.
 */
package com.obmevel.view_camera;

import android.widget.TextView;

public class hot_group_item {
	public String m_id;
	public String m_title;
	public int m_index;//显示位置计数
	public TextView m_tv;

	
	public hot_group_item(String id,String title,int index)
	{
		m_id = id;
		m_title = title;
		m_index = index;
		
	}
	
	public void setTextView(TextView tv)
	{
		m_tv = tv;
	}
}
