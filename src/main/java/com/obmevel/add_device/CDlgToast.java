/*
 * Shows a toast-like message in the dlg_toast layout, inside a dialog with style_dlg_hint that
 * also closes when the user touches outside it. ShowDialog(text) sets the label and then starts
 * the inherited 5-second auto-hide timer.
 */
package com.obmevel.add_device;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.obmevel.p2ponvif_professional.R;

public class CDlgToast extends CDlgTimer 
{
	TextView m_LblMessage = null;  //定义消息显示提示框
	
	//实例化一个CDlgToast类对象.
	public CDlgToast(Context context) 
	{
		super(context);
		
		m_View = LayoutInflater.from(context).inflate(R.layout.dlg_toast, null);
		m_LblMessage = (TextView)m_View.findViewById(R.id.lbl_message);

		m_Dialog = new Dialog(context, R.style.style_dlg_hint);
	    m_Dialog.setContentView(m_View);
	    m_Dialog.setCanceledOnTouchOutside(true);
	}
	/**
	 * 显示消息提示框.
	 * @param strMessage 消息文本
	*/ 
	public void ShowDialog(String strMessage)
	{
		m_LblMessage.setText(strMessage);
		// The base ShowDialog starts the hide timer and then shows the dialog.
		super.ShowDialog();
	}
}
