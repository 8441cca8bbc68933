/*
 * Inflates the view_mycamera layout once per construction and returns it through getView.
 */
package com.obmevel.view_dev_manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.obmevel.p2ponvif_professional.R;

public class view_dev_list {
	/**
	 * Static, so a new instance replaces the view returned by any earlier one.
	 */
	private static View m_View = null;
	private Context m_Context = null;

	public view_dev_list(Context context) {
		m_Context = context;
		m_View = LayoutInflater.from(m_Context).inflate(R.layout.view_mycamera,
				null);
	}

	public View getView() {
		return m_View;
	}
}
