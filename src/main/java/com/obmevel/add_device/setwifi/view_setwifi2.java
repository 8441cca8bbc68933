/*
 * Second wizard page: broadcasts the entered credentials and tries to reach the device until it
 * connects or the tick limit is hit. doRetry resets the UI, starts the broadcast and one shared
 * counter thread, and schedules a connection attempt 10 seconds later. The thread ticks once a
 * second, advancing the round progress bar and flashing the circle every 2 ticks. Every 10 ticks
 * it switches between broadcasting and connecting, tracked by isConfig and mConnect. A successful
 * callback on the current connector posts 3001, which leads to connectSuccess; that posts 3000
 * after 5 seconds to close the wizard.
 */
package com.obmevel.add_device.setwifi;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.obmevel.p2ponvif_professional.R;

import java.util.Timer;
import java.util.TimerTask;

import vv.ppview.PpviewClientInterface;

public class view_setwifi2 {

	private static final String TAG = "view_setwifi2";
	/**
	 * Tick limit for the counter thread: the iteration that raises m_count to 90 ends the wait,
	 * after 89 one-second sleeps.
	 */
	public static final int WAITTIME = 90;
	private Context m_Context = null;
	private RoundProgressBar rp; 
	private Activity mActivity = null;
	private View m_view = null;
	private Button setwifi2_back;
	private Button setwifi2_btn_retry;
	private TextView setwifi2_tips;
	private View setwifi2_v;
	private View setwifi2_circle;
	/**
	 * Handle of the current device connection; 0 means none, and callbacks carrying any other
	 * handle are ignored.
	 */
	private long mConnect = 0;
	/**
	 * One-shot timer for the first connection attempt; while it is non-null doRetry schedules no
	 * other, and it is cleared when it fires or when timing stops.
	 */
	private Timer firstCreatConnect = null;
	/**
	 * True while the credential broadcast runs; doWifiConfig and stopWifiConfig only act on a
	 * change, so repeated calls do nothing.
	 */
	private boolean isConfig = false;
	private int m_count = 0;
	private String devName;
	private String devUser;
	private String devPass;
	Timer t;


	/**
	 * Static run flag read by the counter thread and createConnector; stopTiming clears it to end
	 * the loop.
	 */
	public static boolean ifTiming = false;

	/**
	 * Static and shared across instances: doTiming starts a thread only when none is recorded, and
	 * a running loop exits once this no longer points at it.
	 */
	private static volatile myThread tThread;

	private PpviewClientInterface C2sOnvif = PpviewClientInterface.getInstance();

	public view_setwifi2(Activity mActivity, String devName, String devUser,
			String devPass) {
		m_Context = mActivity;
		this.mActivity = mActivity;
		m_view = LayoutInflater.from(m_Context).inflate(R.layout.view_setwifi2, null);
		this.devName = devName;
		this.devUser = devUser;
		this.devPass = devPass;

		initView();
	}

	public View getView() {
		return m_view;
	}

	private void initView() {
		setwifi2_back = (Button)m_view.findViewById(R.id.setwifi2_back);
		setwifi2_back.setOnClickListener(BtnClick);
		setwifi2_btn_retry = (Button)m_view.findViewById(R.id.setwifi2_btn_retry);
		setwifi2_btn_retry.setOnClickListener(BtnClick);
		setwifi2_tips = (TextView)m_view.findViewById(R.id.setwifi2_tips);
		rp = (RoundProgressBar) m_view.findViewById(R.id.rp);
		setwifi2_v = m_view.findViewById(R.id.setwifi2_v);
		setwifi2_circle = m_view.findViewById(R.id.setwifi2_circle);

		toStandFull(setwifi2_circle);
	}

	/**
	 * Sizes the view to a square of half the screen width plus 60 pixels; a 1080-pixel-wide screen
	 * gives 600 by 600.
	 */
	private void toStandFull(View v){
		ViewGroup.LayoutParams lp = v.getLayoutParams();

		DisplayMetrics dm = new DisplayMetrics();
		((Activity)m_Context).getWindowManager().getDefaultDisplay().getMetrics(dm);

		int m_width = dm.widthPixels/2;

		lp.width = m_width + 60;
		lp.height = lp.width;

		v.setLayoutParams(lp);
	}

	/**
	 * Reached every second tick through setwifi2_handler, so the animation calls run on the UI
	 * thread rather than the counter thread.
	 */
	private void DoViewFlash(){
		setwifi2_circle.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(m_Context, R.anim.my_alpha_zoom_action);
		setwifi2_circle.startAnimation(animation);
		setwifi2_circle.setVisibility(View.GONE);
	}


	public void doRetry() {
		beginConnect();
		initSearch();
		doTiming();
		doWifiConfig();
		if(firstCreatConnect == null){
			firstCreatConnect = new Timer();
			firstCreatConnect.schedule(new TimerTask() {				
				@Override
				public void run() {
					createConnector();
					// Synchronized on the page like stopTiming, so the timer is not cancelled and
					// cleared here and there at the same time.
					synchronized (view_setwifi2.this) {
						if (firstCreatConnect != null) {
							firstCreatConnect.cancel();
							firstCreatConnect = null;
						}
					}
				}
			}, 10000);
		}
	}

	private void initSearch() {
		ifTiming = true;
		m_count = 0;
	}

	public void beginConnect() {
		setwifi2_v.setVisibility(View.GONE);
		setwifi2_btn_retry.setVisibility(View.GONE);
		setwifi2_tips.setText(R.string.setwifi2_tips1);
	}

	private void connectFail() {
		setwifi2_v.setVisibility(View.VISIBLE);
		setwifi2_v.setBackgroundResource(R.drawable.auto_wifi_failed);
		setwifi2_btn_retry.setVisibility(View.VISIBLE);
		setwifi2_tips.setText(R.string.setwifi2_tips2);
	}

