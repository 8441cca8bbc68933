/*
 * Shows the result of a bind attempt. The page starts in the waiting state and switches to success
 * or failure when the static add3_handler receives message 1000, 1001 or 1002, with the detail
 * code in arg1. On success, a timer waits 2 seconds and then posts 0 to both
 * Activity_Set_Network.handler_set_network and AddDeviceActivity.addDev_handler. Each new instance
 * replaces add3_handler, so messages reach only the page built most recently.
 */
package com.obmevel.add_device.lan.setview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevel.add_device.AddDeviceActivity;
import com.obmevel.p2ponvif_professional.R;

import java.util.Timer;
import java.util.TimerTask;

public class view_setResule {

	private Context myContext = null;
	private View m_view = null;

	/**
	 * Static, so senders elsewhere can reach the page without holding a reference to it; it stays
	 * null until the first page is built.
	 */
	public static Handler add3_handler = null;

	private Button view_add3_back = null;
	private Button view_add3_btn = null;
	private TextView view_add3_text = null;
	private RelativeLayout view_add3_rl_fail = null;
	private RelativeLayout view_add3_rl_wait = null;
	private RelativeLayout view_add3_rl_ok = null;
	private TextView view_add3_tv_title = null;

	/**
	 * Hold the timer and task from the latest success message; a second 1001 overwrites them, but
	 * the earlier timer still fires.
	 */
	Timer timer = null;
	TimerTask task = null;

	public view_setResule(Context context) {
		this.myContext = context;
		m_view = LayoutInflater.from(myContext).inflate(R.layout.view_add3,
				null);
		view_add3_back = (Button) m_view.findViewById(R.id.view_add3_back);
		view_add3_back.setOnClickListener(BtnBackClick);
		view_add3_btn = (Button) m_view.findViewById(R.id.view_add3_btn);
		view_add3_btn.setOnClickListener(BtnBackClick);
		view_add3_text = (TextView) m_view.findViewById(R.id.view_add3_text);
		view_add3_rl_wait = (RelativeLayout) m_view
				.findViewById(R.id.view_add3_rl_wait);
		view_add3_rl_fail = (RelativeLayout) m_view
				.findViewById(R.id.view_add3_rl_fail);
		view_add3_rl_ok = (RelativeLayout) m_view
				.findViewById(R.id.view_add3_rl_ok);
		view_add3_tv_title = (TextView) m_view
				.findViewById(R.id.view_add3_tv_title);
		view_add3_3 = (TextView) m_view.findViewById(R.id.view_add3_3);
		// This text is hidden when the page is built, and no method here shows it.
		view_add3_3.setVisibility(View.GONE);
		// Waiting is the starting state, until a handler message arrives.
		showWait();

		// The no-argument Handler is bound to the looper of the thread running this constructor,
		// which is where the views are changed.
		add3_handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// 创建绑定失败
				case 1000:
					showFail();
					showFailMessage(msg.arg1);

					break;
				// 创建绑定成功
				case 1001:
					showOk();

					// Kept in a final local so the task can cancel its own timer once it has run,
					// ending that timer's thread; the field alone could be replaced before the
					// task runs.
					final Timer bindTimer = new Timer();
					timer = bindTimer;
					task = new TimerTask() {

						@Override
						public void run() {
							bindTimer.cancel();
							Activity_Set_Network.handler_set_network
									.sendEmptyMessage(0);
							AddDeviceActivity.addDev_handler
									.sendEmptyMessage(0);
						}
					};
					timer.schedule(task, 2000);
					break;
				// 连接失败
				case 1002:
					showFail();

					showConnectMessage(msg.arg1);

					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 显示当前错误信息
	 * 
	 * @param result
	 *            失败类型
	 */
	private void showConnectMessage(int result) {
		// Only 0, -1 and -2 have messages here; any other result leaves the earlier text
		// unchanged.
		if (result == 0) {
			view_add3_text.setText(myContext.getResources().getString(R.string.content_info0));
		} else if (result == -1) {
			view_add3_text.setText(myContext.getResources().getString(R.string.content_info_minus1));
		} else if (result == -2) {
			view_add3_text.setText(myContext.getResources().getString(R.string.content_info_minus2));
		}
	}

	/**
	 * 显示当前错误信息
	 * 
	 * @param strInfo
	 *            错误码
	 */
	private void showFailMessage(int strInfo) {
		// The default is the add_info_three prefix plus the raw code, e.g. 999 shows that prefix
		// followed by "999". Each listed code replaces the whole text with its own string instead.
		String result = myContext.getResources().getString(R.string.add_info_three) + strInfo;
		if (strInfo == 203) {
			result = myContext.getResources().getString(R.string.add_info_203);
		} else if (strInfo == 404) {
			result = myContext.getResources().getString(R.string.add_info_404);
		} else if (strInfo == 407) {
			result = myContext.getResources().getString(R.string.add_info_407);
		} else if (strInfo == 410) {
			result = myContext.getResources().getString(R.string.add_info_410);
		} else if (strInfo == 413) {
			result = myContext.getResources().getString(R.string.add_info_413);
		} else if (strInfo == 414) {
			result = myContext.getResources().getString(R.string.add_info_414);
		} else if (strInfo == 500) {
			result = myContext.getResources().getString(R.string.add_info_500);
		} else if (strInfo == 501) {
			result = myContext.getResources().getString(R.string.add_info_501);
		} else if (strInfo == 502) {
			result = myContext.getResources().getString(R.string.add_info_502);
		} else if (strInfo == -1) {
			result = myContext.getResources().getString(R.string.add_info_minus1);
		} else if (strInfo == -2) {
			result = myContext.getResources().getString(R.string.add_info_minus2);
		} else if (strInfo == -3) {
			result = myContext.getResources().getString(R.string.add_info_minus3);
		} else if (strInfo == -4) {
			result = myContext.getResources().getString(R.string.add_info_minus4);
		} else if (strInfo == -5) {
			result = myContext.getResources().getString(R.string.add_info_minus5);
		} else if (strInfo == -6) {
			result = myContext.getResources().getString(R.string.add_info_minus6);
		} else if (strInfo == -7) {
			result = myContext.getResources().getString(R.string.add_info_minus7);
		}

		view_add3_text.setText(result);

	}

	private void showWait() {
		view_add3_tv_title.setText(myContext.getResources().getString(R.string.add_dev_now));
		view_add3_rl_fail.setVisibility(View.GONE);
		view_add3_rl_wait.setVisibility(View.VISIBLE);
		view_add3_rl_ok.setVisibility(View.GONE);
	}

	private void showFail() {
		view_add3_tv_title.setText(myContext.getResources().getString(R.string.bound_fail));

		view_add3_rl_ok.setVisibility(View.GONE);
		view_add3_rl_fail.setVisibility(View.VISIBLE);
		view_add3_rl_wait.setVisibility(View.GONE);
	}

	private void showOk() {
		view_add3_tv_title.setText(myContext.getResources().getString(R.string.bound_ok));
		view_add3_rl_fail.setVisibility(View.GONE);
		view_add3_rl_wait.setVisibility(View.GONE);
		view_add3_rl_ok.setVisibility(View.VISIBLE);
	}

	public View getView() {
		return m_view;
	}

	private TextView view_add3_3;
	/**
	 * Both the back button and the result button use this, and each just posts 0 to the
	 * set-network handler.
	 */
	View.OnClickListener BtnBackClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Activity_Set_Network.handler_set_network.sendEmptyMessage(0);
		}
	};
}
