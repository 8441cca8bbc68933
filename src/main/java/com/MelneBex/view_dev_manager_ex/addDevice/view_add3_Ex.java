/*
 * Builds the final add-device page from the view_add3 layout and switches its title and its wait,
 * fail and ok panels. Results arrive through the static add3_handler. Message 1000 shows a failure
 * with the code in arg1 via showFailMessage. Message 1002 shows a failure via showConnectMessage.
 * Message 1001 shows success and, two seconds later, sends 4000 to AddDeviceActivity_Ex. The back
 * and retry buttons both return to the wait panel and send 2000. Each new instance replaces
 * add3_handler.
 */
package com.MelneBex.view_dev_manager_ex.addDevice;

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

public class view_add3_Ex {
	private Context myContext = null;
	private View m_view = null;

	private Button view_add3_back = null;
	private Button view_add3_btn = null;
	private TextView view_add3_text = null;
	private RelativeLayout view_add3_rl_fail=null;
	private RelativeLayout view_add3_rl_wait=null;
	private RelativeLayout view_add3_rl_ok=null;
	private TextView view_add3_tv_title = null;
	
	public static Handler add3_handler = null;
	Timer timer = null;
	TimerTask task = null;

	/**
	 * Shared by the back button and the retry button: it resets to the wait panel before asking
	 * AddDeviceActivity_Ex, via message 2000, to act.
	 */
	View.OnClickListener BtnBackClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showWait();
			AddDeviceActivity_Ex.addDev_handler.sendEmptyMessage(2000);
		}
	};

	public view_add3_Ex(Context context) {
		this.myContext = context;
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

		// The page starts in the waiting state until a result message arrives.
		showWait();
		
		// The no-argument Handler binds to the Looper of the constructing thread, so this object
		// must be built on a thread with a Looper, normally the UI thread.
		add3_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// arg1 carries the error code shown by showFailMessage.
				case 1000:
					
					showFail();
					showFailMessage(msg.arg1);
					
					break;
				case 1001:
					
					showOk();
					// report completion to the activity after a short delay
					final Timer t = new Timer();
					// Keeps the timer and task in fields while the local t lets the task cancel
					// its own timer.
					timer = t;
					task = new TimerTask(){
						@Override
						public void run() {
							// Runs on the timer's thread; sending through addDev_handler delivers
							// 4000 on that handler's own Looper.
							AddDeviceActivity_Ex.addDev_handler.sendEmptyMessage(4000);
							// Cancelling the timer after its single run lets its background thread
							// end.
							t.cancel();
						}
					};
					// One-shot run after 2000 ms, so the success panel stays visible for two
					// seconds.
					timer.schedule(task, 2000L);
					
					break;
				// Connection failures use a separate code table from message 1000.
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
	 * Only codes 0, -1, -2 and -4 have text here; any other code leaves the previous message text
	 * in place.
	 */
	private void showConnectMessage(int errcode){
		if(errcode==0){
			view_add3_text.setText(myContext.getResources().getString(R.string.content_info0));
		}else if(errcode==-1){
			view_add3_text.setText(myContext.getResources().getString(R.string.content_info_minus1));
		}else if(errcode==-2){
			view_add3_text.setText(myContext.getResources().getString(R.string.content_info_minus2));
		}else if(errcode==-4){
			view_add3_text.setText(myContext.getResources().getString(R.string.content_info_minus4));
		}
	}
	private void showFailMessage(int errcode){
		// The default text is add_info_three with the code appended, e.g. code 999 shows that
		// string followed by "999". Each code listed below replaces it with its own string.
		String content=myContext.getResources().getString(R.string.add_info_three)+errcode;
		
		if(errcode==203){
			content=myContext.getResources().getString(R.string.add_info_203);
		}else if(errcode==404){
			content=myContext.getResources().getString(R.string.add_info_404);
		}else if(errcode==407){
			content=myContext.getResources().getString(R.string.add_info_407);
		}else if(errcode==410){
			content=myContext.getResources().getString(R.string.add_info_410);
		}else if(errcode==413){
			content=myContext.getResources().getString(R.string.add_info_413);
		}else if(errcode==414){
			content=myContext.getResources().getString(R.string.add_info_414);
		}else if(errcode==500){
			content=myContext.getResources().getString(R.string.add_info_500);
		}else if(errcode==501){
			content=myContext.getResources().getString(R.string.add_info_501);
		}else if(errcode==502){
			content=myContext.getResources().getString(R.string.add_info_502);
		}else if(errcode==-1){
			content=myContext.getResources().getString(R.string.add_info_minus1);
		}else if(errcode==-2){
			content=myContext.getResources().getString(R.string.add_info_minus2);
		}else if(errcode==-3){
			content=myContext.getResources().getString(R.string.add_info_minus3);
		}else if(errcode==-4){
			content=myContext.getResources().getString(R.string.add_info_minus4);
		}else if(errcode==-5){
			content=myContext.getResources().getString(R.string.add_info_minus5);
		}else if(errcode==-6){
			content=myContext.getResources().getString(R.string.add_info_minus6);
		}else if(errcode==-7){
			content=myContext.getResources().getString(R.string.add_info_minus7);
		}
		
		view_add3_text.setText(content);
	}
	/**
	 * Each state method sets the title and shows exactly one of the three panels.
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
	
	/**
	 * Returns the view inflated once in the constructor, so every call gives the same instance.
	 */
	public View getView() {
		return m_view;
	}
}
