/*
 * Runs the first add-device page: a device-ID field with buttons to go back, continue, scan a QR
 * code, search the LAN (by button or by shaking the phone) and open Wi-Fi setup. A search starts
 * with vv_startsearch, and its outcome is handled by the static add1_handler: 3001 carries result
 * JSON, 3002 reports failure or timeout, 3003 shows the wait dialog and 200 supplies an ID to
 * verify. The static flags ifSearching, SearchType and DoNum are shared by the click listeners,
 * the shake callback, the timers and the handler, and they decide whether results are checked
 * against one ID or copied into the List_LAN_Ex singleton before the LAN list activity opens. Page
 * navigation is done by sending codes to AddDeviceActivity_Ex.addDev_handler.
 */
package com.MelneBex.view_dev_manager_ex.addDevice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MelneBex.view_dev_manager_ex.addDevice.lan.Activity_LAN_Devicelist_Ex;
import com.MelneBex.view_dev_manager_ex.addDevice.lan.Item_LAN_Ex;
import com.MelneBex.view_dev_manager_ex.addDevice.lan.List_LAN_Ex;
import com.MelneBex.view_dev_manager_ex.addDevice.lan.wifitool.WifiTester_Ex;
import com.obmevel.add_device.AddDeviceActivity;
import com.obmevel.add_device.setwifi.SetSmartWifiActivity;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.tool.ShakeListener;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import vv.ppview.PpviewClientInterface;
import vv.tool.gsonclass.c2s_searchDev;

public class view_add1_Ex {
	private static final String TAG                 = view_add1_Ex.class.getSimpleName();
	
	/**
	 * Static so that other classes can post search messages here; it stays null until a
	 * constructor runs, and each new instance replaces it.
	 */
	public static Handler       add1_handler        = null;
	// 是否搜索中
	public static boolean      ifSearching         = false;
	/**
	 * With 1, an empty result schedules a retry through startSearchTimer while countTimer exists,
	 * and a non-empty one cancels both timers; with 0, an empty result ends the search with a
	 * "none found" toast.
	 */
	public static int          SearchType        = 0;

	/**
	 * Message 200 sets it to 0, so the next 3001 is checked for myDevName instead of listed; it
	 * stays 0 until a plain search sets 1 again.
	 */
	private static int         DoNum               = 1;      // 0代表固件搜索， 1代表局域网搜索
	
	/**
	 * Created lazily by initWifi, so every use either calls initWifi first or checks for null.
	 */
	private WifiTester_Ex myWifi;
	
	/**
	 * The set-network text marks the search as type 1 and starts a Wi-Fi scan through
	 * WifiTester_Ex instead of calling doSearch directly.
	 */
	View.OnClickListener TextClick = new View.OnClickListener() {
		public void onClick(View v) {
			SearchType = 1;
			doSearchWifi();
		}
	};
	/**
	 * 搜索按钮
	 */
    View.OnClickListener BtnSearchClick = new View.OnClickListener() {
        public void onClick(View v) {            
        	// A plain search: a picked device goes back into the id field (an AP setup sets 1).
        	SearchType = 0;
        	DoNum = 1;
        	showWaitDialog(myContext.getString(R.string.search_info));
            doSearch();
        }
    };

    public ProgressDialog  m_WaitDialog     = null;
    ShakeListener          mShakeListener   = null;

    View.OnClickListener BtnBackClick = new View.OnClickListener() {
        public void onClick(View v) {
        	// Code 4000 asks the host activity to leave this page.
        	AddDeviceActivity_Ex.addDev_handler.sendEmptyMessage(4000);
        }
    };

    View.OnClickListener BtnNextClick = new View.OnClickListener() {
        public void onClick(View v) {
        	String devId = view_add1_et_verification_code.getText().toString().trim();
        	// Only a non-empty trimmed ID moves on; shake detection is stopped first so a shake on
        	// the next page cannot start a search here, and 2000 is queued before 2001.
        	if (devId != null && !"".equals(devId)){
        		closeShake();
        		AddDeviceActivity_Ex.DeviceId = devId;
                AddDeviceActivity_Ex.addDev_handler.sendEmptyMessage(2000);
                AddDeviceActivity_Ex.addDev_handler.sendEmptyMessage(2001);
            }else {
            	ShowMessage(myContext.getResources().getString(R.string.devid_not_null));
            }
        }
    };
    
