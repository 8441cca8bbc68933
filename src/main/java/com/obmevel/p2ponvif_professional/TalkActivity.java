/*
 * Opens a two-way audio session with one device channel. The credentials and channel come from the
 * launching Intent, and a connection is requested through the shared client. Once the connect
 * callback reports success, the audio library starts talking on that connection. Connect and talk
 * results arrive on listeners, which post codes to a UI-thread Handler that updates the status
 * text and the wait dialog. That Handler is also published in a static field. With talk type 4,
 * holding a bar switches the talk mode, and onDestroy releases the connection and stops talking.
 */
package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import vv.playlib.OnVoiceTalkCallbackListener;
import vv.playlib.VVAudio;
import vv.ppview.PpviewClientInterface;

public class TalkActivity extends Activity
{

	private static final String TAG = "TalkActivity";
	/**
	 * Assigned in onCreate before the callbacks are registered. The connect callback and the voice
	 * talk callback post their results here.
	 */
	public static Handler talkActivity_handler =  null;
	private Handler myHandler = null;
	private int  talkType;
	private LinearLayout talk_ll_bottom;
	private ImageButton talk_imageButton_speak;
	private TextView talk_text_speak;
	
	private TextView talk_tv,talk_txt_title;
	private ImageButton talk_btn_return;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talk);
		Intent i = getIntent();
		if(i != null)
		{
			devId = i.getStringExtra("devId");
			devUser = i.getStringExtra("devUser");
			devPass = i.getStringExtra("devPass");
			chlId = i.getIntExtra("chlId", 0);
			talkType = i.getIntExtra("talkType", 2);
		}
		
		Log.e("DEBUG", "talkType  "  + talkType);
		vvAudio = VVAudio.getInstance();
		init();
		
		// Created before the talk callback is registered and the connection is requested, so any
		// result the listeners post already finds a Handler.
		talkActivity_handler = myHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what) 
				{
				case 200:
					dismissWaitDialog();
					setTalk_tv(getResources().getString(R.string.talkback_fail));
					break;
				// Code 100 carries the talk status in arg1. A status of 1 shows the talking text,
				// and any other status appends itself to the failure text; for example, status 3
				// shows the failure text followed by ":3".
				case 100:
					dismissWaitDialog();
					int ct_status = msg.arg1;
					if (ct_status == 1)
					{
						setTalk_tv(getResources().getString(R.string.talking));
					}
					else
					{
						setTalk_tv(getResources().getString(R.string.talkback_fail) + ":" + ct_status);
					}
					break;
				case 0:
					dismissWaitDialog();
					break;

				}
				super.handleMessage(msg);
			}
		};
		vvAudio.setVoiceTalkCallback(ctCallback);
		startToAudio();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	@Override
	protected void onDestroy() 
	{
		// longConnect stays 0 unless createConnect or the connect callback set it, so nothing is
		// released when startToAudio returned early.
		if(longConnect > 0)
		{
			onvif_c2s.removeOndevConnectCallback(onMessageCallback);
			onvif_c2s.releaseConnect(longConnect);
		}
		// Only if no newer TalkActivity has taken the static handler and the talk callback.
		myHandler.removeCallbacksAndMessages(null);
		if(talkActivity_handler == myHandler)
		{
			vvAudio.setVoiceTalkCallback(null);
			talkActivity_handler = null;
		}
		vvAudio.VVTalkStop();
		if(talkType == 4){
			vvAudio.setTalkMode(3);
		}
		super.onDestroy();
	}

	private void init() {
		talk_btn_return = ( ImageButton)findViewById(R.id.talk_btn_return);
		talk_btn_return.setOnClickListener(BtnOnclick);
		
		talk_txt_title = (TextView) findViewById(R.id.talk_txt_title);
		talk_txt_title.setText(devId+"");
		
		talk_tv = (TextView)findViewById(R.id.talk_tv);
		setTalk_tv(getString(R.string.ctalk_connecting));
		
		// talk type 4: push-to-talk controls
		if(talkType == 4){
			talk_ll_bottom = (LinearLayout) findViewById(R.id.talk_ll_bottom);
			talk_ll_bottom.setVisibility(View.VISIBLE);
			talk_imageButton_speak = (ImageButton)findViewById(R.id.talk_imageButton_speak);
			talk_imageButton_speak.setOnTouchListener(BottomTouch);
			talk_text_speak = (TextView) findViewById(R.id.talk_text_speak);
			talk_ll_bottom.setOnTouchListener(BottomTouch);
		}
	
	}
	private void setTalk_tv(String str)
	{
		talk_tv.setText(""+str);
	}
	
	private void ShowToast(String str)
	{
		Toast.makeText(TalkActivity.this, str,Toast.LENGTH_SHORT).show();
	}

	private long longConnect = 0;
	PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();
	VVAudio vvAudio = null;
	private String devId = null;
	private String devUser = null;
	private String devPass = null;
	private int chlId;
	
	/**
	 * Returns without a dialog or a connection if any credential extra is missing, which leaves
	 * the connecting text on screen. Otherwise it sets the connect listener before createConnect
	 * and keeps the returned handle for onDestroy.
	 */
	private void startToAudio()
	{
		if(devId == null || devUser == null || devPass == null)
		{
			return;
		}
		
		showWaitDialog();
		
		onvif_c2s.setOndevConnectCallback(onMessageCallback);
		
		longConnect = onvif_c2s.createConnect(devId,devUser,devPass);
	}
	
	
	/**
	 * Success needs both result 1 and message id 256. Any other combination posts code 200, which
	 * dismisses the dialog and shows the failure text.
	 */
	PpviewClientInterface.OnDevConnectCallbackListener onMessageCallback = new PpviewClientInterface.OnDevConnectCallbackListener() {

		@Override
		public void on_connect_callback(int msgid, long connector, int result) {
			
			if(result == 1 && msgid == 256)
			{
				longConnect = connector;
				if(talkType == 4){
					vvAudio.setTalkMode(2);
				}
				int talkResult = vvAudio.VVTalkStart(longConnect, chlId, devUser, devPass);
				
				// Read once into a local, so the null check and the send use the same Handler even
				// if onDestroy clears the static in between.
				Handler h = talkActivity_handler;
				if(talkResult != 1 && h != null)
				{
					h.sendEmptyMessage(200);
				}
			}
			else
			{
				Handler h = talkActivity_handler;
				if(h != null)
				{
					h.sendEmptyMessage(200);
				}
			}
			
		}
	};
	
	View.OnClickListener  BtnOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.talk_btn_return:
				finish();
				break;
			}
		}

	};
	
	/**
	 * Returns true for every event, which consumes ACTION_DOWN; Android needs that for the
	 * matching ACTION_UP to reach this listener. Down sets mode 1 on a green bar, and up sets mode
	 * 2 on a black bar.
	 */
	View.OnTouchListener BottomTouch = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()){
				case MotionEvent.ACTION_DOWN:
					if (talkType == 4){
						Log.i("info", "TalkActivity       action_down");
						vvAudio.setTalkMode(1);
						talk_text_speak.setText(getResources().getString(R.string.stop_talk));
						talk_ll_bottom.setBackgroundColor(getResources().getColor(R.color.talk_green));
					}
					break;
				case MotionEvent.ACTION_UP:
					if (talkType == 4){
						Log.i("info", "TalkActivity       action_up");
						vvAudio.setTalkMode(2);
						talk_text_speak.setText(getResources().getString(R.string.press_to_talk));
						talk_ll_bottom.setBackgroundColor(getResources().getColor(R.color.text_black));
					}
					break;
			}	
			return true;
		}
	};

	public ProgressDialog m_WaitDialog=null;
	
	/**
	 * Dismisses any open dialog first, so the null check always passes and at most one dialog is
	 * shown at a time.
	 */
	public void showWaitDialog()
	{
		dismissWaitDialog();
		if(m_WaitDialog==null)
		{
			m_WaitDialog = new ProgressDialog(this);
			m_WaitDialog.setMessage(getString(R.string.ctalk_connecting));
			m_WaitDialog.setCanceledOnTouchOutside(false);
			m_WaitDialog.show();			
		}
	}
	public void dismissWaitDialog()
	{
		if(m_WaitDialog!=null)
		{
			m_WaitDialog.dismiss();
			m_WaitDialog=null;
		}
	}
	
	/**
	 * Turns each reported status into a code 100 message with the status in arg1, so the text
	 * change runs on the Handler's thread.
	 */
	OnVoiceTalkCallbackListener ctCallback = new OnVoiceTalkCallbackListener() {

		@Override
		public void OnVoiceTalkCallback(int status) {
			int result = status;

			Log.i("info", "TalkActivity      ctCallback    status=" + status);
			Message m = new Message();
			m.what = 100;
			m.arg1 = result;
			Handler h = talkActivity_handler;
			if(h != null)
			{
				h.sendMessage(m);
			}
		}
	};
	
}
