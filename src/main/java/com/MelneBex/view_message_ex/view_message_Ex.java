/*
 * Inflates the view_message layout on each construction and returns it through getView.
 */
package com.MelneBex.view_message_ex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obmevel.p2ponvif_professional.R;

public class view_message_Ex 
{
	private Context m_Context=null;
	/**
	 * Static, so every instance shares it and the most recent constructor call decides what
	 * getView returns.
	 */
	private static View m_View=null;

	private TextView message_tv=null;
	public view_message_Ex(Context c)
	{
		m_Context=c;
		m_View=LayoutInflater.from(m_Context).inflate(R.layout.view_message, null);
	}
	
	public View getView()
	{
		return m_View;
	}
}
