/*
 * Shows the result page of the add-device flow, switching between a waiting, a failure and a
 * success panel. Other code reports the outcome through the static add3_handler. Message 1000
 * shows a failure with a code and 1002 a connection failure with a state. Message 1001 shows
 * success, and a one-shot timer then posts 4000 to AddDeviceActivity.addDev_handler two seconds
 * later. The page starts in the waiting state and goes back to it whenever either button posts
 * 2000 to that handler.
 */
package com.obmevel.add_device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevel.p2ponvif_professional.R;

import java.util.Timer;
import java.util.TimerTask;

public class view_add3 {
	private Context myContext = null;
	private View m_view = null;
	private Button view_add3_back = null;
	private Button view_add3_btn = null;
	private TextView view_add3_text = null;
	private RelativeLayout view_add3_rl_fail = null;
	private RelativeLayout view_add3_rl_wait = null;
	private RelativeLayout view_add3_rl_ok = null;
	private TextView view_add3_tv_title = null;
	
	/**
	 * Recreated on each success message; the task cancels its own timer after firing once.
	 */
	Timer timer = null;
	TimerTask task = null;
	
	public view_add3(Context mContext){
		myContext = mContext;
		m_view = LayoutInflater.from(myContext).inflate(R.layout.view_add3, null);
		view_add3_back = (Button) m_view.findViewById(R.id.view_add3_back);
		view_add3_back.setOnClickListener(BtnBackClick);
		view_add3_btn = (Button) m_view.findViewById(R.id.view_add3_btn);
		view_add3_btn.setOnClickListener(BtnBackClick);
		view_add3_text = (TextView) m_view.findViewById(R.id.view_add3_text);
		view_add3_rl_wait = (RelativeLayout) m_view.findViewById(R.id.view_add3_rl_wait);
		view_add3_rl_fail = (RelativeLayout) m_view.findViewById(R.id.view_add3_rl_fail);
		view_add3_rl_ok = (RelativeLayout) m_view.findViewById(R.id.view_add3_rl_ok);
		view_add3_tv_title = (TextView) m_view.findViewById(R.id.view_add3_tv_title);
		
		showWait();
		// Bound to the looper of the thread that runs the constructor, so message handling, and
		// with it every view change, runs on that thread.
		add3_handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1000:
					showFail();
					showFailMessage(msg.arg1);
					break;
				case 1001:
					showOk();
					timer = new Timer();
					// Captured locally so the task cancels the timer it was scheduled on, even if
					// a later success message replaces the field.
					final Timer runTimer = timer;
					task = new TimerTask() {
						@Override
						public void run() {
							AddDeviceActivity.addDev_handler.sendEmptyMessage(4000);
							runTimer.cancel();
						}
					};
					// Fires once after 2000 ms; the post to addDev_handler is made from the
					// timer's own thread, which sendEmptyMessage allows.
					timer.schedule(task, 2000);
					break;
				case 1002:
					showFail();
					showConnectMessage(msg.arg1);
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	/**
	 * Static, so each new view_add3 replaces it and messages reach only the latest instance's
	 * views; it is null until one is built.
	 */
	public static Handler add3_handler = null;
	View.OnClickListener BtnBackClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Resets to the waiting panel before leaving, so a later attempt starts from that
			// state.
			showWait();
			AddDeviceActivity.addDev_handler.sendEmptyMessage(2000);
		}
	};
	private void showConnectMessage(int state){
		// Only states 0, -1, -2 and -4 have texts; any other state leaves the previous text in
		// place.
		if(state==0){
			view_add3_text.setText(myContext.getResources().getString(R.string.content_info0));
		}else if(state==-1){
			view_add3_text.setText(myContext.getResources().getString(R.string.content_info_minus1));
		}else if(state==-2){
			view_add3_text.setText(myContext.getResources().getString(R.string.content_info_minus2));
		}else if(state==-4){
			view_add3_text.setText(myContext.getResources().getString(R.string.content_info_minus4));
		}
	}
	private void showFailMessage(int arg){
		// Codes that are not listed get the generic text with the number appended, so 999 gives
		// that text followed by "999". Each listed code replaces it with its own string.
		String add_info = myContext.getResources().getString(R.string.add_info_three)+arg;
			if(arg==203){
				add_info = myContext.getResources().getString(R.string.add_info_203);
			}else if(arg==404){
				add_info = myContext.getResources().getString(R.string.add_info_404);
			}else if(arg==407){
				add_info = myContext.getResources().getString(R.string.add_info_407);
			}else if(arg==410){
				add_info = myContext.getResources().getString(R.string.add_info_410);
			}else if(arg==413){
				add_info = myContext.getResources().getString(R.string.add_info_413);
			}else if(arg==414){
				add_info = myContext.getResources().getString(R.string.add_info_414);
			}else if(arg==500){
				add_info = myContext.getResources().getString(R.string.add_info_500);
			}else if(arg==501){
				add_info = myContext.getResources().getString(R.string.add_info_501);
			}else if(arg==502){
				add_info = myContext.getResources().getString(R.string.add_info_502);
			}else if(arg==-1){
				add_info = myContext.getResources().getString(R.string.add_info_minus1);
			}else if(arg==-2){
				add_info = myContext.getResources().getString(R.string.add_info_minus2);
			}else if(arg==-3){
				add_info = myContext.getResources().getString(R.string.add_info_minus3);
			}else if(arg==-4){
				add_info = myContext.getResources().getString(R.string.add_info_minus4);
			}else if(arg==-5){
				add_info = myContext.getResources().getString(R.string.add_info_minus5);
			}else if(arg==-6){
				add_info = myContext.getResources().getString(R.string.add_info_minus6);
			}else if(arg==-7){
				add_info = myContext.getResources().getString(R.string.add_info_minus7);
			}
		view_add3_text.setText(add_info);
	}
	/**
	 * Each show method sets the title and leaves exactly one of the three panels visible.
	 */
	private void showWait(){
		view_add3_tv_title.setText(myContext.getResources().getString(R.string.add_dev_now));
		view_add3_rl_fail.setVisibility(View.GONE);
		view_add3_rl_wait.setVisibility(View.VISIBLE);
		view_add3_rl_ok.setVisibility(View.GONE);
	}
	private void showFail(){
		view_add3_tv_title.setText(myContext.getResources().getString(R.string.bound_fail));
		view_add3_rl_ok.setVisibility(View.GONE);
		view_add3_rl_fail.setVisibility(View.VISIBLE);
		view_add3_rl_wait.setVisibility(View.GONE);
	}
	private void showOk(){
		view_add3_tv_title.setText(myContext.getResources().getString(R.string.bound_ok));
		view_add3_rl_fail.setVisibility(View.GONE);
		view_add3_rl_wait.setVisibility(View.GONE);
		view_add3_rl_ok.setVisibility(View.VISIBLE);
	}
	public View getView(){
		return m_view;
	}
}
