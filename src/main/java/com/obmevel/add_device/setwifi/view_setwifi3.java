/*
 * Drives the last step of the smart Wi-Fi setup screen and the adding of a found camera. A
 * one-second timer thread fills a progress ring, starts the SDK's Wi-Fi configuration, switches to
 * device search after five ticks, and stops everything after WAITTIME ticks. Search results arrive
 * as JSON, are merged into a list with duplicate IPs removed, and are shown in a ListView. Tapping
 * a device asks the server for its owner, which leads to a share request or, on 412, a password
 * prompt, a connector to the device IP and a bind to the account. SDK callbacks come off the UI
 * thread, so most are posted with runOnUiThread, and the flags, counter and connector handle are
 * shared between them.
 */
package com.obmevel.add_device.setwifi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obmevel.add_device.AddDeviceActivity2;
import com.obmevel.add_device.CameraShareRequestActivity;
import com.obmevel.add_device.SearchListAdapter;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.tool.BottomDialog;
import com.obmevel.tool.ProgressDialogUtil;
import com.obmevel.tool.ToastUtils;
import com.obmevel.view_more.SaveParammeter;

import java.util.ArrayList;
import java.util.Locale;

import vv.ppview.PpviewClientInterface;
import vv.tool.gsonclass.c2s_searchDev;
import vv.tool.gsonclass.user;

/**
 * 视图配置3，显示配置信息
 */
public class view_setwifi3 {
	
	private static final String TAG = "view_setwifi3";
	private Context m_Context = null;
	private Activity mActivity = null;
	private View m_view = null;
	private Button setwifi3_back, setwifi3_btn_retry;
	private TextView setwifi3_tips;
	private RoundProgressBar rp;
	private View setwifi3_circle;
	private boolean isConfig = false;	// 是否在配置WiFi
	private boolean isSearch = false;	// 是否在搜索
	
	// 定时器相关变量
	public static final int WAITTIME = 90;
	/**
	 * Tick counter shared by the timer thread and the UI thread; initSearch and stopTiming reset
	 * it to 0.
	 */
	private int m_count = 0;
	/**
	 * Static, so every instance sees the same flag; the timer loop checks it on each tick and
	 * exits once it is false.
	 */
	public static boolean ifTiming = false;
	
	// 保存参数
	private SaveParammeter sp = SaveParammeter.getInstance();
	
	// SDK接口类
	private PpviewClientInterface C2sOnvif = PpviewClientInterface.getInstance();

	// 连接摄像机列表
	private ListView search_list = null;
	private SearchListAdapter searchListAdapter = null;
	/**
	 * Collects devices across every search round; the adapter is built on this same list.
	 */
	private ArrayList<c2s_searchDev.Dev> myList;
	BottomDialog adddialog;
	BottomDialog sharedialog;
	BottomDialog addSucDialog;
	
	// 连接摄像机用的连接实例
    private String strDevId = null;
    private String strDevIp = null;
    private String strDevPass = null;
    /**
     * Zero means no connector is open; releaseConnector and the connect callbacks depend on that.
     */
    private long myConnector = 0;
	