    /**
     * search_timer holds one pending 3-second retry and countTimer the 30-second limit; both are
     * read and written under this instance's monitor.
     */
    Timer search_timer   = null;
    Timer countTimer     = null;

    private Context         myContext      = null;

    View.OnClickListener BtnCodeClick = new View.OnClickListener() {
        public void onClick(View v) {
        	// Request code 0; the scan result goes to the host activity's onActivityResult, not to
        	// this class.
        	Intent openCameraIntent = new Intent(myContext, CaptureActivity.class);         
        	((Activity) myContext).startActivityForResult(openCameraIntent, 0);
        }
    };

    /**
     * 主view
     */
    private View            m_view          = null;

    /**
     * 返回按钮
     */
    private Button          view_add1_back  = null;

    /**
     * 下一步按钮
     */
    private Button          view_add1_btn_next = null;

    /**
     * 验证码
     */
    private EditText     view_add1_et_verification_code = null;

    /**
     * 搜索按钮
     */
    private Button         view_add1_btn_search = null;
    
    // 二维码
    private Button         view_add1_btn_code = null;

    /**
     * 对象接口
     */
    private PpviewClientInterface C2sOnvif          = PpviewClientInterface.getInstance();

    /**
     * 设备ID
     */
    private String          myDevName    = "";

    private TextView view_add1_setnetwork;
 
    /**
     * add1_tv_tips and view_add1_setwifi are shown and hidden as a pair, but setTipsVisible and
     * setTipsGone test only view_add1_setwifi's visibility.
     */
    private TextView add1_tv_tips;
    private TextView view_add1_setwifi;
    