	/**
	 * Back is hidden for the 5-second wait before 3000 closes the wizard; timing and broadcast are
	 * only stopped if still running.
	 */
	public void connectSuccess() {
		setwifi2_back.setVisibility(View.GONE);
		if(ifTiming){
			stopTiming();
			stopWifiConfig();
		}
		
		setwifi2_v.setVisibility(View.VISIBLE);
		setwifi2_v.setBackgroundResource(R.drawable.auto_wifi_success);
		setwifi2_tips.setText(R.string.setwifi2_tips3);
		
		doTimer();
	}
	/**
	 * CancleTimer, called from the host's onDestroy, stops this task if the Activity finishes
	 * first; the task clears t before posting.
	 */
	private void doTimer(){
		t = new Timer();
		TimerTask tt = new TimerTask(){

			@Override
			public void run() {
				t = null;
				SetSmartWifiActivity.SetWifi_Handler.sendEmptyMessage(3000);
			}

		};
		t.schedule(tt, 5000);
	}
	
	public void CancleTimer(){
		if(t != null)
			t.cancel();
	}

	public synchronized void doTiming() {
		if (tThread == null) {
			tThread = new myThread();
			tThread.start();
		}
	}

	/**
	 * Clears the run flag first so the loop's condition fails, then waits up to 500 ms for the
	 * thread before forgetting it, which lets doTiming start a fresh one.
	 */
	public synchronized void stopTiming() {
		ifTiming = false;
		releaseConnector();
		if (firstCreatConnect != null) {
			firstCreatConnect.cancel();
			firstCreatConnect = null;
		}
		m_count = 0;
		try {
			if (tThread != null)
				tThread.join(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		tThread = null;

	}

	public boolean getTiming(){
		return ifTiming;
	}

	class myThread extends Thread {

		@Override
		public void run() {
			// Every 10 seconds, switch between sending the Wi-Fi config and trying to connect
			while (ifTiming && m_count <= WAITTIME && tThread == this) {
				rp.setProgress(m_count);
				m_count++;
				// Even ticks post 2 so the flash runs on the UI thread through setwifi2_handler.
				if (m_count%2 == 0) {
					setwifi2_handler.sendEmptyMessage(2);
				}
				// With the broadcast started by doRetry, tick 10 stops it and opens a connection,
				// tick 20 restarts it and drops the connection, and so on.
				if (m_count%10 == 0) {
					if (!isConfig) {
						doWifiConfig();
						releaseConnector();
					} else {
						stopWifiConfig();
						createConnector();
					}
				}
				if (m_count < WAITTIME) {
					try {
						Thread.sleep(1 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					// On the last tick the broadcast and connection are stopped and message 0
					// shows the failure view with the retry button.
					doTimeup();
					setwifi2_handler.sendEmptyMessage(0);
					break;
				}
			}
		}
	}


	/**
	 * Acts only while timing: with no connection it registers the callback and opens one; with one
	 * already open it releases it instead.
	 */
	public void createConnector(){
		if (ifTiming) {
			C2sOnvif.setOndevConnectCallback(onMessageCallback);
			if (mConnect == 0) {
				mConnect = C2sOnvif.createConnect(devName,devUser,devPass);
			} else
				releaseConnector();
		}
	}

	/**
	 * Sends the name and password saved by page one.
	 */
	public void doWifiConfig() {
		if (!isConfig) {
			isConfig = true;
			C2sOnvif.wifistartconfig(m_Context,SetSmartWifiActivity.wifiName,SetSmartWifiActivity.wifiPass);
			Log.e(TAG,"doWifiConfig");
		}
	}

	public void stopWifiConfig() {
		if (isConfig) {
			C2sOnvif.wifistopconfig();
			C2sOnvif.stopPlayInfo();
			isConfig = false;
			Log.e(TAG,"stopWifiConfig");
		}
	}

	public void doTimeup() {
		stopTiming();
		stopWifiConfig();

	}

	private void releaseConnector(){
		if(mConnect != 0){
			C2sOnvif.releaseConnect(mConnect);
			mConnect=0;	
		}
		// The callback is removed even when no connection was open, so results stop reaching this
		// page until createConnector registers it again.
		C2sOnvif.removeOndevConnectCallback(onMessageCallback);
	}

	Handler setwifi2_handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				connectFail();
				break;
			case 2:
				DoViewFlash();
				break;
			default:
				break;
			}
		}
	};

	View.OnClickListener BtnClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.setwifi2_back:
				mActivity.finish();
				break;
			case R.id.setwifi2_btn_retry:
				doRetry();
				break;
			}
		}
	};

	PpviewClientInterface.OnDevConnectCallbackListener onMessageCallback = new PpviewClientInterface.OnDevConnectCallbackListener() {

		@Override
		public void on_connect_callback(final int msgid, final long connector,
				final int result) {
			Log.i("info", "SetDevActivity    onmessagecallback   result=" + result + "     msgid=" + msgid + "    connect=" + connector + "     " + mConnect);
			// Only results for the current handle count; anything other than result 1 with msgid
			// 256 releases the connection, leaving mConnect at 0 so a later createConnector opens
			// a new one.
			if (mConnect == connector) {
				if (result == 1 && msgid == 256) {
					// Success is acted on only while the host's handler exists; the connection is
					// then released because the host drives the remaining steps.
					if (SetSmartWifiActivity.SetWifi_Handler != null){
						SetSmartWifiActivity.SetWifi_Handler.sendEmptyMessage(3001);
						releaseConnector();
					}
				}
				else{
					releaseConnector();
				}
			}
		}
	};
}