	public view_setwifi3(Activity mActivity, String devName, String devUser, String devPass) {
		m_Context = mActivity;
		this.mActivity = mActivity;
		myList = new ArrayList<c2s_searchDev.Dev>();
		m_view = LayoutInflater.from(m_Context).inflate(R.layout.view_setwifi3, null);
		// Both SDK listeners are set on the shared interface instance here, so search and
		// owner/share results reach this object from construction on.
		C2sOnvif.setOnC2DCallback(cb);
		C2sOnvif.setOnC2sRequestShareCallback(requestShareCallback);
		initView();
		// One shared error dialog with a single acknowledge button; each caller sets its title
		// before showing it.
		ErrorCodeDialog = new BottomDialog(mActivity,
				"", mActivity.getString(R.string.know), "", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ErrorCodeDialog.dismiss();
					}
				}, null, false);
		ErrorCodeDialog.setCancelVisibility(View.GONE);
	}
	
	public View getView() {
		return m_view;
	}
	
	private void initView() {
		setwifi3_back = (Button) m_view.findViewById(R.id.setwifi3_back);
		setwifi3_back.setOnClickListener(BtnClick);
		setwifi3_btn_retry = (Button) m_view.findViewById(R.id.setwifi3_btn_retry);
		setwifi3_btn_retry.setOnClickListener(BtnClick);
		setwifi3_tips = (TextView) m_view.findViewById(R.id.setwifi3_tips);
		rp = (RoundProgressBar)m_view.findViewById(R.id.rp);
		
		setwifi3_circle = (View) m_view.findViewById(R.id.setwifi3_circle);
		search_list = (ListView) m_view.findViewById(R.id.setwifi3_search_list);
		searchListAdapter = new SearchListAdapter(m_Context, myList);
		search_list.setAdapter(searchListAdapter);
		search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps on the adapter's add item are ignored. For a device row, configuration and
				// search stop first, then the owner lookup runs, and the IP is kept for
				// createConnector.
				if (!searchListAdapter.isAddItem(position)) {
					doTimeup();											// 取消配置
					// doTimeup has cleared ifTiming, so the timer thread will not post this
					// itself; it is posted here to bring back the retry button.
					setwifi3_handler.sendEmptyMessage(0);				// 显示重试提示
					c2s_searchDev.Dev dev = (c2s_searchDev.Dev) (searchListAdapter.getItem(position));
					ProgressDialogUtil.getInstance().showDialog(mActivity, m_Context.getString(R.string.doing));
					C2sOnvif.c2s_share_getDevOwner_fun(sp.getStrUserName(), sp.getStrUserPass(), dev.dev_id);
					strDevIp = dev.ip;
				}
			}
		});
	}
		
	/**
	 * Reached through message 2 on the UI thread, roughly every second tick of the timer.
	 */
	private void DoViewFlash() {
		setwifi3_circle.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(m_Context, R.anim.my_alpha_zoom_action);
		setwifi3_circle.startAnimation(animation); 
		setwifi3_circle.setVisibility(View.GONE);
	}
	
	/**
	 * 返回和重试按钮点击
	 */
	View.OnClickListener BtnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.setwifi3_back:
				mActivity.finish();
	            break;
			case R.id.setwifi3_btn_retry:
				doRetry();
	            break;
			}
		}
	};
	
	/**
	 * 重试
	 */
	public void doRetry() {
		beginConnect();
		initSearch();
		doTiming();
	}
	
	private void initSearch() {
		ifTiming = true;									// 开启定时器
		m_count = 0;
	}
	
	/**
	 * 重试按钮消失，显示正在连接提示
	 */
	public void beginConnect() {
		setwifi3_btn_retry.setVisibility(View.GONE);					
		setwifi3_tips.setText(R.string.smartwifi_one_key_tips1);	
	}

	/**
	 * 连接失败，重试按钮显示，显示重试提示
	 */
	private void connectFail() {
		setwifi3_btn_retry.setVisibility(View.VISIBLE);				
		setwifi3_tips.setText(R.string.smartwifi_one_key_tips2);	
	}	
	
	/**
	 * 开启定时器
	 */
	public synchronized void doTiming() {
		// Starts a thread only when none is recorded; if one is still running, a retry just reuses
		// it with the reset count.
		if (tThread == null) {
            tThread = new myThread();
            tThread.start();
        }
	}
	
	/**
	 * 关闭定时器
	 */
	public synchronized void stopTiming() {
		// Clearing the flag makes the loop end at its next check. The join waits at most 500 ms
		// while the loop may be in a one-second sleep, so an old thread can outlive it; the
		// tThread != this test then ends that thread.
		ifTiming = false;
		m_count = 0;
		try {
			if (tThread != null) {
				tThread.join(500);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		tThread = null;
	}
	
	/**
	 * 返回定时器状态
	 * @return 是否在计时
	 */
	public boolean getTiming(){
		return ifTiming;
	}
	/**
	 * Static and volatile, so the timer loop sees a change made by stopTiming or doTiming on
	 * another thread.
	 */
	private static volatile myThread tThread = null;
	class myThread extends Thread {

		public void run() {
			while(true) {
				// The loop ends when the timer is switched off elsewhere, the count has passed
				// WAITTIME, or this thread is no longer the current timer thread. Each pass is one
				// tick of about one second.
				if (ifTiming == false || m_count > WAITTIME || tThread != this) {
					break;
				}
				// The ring shows the count before it is incremented, from 0 up to WAITTIME.
				rp.setProgress(m_count);
				m_count++;
				// Every even tick posts message 2, so the flash runs about every two seconds.
				if (m_count % 2 == 0) {
					setwifi3_handler.sendEmptyMessage(2);
				}
				// m_count is at least 1 here after the increment, so configuration starts on the
				// first idle tick. Example: tick 1 starts config with startWifiCount 1, and tick 6
				// stops it and starts search. When a search result stops the search, both flags
				// are false again, and the next tick restarts configuration.
				if (m_count >= 1 && !isConfig && !isSearch){
					startWifiCount = m_count;
					doWifiConfig();		// 未配置且未搜索时开启配置
				}
				if (m_count == startWifiCount + 5 && isConfig && !isSearch){
					stopWifiConfig();	// 配置5秒后，关闭配置并开始搜索
					doStartSearch();
				}
				// With WAITTIME 90, the pass that starts at m_count 90 raises it to 91. That fails
				// this test, so the timeout path runs after about 90 seconds.
				if (m_count <= WAITTIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					doTimeup();
					setwifi3_handler.sendEmptyMessage(0);
					break;
				}
			}
		}
	}
	/**
	 * 执行WiFi配置
	 */
	public void doWifiConfig() {
		// The guard keeps a second call from starting configuration twice. The SSID and password
		// come from static fields of SetSmartWifiActivity.
		if (!isConfig) {
			isConfig = true;
			C2sOnvif.wifistartconfig(m_Context, SetSmartWifiActivity.wifiName, SetSmartWifiActivity.wifiPass);
			Log.e(TAG, "doWifiConfig");
		}
	}
	
	/**
	 * 停止WiFi配置
	 */
	public void stopWifiConfig() {
		// Besides stopping the configuration it also calls stopPlayInfo, and it does nothing if
		// configuration is not running.
		if (isConfig) {
			C2sOnvif.wifistopconfig();
			C2sOnvif.stopPlayInfo();
			isConfig = false;
			Log.e(TAG, "stopWifiConfig");
		}
	}
	
	/**
	 * 配置超时
	 */
	public void doTimeup() {
		// The timer is stopped first, so the loop cannot start configuration or search again after
		// they are stopped.
		stopTiming();
		stopWifiConfig();
		doStopSearch();
	}
	
	
	/**
	 * 去掉重复的项
	 */
	private void removeDuplicate(){	
		// Keeps the first entry for each IP. The inner loop runs backward, so a removal never
		// shifts an index that is still to be checked. Example: IPs A,B,A,C,B give A,B,C,B after
		// i=0, then A,B,C after i=1. Lists with fewer than two items are left as they are.
		for (int i=0;i<myList.size()-1;i++){
			for (int j=myList.size()-1;j>i;j--){
				if (myList.get(j).ip.equals(myList.get(i).ip)){
					myList.remove(j);
				}
			}
		}
	}
	
	/**
	 * 连接回调消息事件处理
	 */
	Handler setwifi3_handler = new Handler() {
		// Created on the constructing thread, so its messages run there and can touch views: 0
		// shows the retry state and 2 runs the flash.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:							// 配置失败，提示重试
				connectFail();
				break;
			case 2:							// 闪烁发送信号
				DoViewFlash();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The tick at which the current configuration round began, used to stop it five ticks later.
	 */
	private int startWifiCount = 0;	
	
	/**
	 * 添加结果提示
	 */
	public void showAddDialog(final String devid, final String bind_user){
		// A null bind_user means the device has no owner. The camera list is refreshed and a
		// success dialog offers to continue, which refreshes the list, or to return, which sends
		// message 16 to AddDeviceActivity2 and finishes. Otherwise the share prompt fills its USER
		// placeholder with bind_user.
		if (bind_user == null) {
			C2sOnvif.c2s_get_cam_list_fun(sp.getStrUserName(), sp.getStrUserPass(), (short)-1);
			addSucDialog = new BottomDialog(mActivity, devid
					+ mActivity.getString(R.string.add_ok),
					mActivity.getString(R.string.smartwifi_one_goon),
					mActivity.getString(R.string.smartwifi_one_return), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							searchListAdapter.refreshList(myList);
							addSucDialog.cancel();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(AddDeviceActivity2.myHandler!=null){
								AddDeviceActivity2.myHandler
										.sendEmptyMessage(16);
							}
							addSucDialog.cancel();
							mActivity.finish();
						}
					}, false);
			addSucDialog.show();
		} else {
			String title = m_Context.getString(R.string.request_share_hint);
			title = title.replace("USER", bind_user);
			sharedialog = new BottomDialog(mActivity, title,
					m_Context.getString(R.string.request_share),
					m_Context.getString(R.string.cancel),new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent shareIntent = new Intent(mActivity, CameraShareRequestActivity.class);
							shareIntent.putExtra("devid", devid);
							mActivity.startActivity(shareIntent);
							sharedialog.cancel();
						}
					},new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							sharedialog.cancel();
						}
					},false);
			sharedialog.show();
		}
	}
	
	/**
	 * SDK回调接口 
	 */
	PpviewClientInterface.OnC2DCallbackListener cb = new PpviewClientInterface.OnC2DCallbackListener() {
		
		/**
		 * 回调获取的搜索设备Json
		 * @param mJson 回调的搜到的设备Json
		 */
		@Override
		public void on_vv_search_dev_callback(final String mJson) {
			// Any result stops the search. That clears isSearch, so the timer starts configuration
			// again on its next tick.
			mActivity.runOnUiThread(new Runnable() {
				public void run() {			
					doStopSearch();					// 停止搜索
					ArrayList<c2s_searchDev.Dev> list = getJsonList(mJson);
					if (list != null) {
						myList.addAll(list);
						removeDuplicate();			// 去重
						searchListAdapter.refreshList(myList);
					}
				}
			});
		}
		
		/**
		 * 获取设备信息
		 * @param nResuylt 	   获取设备信息结果
		 * @param sess  	   会话ID
         * @param devinfo      设备信息Json 
		 */
		@Override
		public void on_get_devinfo_callback(int nResuylt, String sess,
				String devinfo) {}

		@Override
		public void on_create_connect_ip(long connectHandler, String devuser,
                                         String devpass, Object userTag) {
			// Binding goes ahead only when no connector is recorded and the new handle is
			// positive. The language sent is zh for a Chinese locale and en for every other one.
			// Otherwise the progress dialog closes, any recorded connector is released, and the
			// error shows the handle.
			if(myConnector == 0 && connectHandler > 0){
				myConnector = connectHandler;
				String lang;
				if(!Locale.getDefault().getLanguage().equals("zh"))//语言英语
				{
					lang="en";
				}
				else
				{
					lang="zh";
				}
				C2sOnvif.Bind_Lang(myConnector, sp.getBoundUrl(), strDevId,
						"admin", strDevPass, sp.getStrUserName(), sp.getStrUserPass(), lang);
			}else{
				ProgressDialogUtil.getInstance().cancleDialog();
				releaseConnector();
				// This callback comes on the SDK's thread; the dialog is shown on the UI thread.
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						ErrorCodeDialog.setTitleText(mActivity.getString(R.string.dev_control_fail)+"\nConnector:"+connectHandler);
						ErrorCodeDialog.show();
					}
				});
			}
		}
	
		/**
		 * 设备绑定回调事件
		 * @param nResult 绑定结果
		 * @param connectHandler 连接用的 Connector 
		 */
		@Override
		public void on_bind_ip(final int nResult,  long connectHandler) {
			// The connector is released whatever the result. A result of 200 refreshes the camera
			// list, and any other code is shown in the error dialog.
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					ProgressDialogUtil.getInstance().cancleDialog();
					releaseConnector();
					if(nResult == 200){
						C2sOnvif.c2s_get_cam_list_fun(sp.getStrUserName(), sp.getStrUserPass(), (short)-1);
					}else{
						ErrorCodeDialog.setTitleText(mActivity.getString(R.string.bound_fail)+"\n"+mActivity.getString(R.string.error_code)+nResult);
						ErrorCodeDialog.show();
					}
				}
			});
		}
	};
	
    /**
	 * SDK回调接口 
	 */
	PpviewClientInterface.OnC2sRequestShareCallback requestShareCallback = new PpviewClientInterface.OnC2sRequestShareCallback() {
		
		/**
		 * 邀请摄像机分享回调
		 * @param nResult     邀请分享结果
		 * @param devid 	  设备ID
		 */
		@Override
		public void on_c2s_req_dev_share(final int nResult, String devid) {
			// A result of 200 shows a success dialog whose return button tells AddDeviceActivity2
			// (message 16) and finishes; other codes are shown as errors.
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					if(nResult ==200){
						addSucDialog = new BottomDialog(mActivity, mActivity.getString(R.string.cam_request_share_succ),
								mActivity.getString(R.string.smartwifi_one_goon),
								mActivity.getString(R.string.smartwifi_one_return), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										addSucDialog.cancel();
									}
								}, new View.OnClickListener() {
									@Override
									public void onClick(View v) {		
										if(AddDeviceActivity2.myHandler!=null)
											AddDeviceActivity2.myHandler.sendEmptyMessage(16);
										addSucDialog.cancel();
										mActivity.finish();
									}
								}, false);
							addSucDialog.show();
					}else{
						String title = mActivity.getString(R.string.cam_request_share_faild)+"\n"+mActivity.getString(R.string.error_code)+nResult;
						ErrorCodeDialog.setTitleText(title);
						ErrorCodeDialog.show();
					}
				}
			});
		}

		/**
		 * 获取设备拥有者回调
		 * @param nResult    获取结果
		 * @param devid  	 设备ID
		 * @param ownerid   拥有者ID
		 * @param ownernick     保留
		 */
		@Override
		public void on_c2s_get_dev_owner(final int nResult, final String devid, final String ownerid,
										 String ownernick) {
			// A result of 200 with the current user as owner gives only a toast. Another owner
			// gets a share-request dialog. A result of 412 asks for the device password, and any
			// other code reports that the owner lookup failed.
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					ProgressDialogUtil.getInstance().cancleDialog();
					if(nResult == 200){
						if(ownerid.equals(sp.getStrUserName())){
							ToastUtils.showShort(mActivity,R.string.request_share_hint2);
						}else{
							String title = m_Context.getString(R.string.request_share_hint);
							title = title.replace("USER", ownerid);
							sharedialog = new BottomDialog(mActivity, title,
									m_Context.getString(R.string.request_share),
									m_Context.getString(R.string.cancel),new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent shareIntent = new Intent(mActivity, CameraShareRequestActivity.class);
											shareIntent.putExtra("devid", devid);
											mActivity.startActivity(shareIntent);
											sharedialog.cancel();
										}
									},new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											sharedialog.cancel();
										}
									},false);
							sharedialog.show();
						}
					}else if(nResult == 412){
						adddialog = new BottomDialog(mActivity,
								m_Context.getString(R.string.enter_devpass),
								m_Context.getString(R.string.ok), m_Context.getString(R.string.cancel),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Id and password go into fields before createConnector,
										// because that method and the later Bind_Lang call read
										// them from there.
										strDevId = devid;
										strDevPass = adddialog.getEditTextString();
										///////connector连接、绑定、///////////
										ProgressDialogUtil.getInstance().showDialog(mActivity, mActivity.getString(R.string.cam_connecting));
										createConnector();
										adddialog.cancel();
									}
								}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								adddialog.cancel();
							}
						}, false);
						adddialog.setEditText(m_Context.getString(R.string.devpass));
						adddialog.show();
					}else{
						ToastUtils.show(mActivity,mActivity.getString(R.string.get_owner_faild));
					}
				}
			});
		}

		/**
		 * 获取设备共享用户列表
		 * @param nResult     获取结果
		 * @param user_list  	分享用户列表
		 */
		@Override
		public void on_c2s_get_cam_shared_userlist(int nResult, ArrayList<user> user_list) {

		}

		@Override
		public void on_c2s_set_cam_shared_userlist(final int nResult, ArrayList<user> userlist) {

		}


	};
	/**
	 * The connection listener is set before the connector is created, so a callback for the new
	 * handle can be matched against myConnector.
	 */
	private void createConnector(){
		C2sOnvif.setOndevConnectCallback(onMessageCallback);
		myConnector = C2sOnvif.CreateConnectIP(strDevIp,  "admin", strDevPass, strDevId);
		Log.e("DEBUG",
				"strDevId     " + strDevId +
						"       strDevIp  " + strDevIp +
						"       myConnector  " + myConnector
		);
	}

	/**
	 * Does nothing when no connector is held. Otherwise it releases the connector, zeroes the
	 * handle and removes the listener, so later connection events are not handled here.
	 */
	private void releaseConnector(){
		if(myConnector != 0){
			C2sOnvif.releaseConnect(myConnector);
			myConnector = 0;
			C2sOnvif.removeOndevConnectCallback(onMessageCallback);
		}
	}
	/**
	 * SDK回调接口 
	 */
	PpviewClientInterface.OnDevConnectCallbackListener onMessageCallback = new PpviewClientInterface.OnDevConnectCallbackListener() {

		/**
		 * 连接回调
		 * @param msgid  消息类型
		 * @param connector   连接用connector实例
		 * @param result      连接结果
		 */
		@Override
		public void on_connect_callback(int msgid, final long connector, final int result) {
			Log.i(TAG, "on_connect_callback    connector="+connector+"     myConnector="+myConnector+
					"     msgid="+msgid+"     result="+result);
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Events for any connector other than the current one are ignored, so results
					// from a released connector cannot start a bind.
					if(myConnector == connector){
						// Only result 1 together with msgid 0x0100 goes on to binding; any other
						// pair ends the attempt with a generic error.
						if(result == 1 && msgid == 0x0100){
							String lang;
							if(!Locale.getDefault().getLanguage().equals("zh"))//语言英语
							{
								lang="en";
							}
							else
							{
								lang="zh";
							}
							C2sOnvif.Bind_Lang(myConnector, sp.getBoundUrl(), strDevId,
									"admin", strDevPass, sp.getStrUserName(), sp.getStrUserPass(), lang);
						}else{
							ProgressDialogUtil.getInstance().cancleDialog();
							releaseConnector();
							myConnector = 0;
							ErrorCodeDialog.setTitleText(mActivity.getString(R.string.content_info0));
							ErrorCodeDialog.show();
						}
					}
				}
			});
		}
	};
	
	
    BottomDialog ErrorCodeDialog;


	/**
	 * 执行搜索
	 */
	private synchronized void doStartSearch() {
		// Marks search as running, so the timer loop neither restarts configuration nor stops a
		// search again.
		isSearch = true;
		C2sOnvif.vv_startsearch_sm(m_Context);
	}
	
	/**
	 * 停止搜索
	 */
	private synchronized void doStopSearch() {
		isSearch = false;
		C2sOnvif.vv_stopsearch();
	}
	
	
	/**
	 * 透过Json对象解析出搜到的设备列表
	 * @param json 获取的Json字符串
	 * @return 搜索设备列表
	 */
	private ArrayList<c2s_searchDev.Dev> getJsonList(String json) {
		// Returns null when Gson produces no object or the parsed object has no devices array; the
		// search callback skips a null list.
		GsonBuilder builder = new GsonBuilder();
		Gson g = builder.create();
		c2s_searchDev sd = g.fromJson(json, c2s_searchDev.class);
		if (sd == null)
			return null;
		else {
			ArrayList<c2s_searchDev.Dev> deviceArray = sd.devices;
			return deviceArray == null ? null : deviceArray;
		}
	}
}
