/*
 * Hides a dialog automatically once a time limit passes. ShowDialog starts a java.util.Timer that,
 * after m_Timeout ms (5000 by default), posts to m_TimerHandler. The handler dismisses m_Dialog
 * and tears the timer down on the thread that built this object. Subclasses must set m_Dialog
 * before ShowDialog or HideDialog are called.
 */
package com.obmevel.add_device;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class CDlgTimer 
{
	protected Context m_Context;
	protected View m_View;
	protected int m_Timeout;
	
	private Timer m_Timer = null;
	private CTask m_TimerTask = null;
	protected Dialog m_Dialog = null;
	
	/**
	 * 构造函数.
	 * @param context 上下文
	*/ 
	CDlgTimer(Context context)
	{
		m_Context = context;
		m_Timeout = 5 * 1000;
	}
	CDlgTimer(Context context, int nTimeout)
	{
		m_Context = context;
		m_Timeout = nTimeout;
	}
	    
	/**
	 * 启动计时器.
	*/	
	protected void StartCtrlTimer()
	{
		// Stopping first leaves at most one pending task, so calling show twice restarts the
		// countdown.
		StopCtrlTimer();
		
		m_Timer = new Timer();
		m_TimerTask = new CTask();
	    m_Timer.schedule(m_TimerTask, m_Timeout);
	}
	
	/**
	 * 停止计时器.
	*/	
	protected void StopCtrlTimer()
	{
		if(m_Timer != null)
		{
			m_TimerTask.cancel();	
			m_TimerTask = null;
			
			m_Timer.cancel();
			m_Timer.purge();
			m_Timer = null;
		}
	}
	
	/**
	 * 重启计时器.
	*/
	protected void ResetCtrlTimer()
	{
		StopCtrlTimer();
		StartCtrlTimer();
	}
	
	/**
	 * 显示对话框.
	*/
	protected void ShowDialog() 
	{
		StartCtrlTimer();
	    m_Dialog.show();
	}
	
	
	/**
	 * 隐藏对话框.
	*/
	protected void HideDialog()
	{
		m_Dialog.dismiss();
	}
		
	/**
	 * The timer task runs on the Timer's own thread, so it only posts here; the dismiss happens on
	 * the thread this handler was created on.
	 */
	protected Handler m_TimerHandler = new Handler() 
	{
   	 @Override
   	 public void handleMessage(Message msg) 
   	 {
   		 HideDialog();
   	     super.handleMessage(msg);
   	     StopCtrlTimer();
		 }
  	};

	private class CTask extends TimerTask
	{
		@Override
		public void run()
		{
		    m_TimerHandler.sendEmptyMessage(0);
		}
	}
}
