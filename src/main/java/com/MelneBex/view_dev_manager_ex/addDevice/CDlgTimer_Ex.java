/*
 * Hides a dialog automatically after a timeout in milliseconds, 5000 unless another value is
 * given. ShowDialog starts a one-shot Timer whose task posts to m_TimerHandler, and that handler
 * hides the dialog on the handler's thread and stops the timer. Subclasses set m_View and m_Dialog
 * before ShowDialog is called.
 */
package com.MelneBex.view_dev_manager_ex.addDevice;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class CDlgTimer_Ex {
    // 控制时间变量
    private Timer m_Timer = null;
    private CTask m_TimerTask = null;
    protected View m_View;
    protected Dialog m_Dialog = null;
    protected Context m_Context;
    protected int m_Timeout;
    CDlgTimer_Ex(Context context)
    {
        m_Context = context;
        m_Timeout = 5000;
    }

    CDlgTimer_Ex(Context context, int timeout)
    {
        m_Context = context;
        m_Timeout = timeout;
    }

    // 启动时间控制函数
    protected void StartCtrlTimer()
    {
        // Stopping first leaves at most one pending task, so a restart counts from now.
        StopCtrlTimer();
        m_Timer = new Timer();
        m_TimerTask = new CTask();
        m_Timer.schedule(m_TimerTask, m_Timeout);
    }

    // 停止时间控制函数
    protected void StopCtrlTimer()
    {
        // A null m_Timer means nothing is pending; otherwise the task and the timer are both
        // cancelled and cleared.
        if (m_Timer != null)
        {
            m_TimerTask.cancel();
            m_TimerTask = null;
            m_Timer.cancel();
            m_Timer.purge();
            m_Timer = null;
        }
    }

    // 重新设置时间控制函数
    protected void ResetCtrlTimer()
    {
        StopCtrlTimer();
        StartCtrlTimer();
    }

    protected void ShowDialog()
    {
        StartCtrlTimer();
        m_Dialog.show();
    }

    protected void HideDialog()
    {
        m_Dialog.dismiss();
    }

    private class CTask extends TimerTask
    {
        public void run()
        {
            m_TimerHandler.sendEmptyMessage(0);
        }
    }
    /**
     * Handler() binds to the looper of the thread that creates this object, so the dismissal runs
     * there rather than on the Timer thread.
     */
    protected Handler m_TimerHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {

            HideDialog();
            super.handleMessage(msg);
            StopCtrlTimer();
        }
    };
}