    /**
     * Needs Wi-Fi enabled: records the current SSID and the typed ID, which startSetWifiActivity
     * sends as "DevId"; otherwise it offers to open Wi-Fi settings.
     */
    View.OnClickListener textTipsClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			initWifi();
			if (myWifi.ifOpenWlan()) {
				myDevName = view_add1_et_verification_code.getText().toString().trim();
				AddDeviceActivity_Ex.wifi_ssid = myWifi.getMyWifi();
				startSetWifiActivity();
			}else {
				showOpenWifiDialog();
			}
		}
	};
	/**
	 * Singleton list that AddForLANList refills right before starting Activity_LAN_Devicelist_Ex.
	 */
	private List_LAN_Ex m_llan = List_LAN_Ex.getInstance();
    /**
     * 构造函数
     * 
     * @param context
     */
    public view_add1_Ex(Context context) {
        myContext = context;
        // Inflated with no parent; the host adds it through getView.
        m_view = LayoutInflater.from(myContext).inflate(R.layout.view_add1, null);

        view_add1_back = (Button) m_view.findViewById(R.id.view_add1_back);
        view_add1_back.setOnClickListener(BtnBackClick);

        view_add1_btn_next = (Button) m_view.findViewById(R.id.view_add1_btn_next);
        view_add1_btn_next.setOnClickListener(BtnNextClick);

        view_add1_et_verification_code = (EditText) m_view.findViewById(R.id.view_add1_et_verification_code);
        view_add1_et_verification_code.setTextColor(myContext.getResources().getColor(R.color.text_gray));
        view_add1_et_verification_code.addTextChangedListener(new TextWatcher() {
        	@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Runs on every edit, including setText from setVerificationCode, so any change to
				// the ID reveals the set-Wi-Fi link without the tips text.
				setWifiVisible();
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
        
        view_add1_btn_search = (Button) m_view.findViewById(R.id.view_add1_btn_search);
        view_add1_btn_search.setOnClickListener(BtnSearchClick);
        
        view_add1_btn_code = (Button) m_view.findViewById(R.id.view_add1_btn_code);
        view_add1_btn_code.setOnClickListener(BtnCodeClick);
        
        view_add1_setnetwork = (TextView) m_view.findViewById(R.id.view_add1_setnetwork);
        view_add1_setnetwork.setOnClickListener(TextClick);
        add1_tv_tips = (TextView) m_view.findViewById(R.id.add1_tv_tips);
        view_add1_setwifi = (TextView) m_view.findViewById(R.id.view_add1_setwifi);
        view_add1_setwifi.setOnClickListener(textTipsClick);
        setTipsGone();
        // The context is cast to Activity here and for startActivityForResult, so it must be an
        // Activity.
        mVibrator = (Vibrator) ((Activity) myContext).getApplication().getSystemService(
                Context.VIBRATOR_SERVICE);
        shakeImgUp = (LinearLayout) m_view.findViewById(R.id.shakeImgUp);
        shakeImgDown = (LinearLayout) m_view.findViewById(R.id.shakeImgDown);

        mShakeListener = new ShakeListener(myContext);
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            public void onShake() {
                // Shakes are ignored during a search; the listener is stopped so more shakes
                // during the one-second animation cannot queue extra searches.
                if (!ifSearching) {
                    startAnim();
                    mShakeListener.stop();
                    startVibrato();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // Checked again because a search may have started during the delay; in
                            // that case the listener stays stopped until startShake is called.
                            if (!ifSearching) {
                                SearchType = 0;
                                DoNum = 1;
                                showWaitDialog(myContext.getString(R.string.search_info));
                                doSearch();

                                // In the vibration pattern the first pulse runs from 500 to 700
                                // ms, so cancelling at 1000 ms stops it before the second pulse at
                                // 1200 ms.
                                mVibrator.cancel();
                                mShakeListener.start();
                            }
                        }

                    }, 1000);
                }
            }
        });
        
        // Messages from the countTimer thread are delivered here, so the dialog and toast work
        // runs on the looper of the thread that built this page.
        add1_handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 3001:
						String Json = (String) msg.obj;
						ArrayList<c2s_searchDev.Dev> mSet = AddDevHelper.getInstance(myContext).getSearchDevJson(Json);
						// ID check: finding myDevName among the results returns quietly with the
						// tips hidden. A missing ID or an empty set shows the set-Wi-Fi tips.
						// ifSearching is cleared in this branch.
						if (DoNum == 0) {
							dismissWaitDialog();
							ifSearching = false;
							// Example: results A and B with myDevName "B" return at once with the
							// tips still hidden; with myDevName "C", setTipsVisible runs.
							if (mSet != null && mSet.size() > 0) {
								for (int i = 0; i < mSet.size(); i++) {
									c2s_searchDev.Dev cd = mSet.get(i);
									if (cd.dev_id.equals(myDevName)) {
										return;
									}
								}
								
								setTipsVisible();
							}else {
								setTipsVisible();
							}
							
						} else {
							if (mSet != null && mSet.size() > 0) {
								dismissWaitDialog();
								// Cancelling both timers once devices are found stops a later
								// retry or a timeout 3002 from acting after the list opens.
								if (SearchType == 1) {
									cancleCountTimer();
									cancleSearchTimer();
								}
								AddForLANList(mSet);
							} else {
								if (SearchType == 1) {
									// Same lock as the countTimer task, so no retry is scheduled
									// once the 30-second timeout has cleared countTimer.
									synchronized (view_add1_Ex.this) {
										if (countTimer != null) {
											startSearchTimer();
										}
									}
								} else {
									dismissWaitDialog();
									ifSearching = false;
									Toast.makeText(myContext, myContext.getString(R.string.actv_add_dev_searched_none), Toast.LENGTH_SHORT).show();
								}
							}
						}
						break;
					case 3002:
						// Also posted by countTimer on timeout; in ID-check mode the set-Wi-Fi
						// tips replace the failure toast.
						dismissWaitDialog();
						ifSearching = false;
						if (DoNum == 0) {
							setTipsVisible();
						}else{
							Toast.makeText(myContext, myContext.getResources().getString(R.string.search_fail), Toast.LENGTH_SHORT).show();
						}
						break;
					case 3003:
						showWaitDialog(myContext.getString(R.string.search_info));
						break;
					case 200:
						// msg.obj must be a String; the field is filled and a search starts in
						// ID-check mode, so its 3001 result is matched against this ID.
						myDevName = (String) msg.obj;
						setVerificationCode(myDevName);
						DoNum = 0;
						showWaitDialog(myContext.getString(R.string.search_info));
						doSearch();
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}
		};

    }
    
    /**
     * Hides both views only while the link is visible. setTipsVisible shows both only while the
     * link is gone, so if setWifiVisible already showed the link, the tips text stays hidden.
     */
    public void setTipsGone(){
    	if (view_add1_setwifi.getVisibility() == View.VISIBLE){
    		add1_tv_tips.setVisibility(View.GONE);
    		view_add1_setwifi.setVisibility(View.GONE);
    	}
    }
    
    private void setWifiVisible(){
    	if (view_add1_setwifi.getVisibility() == View.GONE) {
    		view_add1_setwifi.setVisibility(View.VISIBLE);
		}
    }
    
    private void setTipsVisible(){
    	if (view_add1_setwifi.getVisibility() == View.GONE) {
    		add1_tv_tips.setVisibility(View.VISIBLE);
    		view_add1_setwifi.setVisibility(View.VISIBLE);
		}
    }
    
    /**
     * The positive button only opens the system Wi-Fi settings; nothing here watches for the
     * result, so the user has to tap again after returning.
     */
    private void showOpenWifiDialog(){
    	new AlertDialog.Builder(myContext)
		.setTitle(R.string.set_wifi_message)
		.setPositiveButton(myContext.getText(R.string.set_wifi), 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				myContext.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
		}})
		.setNegativeButton(myContext.getText(android.R.string.cancel), null)
		.show();
    }

    /**
     * When WLAN is off, ifSearching stays false, so a shake can still start a normal search.
     */
    public void doSearchWifi() {
    	initWifi();
		if (myWifi.ifOpenWlan()) {
			ifSearching = true;
			AddDeviceActivity_Ex.wifi_ssid = myWifi.getMyWifi();
			myWifi.scanWifi();		
		}else {
			ShowMessage(myContext.getResources().getString(R.string.wlan_not_open));
		}
	}

	private void initWifi() {
		if (myWifi == null) {
			myWifi = new WifiTester_Ex(myContext);
			myWifi.setActivityId(0);
		}
	}

	/**
	 * Does nothing when the Wi-Fi tester was never created.
	 */
	public void unRegister() {
		if (myWifi != null) {
			myWifi.unRegister();
		}
	}
    /**
     * 设置验证码
     * 
     * @param strCode
     */
    public void setVerificationCode(String strCode) {
    	view_add1_et_verification_code.setText(strCode);
    }

    /**
     * 执行搜索
     */
    public void doSearch() {
    	// ifSearching is set before vv_startsearch so that a shake arriving during the search is
    	// ignored.
    	initWifi();
		if (myWifi.ifOpenWlan()) {
			AddDeviceActivity.wifi_ssid = myWifi.getMyWifi();
		}
		setTipsGone();
        ifSearching = true;
        C2sOnvif.vv_startsearch(myContext);
    }

    /**
     * 显示等待框
     */
    public void showWaitDialog(String message) {
        // Dismissing first means the null check always passes, so each call replaces any dialog
        // with a new non-cancelable one; only dismissWaitDialog removes it.
        dismissWaitDialog();
        if (m_WaitDialog == null) {
            m_WaitDialog = new ProgressDialog(myContext);
            m_WaitDialog.setMessage(message);
            m_WaitDialog.setCancelable(false);
            m_WaitDialog.show();
        }
    }
    
    public void dismissWaitDialog() {
        if (m_WaitDialog != null) {
            m_WaitDialog.cancel();
            m_WaitDialog = null;
        }
    }

    /**
     * The retry path: no Wi-Fi or tips handling, and when startSearchTimer calls it, it runs on
     * the timer thread.
     */
    public void doApSearch() {
        ifSearching = true;
        C2sOnvif.vv_startsearch(myContext);
    }
    
    /**
     * Allows one pending retry; the task clears search_timer before searching so the next empty
     * result can schedule another, giving searches about every 3 seconds until results arrive or
     * countTimer ends at 30 seconds.
     */
    public synchronized void startSearchTimer(){
        if (search_timer == null) {
            search_timer = new Timer();
            search_timer.schedule(new TimerTask() {
                public void run() {
                    Log.i(TAG, "-----startSearch");
                    search_timer = null;
                    doApSearch();
                }
            }, 3000);
        }
    }

    public synchronized void cancleSearchTimer() {
        if (search_timer != null) {
            search_timer.cancel();
            search_timer = null;
        }
    }
    
    /**
     * When the 30 seconds pass it clears itself and any pending retry under the lock, then posts
     * 3002 so the handler closes the dialog and ends the search.
     */
    public synchronized void startCountTimer() {
        if (countTimer == null) {
            countTimer = new Timer();
            countTimer.schedule(new TimerTask() {
                public void run() {
                    synchronized (view_add1_Ex.this) {
                        countTimer = null;
                        cancleSearchTimer();
                    }
                    add1_handler.sendEmptyMessage(3002);
                }
            }, 30000);
        }
    }

    public synchronized void cancleCountTimer() {
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
    }
    
    public void startShake() {
        if (mShakeListener != null) {
            mShakeListener.start();
        }
    }

    public void closeShake() {
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
    }

    private void ShowMessage(String message) {
        Toast.makeText(myContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取页面
     * 
     * @return
     */
    public View getView() {
        return m_view;
    }

    Vibrator mVibrator;

    private LinearLayout             shakeImgUp;
    private LinearLayout             shakeImgDown;

    private void startAnim() {
        // Each panel first moves half its own height (up for shakeImgUp, down for shakeImgDown)
        // over 500 ms; a second translation of half its height in the opposite direction starts at
        // 1000 ms and lasts 1000 ms.
        AnimationSet animup = new AnimationSet(true);
        TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.5f);
        mytranslateanimup0.setDuration(500);
        TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
        mytranslateanimup1.setDuration(1000);
        mytranslateanimup1.setStartOffset(1000);
        animup.addAnimation(mytranslateanimup0);
        animup.addAnimation(mytranslateanimup1);
        shakeImgUp.startAnimation(animup);

        AnimationSet animdn = new AnimationSet(true);
        TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
        mytranslateanimdn0.setDuration(500);
        TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.5f);
        mytranslateanimdn1.setDuration(1000);
        mytranslateanimdn1.setStartOffset(1000);
        animdn.addAnimation(mytranslateanimdn0);
        animdn.addAnimation(mytranslateanimdn1);
        shakeImgDown.startAnimation(animdn);
    }

    private void startVibrato() {
        // The first value is an initial pause, so the pattern waits 500 ms, vibrates 200 ms, waits
        // 500 ms and vibrates 200 ms; -1 plays it once.
        mVibrator.vibrate(new long[] {
                500, 200, 500, 200
        }, -1);
    }

    private void StatrLANActivity(){
    	Intent i = new Intent();
        i.setClass(myContext, Activity_LAN_Devicelist_Ex.class);
        myContext.startActivity(i);
    }
    
    private void AddForLANList(ArrayList<c2s_searchDev.Dev> mSet){
    	// The old list is cleared first; null entries are skipped, but the activity opens even if
    	// every entry was null.
    	m_llan.clearList();
		for (c2s_searchDev.Dev dev : mSet) {
			if (dev != null) {
				Item_LAN_Ex item = new Item_LAN_Ex(dev.dev_id, dev.ip);
				m_llan.addItem(item);
			}
		}
		StatrLANActivity();
    }
    
    public void cancleDialog(){
    	if (myWifi != null) {
			myWifi.cancleDialog();
		}
    }
	
	private void startSetWifiActivity(){
        Intent i = new Intent();
        i.setClass(myContext, SetSmartWifiActivity.class);
        // myDevName is set by textTipsClick just before this call; request code 1 sends the result
        // to the host activity.
        i.putExtra("DevId", myDevName);
        ((Activity) myContext).startActivityForResult(i, 1);
	}
}
