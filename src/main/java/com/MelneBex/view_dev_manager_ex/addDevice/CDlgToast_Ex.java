/*
 * Shows a message in a dialog built from the dlg_toast layout, which hides itself after the
 * inherited 5000 ms timeout or when touched outside. ShowDialog(String) sets the label text and
 * then calls the timed ShowDialog of CDlgTimer_Ex.
 */
package com.MelneBex.view_dev_manager_ex.addDevice;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.obmevel.p2ponvif_professional.R;

public class CDlgToast_Ex extends CDlgTimer_Ex {
    TextView m_LblMessage = null;

    public CDlgToast_Ex(Context context)
    {
        super(context);

        // The view, label and dialog must be set here, because the parent's ShowDialog and
        // HideDialog use m_Dialog.
        m_View = LayoutInflater.from(context).inflate(R.layout.dlg_toast, null);
        m_LblMessage = (TextView)m_View.findViewById(R.id.lbl_message);
        m_Dialog = new Dialog(context, R.style.style_dlg_hint);
        m_Dialog.setContentView(m_View);
        m_Dialog.setCanceledOnTouchOutside(true);
    }

    public void ShowDialog(String strMessage)
    {
        m_LblMessage.setText(strMessage);
        super.ShowDialog();
    }
}
