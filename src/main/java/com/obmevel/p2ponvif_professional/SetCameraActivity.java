/*
 * Shows one camera's details and action buttons, keeps them in step with posted messages and
 * service callbacks, and opens the camera's other screens. onCreate reads the camera item from the
 * launching intent and builds the views in init. It then registers share, upgrade, delete and
 * firmware-info callbacks on the shared PpviewClientInterface singleton, requests firmware info,
 * and publishes a Handler through the static setCamHandler so other classes can post rename,
 * group, state and alarm updates. init opens a device connection kept in the application's
 * SetCamConnector; a failed connect releases it and retries after two seconds, and onDestroy
 * cancels the retry and releases the connection.
 */
package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevel.add_device.AddDeviceActivity;
import com.obmevel.add_device.lan.wifitool.WifiTester1;
import com.obmevel.add_device.setwifi.SetSmartWifiActivity;
import com.obmevel.friend.CameraShareActivity;
import com.obmevel.play_tool.CPlayParams;
import com.obmevel.tool.BottomDialog;
import com.obmevel.tool.ProgressDialogUtil;
import com.obmevel.tool.StringUtils;
import com.obmevel.tool.ToastUtils;
import com.obmevel.tool.VTemporaryCache;
import com.obmevel.view_camera.ImageLoader;
import com.obmevel.view_camera.all_group_item_list;
import com.obmevel.view_camera.listview_group_item;
import com.obmevel.view_dev_manager.dev_list_manager;
import com.obmevel.view_message.CameraEventActivity;
import com.obmevel.view_more.SaveParammeter;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import vv.ppview.PpviewClientInterface;
import vv.tool.gsonclass.item_firmware_info;
import vv.tool.gsonclass.item_share_reqs;
import vv.tool.gsonclass.item_sharelist;

public class SetCameraActivity extends Activity{
	/**
	 * Static entry point for other classes to post updates to the open screen; assigned in
	 * onCreate and cleared in onDestroy only while it still points at this instance's handler.
	 */
	public static Handler setCamHandler = null;
	private Handler myHandler = null;
	/**
	 * Values of msg.what handled by myHandler; SET_ALARM uses a value well apart from the first
	 * three.
	 */
	public static final int RENAME = 0;
	public static final int MOVE_GROUP = 1;
	public static final int SET_STATE = 2;
	public static final int SET_ALARM = 3011;
	private listview_group_item cam_item;
	/**
	 * Stays null until the firmware-info callback reports 200; updataFirmware and the
	 * upgrade-result callback read its fields.
	 */
	private item_firmware_info firmware_info = null;
	private TextView text_name, text_devid, text_state, text_chl, text_type,text_version;
	private RelativeLayout camInfolayout,camVerLayout, camSharelayout, camSyslayout, camNetlayout, camRecordlayout,camGrouplayout,
			camSecuritylayout, camDellayout,net_easy_set;
	private ImageView camImage,img_alarm_red;
	private ImageLoader  mImageLoader;
	private ImageButton btn_back;
	private TextView img_playback,img_talk,img_alarm,img_setalarm,img_set;
	private LinearLayout setLayout;
	private Button cam_updata_button;

	private Context mContext = SetCameraActivity.this;
	/**
	 * Shared client; every callback setter in this class is called on this one instance, so
	 * replies reach whichever listener was set last.
	 */
	private PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();
	private VVApplication app = null;
	private SaveParammeter sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_cam);
		sp = SaveParammeter.getInstance(mContext);
		app = (VVApplication) getApplication();
		mImageLoader = ImageLoader.getInstance(mContext);
		// The launching intent must carry extras with a "cam_item" entry, because init reads its
		// fields straight away.
		cam_item = (listview_group_item) getIntent().getExtras().getSerializable("cam_item");
		// Must run after cam_item is set: init fills the views from it, draws the button states
		// and opens the device connection.
		init();
		
		// Callbacks are registered before the firmware request below so that its reply has a
		// listener to land in.
		onvif_c2s.setOnC2sShareCallback(shareCallback);
		onvif_c2s.setOnC2dUpgradeFirmwareCallback(onC2dUpgradeFirmwareCallback);
		onvif_c2s.setOnDevDeleteCallback(deleteCallback);
		onvif_c2s.setOnC2sGetDevFirmwareInfoCallback(onC2sGetDevFirmwareInfoCallback);
		// The answer arrives in onC2sGetDevFirmwareInfoCallback, which fills the model and version
		// fields and may show the upgrade button.
		onvif_c2s.c2s_get_dev_firmware_info_fun(SaveParammeter.getInstance(mContext).getStrUserName(),
						SaveParammeter.getInstance(mContext).getStrUserPass(), cam_item.m_devid);
 		
		// The static and the private field hold the same handler so onDestroy can tell whether a
		// newer instance has since replaced the static one.
		setCamHandler = myHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case RENAME:
					// RENAME and MOVE_GROUP expect msg.obj to be a String; RENAME also refreshes
					// the shown title, MOVE_GROUP changes only the item.
					cam_item.m_title = (String)msg.obj;
					text_name.setText(cam_item.m_title);
					break;
				case MOVE_GROUP:
					cam_item.m_parentid = (String)msg.obj;
					break;
				case SET_STATE:
					// arg1 selects the new state: 1 is online with privateStatus 0, 2 is offline,
					// 3 is online with privateStatus 1; any other value is ignored. Case 2 leaves
					// privateStatus as it was, but setCamState still takes its offline branch
					// because m_state is 0.
					switch(msg.arg1){
					case 1:
						cam_item.m_state = 1;
						cam_item.privateStatus = 0;
						setCamState();
						break;
					case 2:
						cam_item.m_state = 0;
						setCamState();
						break;
					case 3:
						cam_item.m_state = 1;
						cam_item.privateStatus=1;
						setCamState();
						break;
					default:
						break;
					}
					break;
				case SET_ALARM:
					// Applies only when msg.obj matches this camera's m_id; the new alert status
					// is stored but the alarm button is not redrawn here.
					if(cam_item.m_id.equals((String)msg.obj))
						cam_item.m_alert_status=msg.arg1;
					break;
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling and nulling the timer also stops an already posted retry, since that runnable
		// reconnects only while reConnectTimer still equals its own timer.
		if(reConnectTimer!=null)
			reConnectTimer.cancel();
		reConnectTimer = null;
		releaseConnector();
		// Leaves the static handler alone if another SetCameraActivity has already installed its
		// own.
		if (setCamHandler == myHandler)
			setCamHandler = null;
	}

	/**
	 * Looks up every view, fills the text fields from cam_item, draws the initial alarm button,
	 * wires all clicks to one listener, loads the thumbnail, then draws button states and opens
	 * the connection.
	 */
	private void init() {
		setLayout= (LinearLayout)findViewById(R.id.private_set_layout);
		camImage = (ImageView) findViewById(R.id.cam_image);
		btn_back = (ImageButton) findViewById(R.id.btn_return);
		camInfolayout = (RelativeLayout) findViewById(R.id.cam_infolayout);
		camVerLayout = (RelativeLayout) findViewById(R.id.cam_verlayout);
		camSharelayout = (RelativeLayout) findViewById(R.id.cam_sharelayout);
		camSyslayout = (RelativeLayout) findViewById(R.id.cam_syslayout);
		camNetlayout = (RelativeLayout) findViewById(R.id.cam_netlayout);
		camRecordlayout = (RelativeLayout) findViewById(R.id.cam_reclayout);
		camSecuritylayout = (RelativeLayout) findViewById(R.id.cam_seclayout);
		camGrouplayout = (RelativeLayout) findViewById(R.id.cam_grouplayout);
		camDellayout = (RelativeLayout) findViewById(R.id.cam_dellayout);
		net_easy_set = (RelativeLayout) findViewById(R.id.net_easy_set);
		text_name = (TextView) findViewById(R.id.text_cam_name);
		text_devid = (TextView) findViewById(R.id.text_devid);
		text_chl = (TextView) findViewById(R.id.text_chl);
		text_state = (TextView) findViewById(R.id.text_state);
		text_type = (TextView) findViewById(R.id.text_type);
		text_version = (TextView) findViewById(R.id.cam_firmware_info);
		text_name.setText(cam_item.m_title);
		text_devid.setText(cam_item.m_devid);
		text_chl.setText(cam_item.m_chlid + "");
		cam_updata_button = (Button)findViewById(R.id.cam_updata_firmware);
		// Hidden until the firmware-info reply reports a newer firmware version.
		cam_updata_button.setVisibility(View.GONE);
		img_playback = (TextView) findViewById(R.id.img_playback);
		img_talk = (TextView) findViewById(R.id.img_talk);
		img_alarm = (TextView) findViewById(R.id.img_alarm);
		img_alarm_red =  (ImageView) findViewById(R.id.img_alarm_red);
		// The red badge marks unread alarms: any non-zero alarmStatus shows it.
		if(cam_item.alarmStatus!=0)
			img_alarm_red.setVisibility(View.VISIBLE);
		else
			img_alarm_red.setVisibility(View.GONE);
		img_setalarm = (TextView) findViewById(R.id.img_setalarm);
		img_set = (TextView) findViewById(R.id.img_set);
		
		// For m_type 1 the whole private settings block is hidden.
		if(cam_item.m_type==1)
			setLayout.setVisibility(View.GONE);
		// Picks one of four alarm icons from m_alert_status and m_state; for example alert 1 with
		// state 0 gives the grey lock, grey text and the armed label.
		Drawable drawable=null;
		if(cam_item.m_alert_status==1)
		{
			if(cam_item.m_state==1)
				drawable = getResources().getDrawable(R.drawable.png_circle_lock);
			else
			{
				drawable = getResources().getDrawable(R.drawable.png_circle_lock_gray);
				img_setalarm.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));
			}
			img_setalarm.setText(R.string.dlg_set_alert_armed);
		}
		else
		{
			if(cam_item.m_state==1)
				drawable  = getResources().getDrawable(R.drawable.png_circle_unlock);
			else
			{
				drawable = getResources().getDrawable(R.drawable.png_circle_unlock_gray);
				img_setalarm.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));
			}
			img_setalarm.setText(R.string.dlg_set_alert_disarmed);
		}
		// setCompoundDrawables draws only drawables whose bounds are set, so each icon is given
		// its own minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),  
				drawable.getMinimumHeight()); 
		img_setalarm.setCompoundDrawables(null, drawable, null, null);
		
		cam_updata_button.setOnClickListener(onClickListener);
		btn_back.setOnClickListener(onClickListener);
		camInfolayout.setOnClickListener(onClickListener);
		camSharelayout.setOnClickListener(onClickListener);
		camVerLayout.setOnClickListener(onClickListener);
		camSyslayout.setOnClickListener(onClickListener);
		camNetlayout.setOnClickListener(onClickListener);
		camRecordlayout.setOnClickListener(onClickListener);
		camSecuritylayout.setOnClickListener(onClickListener);
		camGrouplayout.setOnClickListener(onClickListener);
		camDellayout.setOnClickListener(onClickListener);
		net_easy_set.setOnClickListener(onClickListener);
		img_playback.setOnClickListener(onClickListener);
		img_talk.setOnClickListener(onClickListener);
		img_alarm.setOnClickListener(onClickListener);
		img_setalarm.setOnClickListener(onClickListener);
		img_set.setOnClickListener(onClickListener);
		
		try {
			// The thumbnail is looked up by m_id; a null bitmap falls back to the default picture,
			// while FileNotFoundException is only printed and leaves the image view as laid out.
			Bitmap mBitmap = mImageLoader.getBitmapByPath(cam_item.m_id,1);
			if(mBitmap!=null)
				camImage.setImageBitmap(mBitmap);
			else
				camImage.setImageResource(R.drawable.png_carempic);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		// setCamState runs after the alarm button above, so its lock-state pass overrides that
		// drawing for online or offline cameras.
		setCamState();
		
		// false means no progress dialog is shown for this first connect.
		createConnector(false);
	}
	/**
	 * One listener serves every clickable view, switching on the view id; actions that talk to the
	 * device first pass app.checkSetCamConnect(), while share, group move, delete, events and
	 * alarm toggle are not gated by it.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (arg0.getId()) {
			case R.id.btn_return:
				finish();
				break;
			case R.id.cam_infolayout:
				// Renaming is offered only for m_type 0.
				if (cam_item.m_type == 0) {
					intent.setClass(mContext, CameraRenameActivity.class);
					bundle.putSerializable("cam_item", cam_item);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
				break;
			case R.id.img_playback:
				if (app.checkSetCamConnect()) {
					toPlayBack(cam_item);
				}
				break;
			case R.id.img_talk:
				if (app.checkSetCamConnect()) {
					toTalk(cam_item);
				}
				break;
			case R.id.img_alarm:
				toEventActivity(cam_item);
				// Opening the events clears the unread count, so the check just below always hides
				// the red badge.
				cam_item.alarmStatus=0;
				if(cam_item.alarmStatus!=0)
					img_alarm_red.setVisibility(View.VISIBLE);
				else
					img_alarm_red.setVisibility(View.GONE);
				break;
			case R.id.img_setalarm:
				toSetAlarm(cam_item);
				break;
			case R.id.img_set:
				if (app.checkSetCamConnect()) {
					intent.setClass(mContext, CameraSetActivity.class);
					bundle.putSerializable("cam_item", cam_item);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
				break;
			case R.id.cam_updata_firmware:
				if (app.checkSetCamConnect()) {
					// Firmware upgrade also needs the camera online (m_state 1) besides a live
					// connection.
					if (cam_item.m_state == 1)
						updataFirmware();
				}
				break;
			case R.id.net_easy_set:
				startSetWifiActivity();
				break;
			case R.id.cam_syslayout:
				if (app.checkSetCamConnect()) {
					intent.setClass(mContext, CameraSystemActivity.class);
					bundle.putSerializable("cam_item", cam_item);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
				break;
			case R.id.cam_netlayout:
				if (app.checkSetCamConnect()) {
					intent.setClass(mContext, CameraNetSetActivity.class);
					bundle.putSerializable("cam_item", cam_item);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
				break;
			case R.id.cam_reclayout:
				if (app.checkSetCamConnect()) {
					intent.setClass(mContext, CameraRecordActivity.class);
					bundle.putSerializable("cam_item", cam_item);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
				break;
			case R.id.cam_seclayout:
				if (app.checkSetCamConnect()) {
					intent.setClass(mContext, CameraAfsActivity.class);
					bundle.putSerializable("cam_item", cam_item);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
				break;
			case R.id.cam_sharelayout:
				intent.setClass(mContext, CameraShareActivity.class);
				bundle.putSerializable("cam_item", cam_item);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				break;
			case R.id.cam_grouplayout:
				camMove(cam_item);
				break;
			case R.id.cam_dellayout:
				deleteDev(cam_item.m_devid);
				break;
			}
		}
	};
	
	/**
	 * Redraws only the alarm toggle. All four icons are sized to the first icon's minimum size.
	 * Online with privateStatus 0 and m_type 0 gives an enabled button with black text; any other
	 * m_type, or m_state 0, gives a grey, disabled button. Online with privateStatus other than 0
	 * falls through both branches and leaves the button as it was.
	 */
	private void setCamLockState(){
		Drawable drawable1 = getResources().getDrawable(
				R.drawable.png_circle_lock);
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
				drawable1.getMinimumHeight());

		Drawable drawable2 = getResources().getDrawable(
				R.drawable.png_circle_lock_gray);
		drawable2.setBounds(0, 0, drawable1.getMinimumWidth(),
				drawable1.getMinimumHeight());
		
		Drawable drawable3 = getResources().getDrawable(R.drawable.png_circle_unlock);
		drawable3.setBounds(0, 0, drawable1.getMinimumWidth(),
				drawable1.getMinimumHeight());

		Drawable drawable4 = getResources().getDrawable(R.drawable.png_circle_unlock_gray);
		drawable4.setBounds(0, 0, drawable1.getMinimumWidth(),
				drawable1.getMinimumHeight());
		
		if(cam_item.m_state==1&&cam_item.privateStatus==0)
		{
			if(cam_item.m_type==0)
			{
				if(cam_item.m_alert_status==1)
					img_setalarm.setCompoundDrawables(null, drawable1, null, null);	
				else
					img_setalarm.setCompoundDrawables(null, drawable3, null, null);	
				img_setalarm.setTextColor(getResources().getColor(R.color.text_black));
				img_setalarm.setEnabled(true);
			}else{
				if(cam_item.m_alert_status==1)
					img_setalarm.setCompoundDrawables(null, drawable2, null, null);	
				else
					img_setalarm.setCompoundDrawables(null, drawable4, null, null);	
				img_setalarm.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));
				img_setalarm.setEnabled(false);
			}
		}else if(cam_item.m_state==0)
		{
			if(cam_item.m_alert_status==1)
				img_setalarm.setCompoundDrawables(null, drawable2, null, null);	
			else
				img_setalarm.setCompoundDrawables(null, drawable4, null, null);	
			img_setalarm.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));
			img_setalarm.setEnabled(false);
		}
	}
	
	/**
	 * Redraws playback, talk and settings buttons and the state label from three cases: online and
	 * awake, online with privateStatus 1, and everything else.
	 */
	private void setCamState(){
		setCamLockState();
		
		if (cam_item.m_state == 1&&cam_item.privateStatus==0) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.png_circle_camera);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			img_playback.setCompoundDrawables(null, drawable, null, null);
			img_playback.setTextColor(getResources().getColor(
					R.color.text_black));
			img_playback.setEnabled(true);
			
			// voicetalk_type 0 selects the other talk icon, yet the talk button stays enabled
			// either way.
			if(cam_item.voicetalk_type==0)
				drawable = getResources().getDrawable(
					R.drawable.png_circle_talk_n);
			else
				drawable = getResources().getDrawable(
						R.drawable.png_circle_talk);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			img_talk.setCompoundDrawables(null, drawable, null, null);
			img_talk.setTextColor(getResources().getColor(
					R.color.text_black));
			img_talk.setEnabled(true);
			
				if (cam_item.m_type == 0) {
					drawable = getResources().getDrawable(R.drawable.png_circle_set);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					img_set.setCompoundDrawables(null, drawable, null, null);
					img_set.setTextColor(getResources().getColor(
							R.color.text_black));
					img_set.setEnabled(true);
					drawable = getResources().getDrawable(R.drawable.png_circle_lock);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
				}else{
					drawable = getResources().getDrawable(R.drawable.png_circle_set_gray);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					img_set.setCompoundDrawables(null, drawable, null, null);
					img_set.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));
					img_set.setEnabled(false);
				}
				
			text_state.setText(getResources().getString(R.string.on_line));
			text_state.setTextColor(getResources().getColor(R.color.orange));
		} 
		else if(cam_item.m_state == 1&&cam_item.privateStatus==1)
		{
			Drawable drawable = getResources().getDrawable(
					R.drawable.png_circle_camera_n);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			img_playback.setCompoundDrawables(null, drawable,null, null);
			img_playback.setTextColor(getResources().getColor(
					R.color.gray_btn_bg_color));
			img_playback.setEnabled(false);
			
			drawable = getResources().getDrawable(
					R.drawable.png_circle_talk_n);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			img_talk.setCompoundDrawables(null, drawable, null, null);
			img_talk.setTextColor(getResources().getColor(
					R.color.gray_btn_bg_color));
			img_talk.setEnabled(false);
			
				if (cam_item.m_type == 0) {
					drawable = getResources().getDrawable(R.drawable.png_circle_set);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					img_set.setCompoundDrawables(null, drawable, null, null);
					img_set.setTextColor(getResources().getColor(
							R.color.text_black));
					img_set.setEnabled(true);
					img_alarm.setTextColor(getResources().getColor(
							R.color.text_black));
					img_alarm.setEnabled(true);
				}else{
					drawable = getResources().getDrawable(R.drawable.png_circle_set_gray);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					img_set.setCompoundDrawables(null, drawable, null, null);
					img_set.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));
					img_set.setEnabled(false);
					
					img_alarm.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));
					img_alarm.setEnabled(false);
				}
			
			text_state.setText(getResources().getString(R.string.on_sleep));
			text_state.setTextColor(getResources().getColor(
					R.color.text_black));
			
		}
		else {
			Drawable drawable = getResources().getDrawable(
					R.drawable.png_circle_camera_n);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			img_playback.setCompoundDrawables(null, drawable,null, null);
			img_playback.setTextColor(getResources().getColor(
					R.color.gray_btn_bg_color));
			img_playback.setEnabled(false);
			
			drawable = getResources().getDrawable(
					R.drawable.png_circle_talk_n);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			img_talk.setCompoundDrawables(null, drawable, null, null);
			img_talk.setTextColor(getResources().getColor(
					R.color.gray_btn_bg_color));
			img_talk.setEnabled(false);
			
				drawable = getResources().getDrawable(R.drawable.png_circle_set_gray);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				img_set.setCompoundDrawables(null, drawable, null, null);
				img_set.setTextColor(getResources()
						.getColor(R.color.gray_btn_bg_color));
				img_set.setEnabled(false);
			// An online camera whose privateStatus is outside 0 and 1 also lands here and is
			// labelled offline.
			text_state.setText(getResources().getString(R.string.off_line));
			text_state.setTextColor(getResources()
					.getColor(R.color.text_black));
		}
	}
	/**
	 * Stores the phone's current SSID in the static AddDeviceActivity.wifi_ssid when WLAN is on,
	 * then opens the Wi-Fi setup screen for this device with IsAdd false and request code 1.
	 */
	private void startSetWifiActivity(){
		WifiTester1 myWifi = new WifiTester1(mContext);
		myWifi.setActivityId(0);
		if(myWifi.ifOpenWlan())
			AddDeviceActivity.wifi_ssid = myWifi.getMyWifi();
		
		Intent i = new Intent();
		i.setClass(mContext, SetSmartWifiActivity.class);
		i.putExtra("DevId", cam_item.m_devid);
		i.putExtra("DevPass", cam_item.m_dev_pass);
		i.putExtra("IsAdd", false);
		((Activity)mContext).startActivityForResult(i, 1);
	}
	
	BottomDialog dialog;
	/**
	 * Asks for confirmation, then sends a delete for m_type 0 or a share disable for m_type 1; the
	 * progress dialog shown here is closed by deleteCallback or on_c2s_disable_share_cam.
	 */
	private void deleteDev(final String devid) {
		dialog = new BottomDialog(mContext, getString(	R.string.cam_del_hint),getString(R.string.cam_del), getString(R.string.cancel), 
				new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProgressDialogUtil.getInstance().showDialog(mContext,getString(R.string.dev_deleting));
				if(cam_item.m_type==0)
					onvif_c2s.c2s_delete_dev_fun(SaveParammeter.getInstance(mContext).getStrUserName(),SaveParammeter.getInstance(mContext).getStrUserPass(),devid,"");
				else if(cam_item.m_type==1)
					onvif_c2s.c2s_share_DisableShareCam_fun(SaveParammeter.getInstance(mContext).getStrUserName(),
						SaveParammeter.getInstance(mContext).getStrUserPass(),devid,cam_item.m_id);
				dialog.dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	private void showToast(String str) {
		Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Handles the server's delete result: 200 reloads the camera list and closes this screen, 203
	 * is forwarded to MainActivity.mainHandler, and any other code shows a looked-up error text.
	 */
	PpviewClientInterface.OnDeleteDevCallbackListener deleteCallback = new PpviewClientInterface.OnDeleteDevCallbackListener() {

		@Override
		public void on_delete_dev_callback(final int nResult,
				final String devid, Object m_usrtag) {
			Log.i("info", "listview_dev_adapter    delete_dev   nResult="
					+ nResult + "    devid=" + devid + "     mtag="
					+ m_usrtag);
			// Dialog, toast and finish must run on the UI thread, so the result is handled in a
			// posted runnable.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ProgressDialogUtil.getInstance().cancleDialog();
					if (nResult == 200) {
						onvif_c2s.c2s_get_cam_list_fun(sp.getStrUserName(), sp.getStrUserPass(),(short)-1);
						finish();
					} else if(nResult==203)
					{
						MainActivity.mainHandler.sendEmptyMessage(203);
					}
					else{
						// error text is looked up by offsetting a base string id with the result code
						showToast(mContext.getResources().getString(2131099843 + nResult));
					}
				}
			});
		}
	};
	/**
	 * Only the share-disable result is handled here; the other share callbacks are empty.
	 */
	PpviewClientInterface.OnC2sShareCallback shareCallback = new PpviewClientInterface.OnC2sShareCallback() {
		@Override
		public void on_c2s_set_cam_share_list(int nResult) {

		}

		@Override
		public void on_c2s_response_cam_share(int nResult, String camId) {

		}

		@Override
		public void on_c2s_get_cam_share_list(int nResult,
				ArrayList<item_sharelist> shareList) {

		}

		@Override
		public void on_c2s_get_cam_requestshare_list(int nResult,
				ArrayList<item_share_reqs> requestList) {

		}

		@Override
		public void on_c2s_disable_share_cam(final int nResult,
				final String dev_id, String cam_id) {
			ProgressDialogUtil.getInstance().cancleDialog();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (nResult == 200) {
						// On success the device is removed from the local dev_list_manager list
						// rather than reloading the list from the server.
						dev_list_manager.getInstance().delete_dev(dev_id);
						finish();
					} else
						showToast(mContext.getResources().getString(
								R.string.delete_dev_fail));
				}
			});
		}
	};
	
	/**
	 * On 200 stores the info, shows model and current version, and shows the upgrade button when
	 * compareVersion rates the new version above the current one; for m_type other than 0 the
	 * button is visible but not clickable. Other codes show a toast with the code appended.
	 */
	PpviewClientInterface.OnC2sGetDevFirmwareInfoCallback onC2sGetDevFirmwareInfoCallback = new PpviewClientInterface.OnC2sGetDevFirmwareInfoCallback() {
		@Override
		public void c2s_get_dev_firmwareInfo(final int result, String dev_id,
				final item_firmware_info firmwareInfo) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (result == 200) {
						firmware_info = firmwareInfo;
						text_type.setText(firmware_info.model);
						text_version.setText(firmware_info.firmware_ver);
		    			int isUpdata = StringUtils.compareVersion(firmwareInfo.new_firmware_ver,firmwareInfo.firmware_ver);
		    			Log.e("DEBUG",firmwareInfo.new_firmware_ver+"     "+firmwareInfo.firmware_ver+"  isUpdata"+isUpdata);
		                if (isUpdata > 0) {
		                	Log.e("DEBUG",firmwareInfo.new_firmware_ver+"     "+firmwareInfo.firmware_ver);
		                	if(cam_item.m_type==0){
		                		cam_updata_button.setVisibility(View.VISIBLE);
		                		cam_updata_button.setClickable(true);
		                	}else{
		                		cam_updata_button.setVisibility(View.VISIBLE);
		                		cam_updata_button.setClickable(false);
		                	}
		                } 
					} else {
						showToast(getString(R.string.cam_getversion_faild)+result);
					}
				}
			});
		}
	};

	/**
	 * Created in downloadFirmware; both progress callbacks check it for null, since they may
	 * arrive before it exists.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Set true when the user confirms an upgrade and reset when the upgrade result arrives.
	 */
	private boolean isUpgrade = false;
	PpviewClientInterface.OnC2dUpgradeFirmwareCallback onC2dUpgradeFirmwareCallback = new PpviewClientInterface.OnC2dUpgradeFirmwareCallback() {
		@Override
		public void on_c2d_DownloadProgressCallBack(int dl_per) {
			// Download and upgrade percentages both drive the same horizontal bar, and only while
			// the dialog is showing.
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.setProgress(dl_per);
				}
			}
		}

		@Override
		public void on_c2d_DownloadResultCallBack(final int dl_res) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A successful download switches the dialog text from downloading to updating
					// while the bar keeps going.
					if (dl_res == 200)
						progressDialog.setMessage(getString(R.string.updataing));
				}
			});
		}
		@Override
		public void on_c2d_UpgradeFirmwareCallBack(final int result) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The final result closes the dialog whatever the outcome.
					if (progressDialog != null) {
						if (progressDialog.isShowing())
							progressDialog.dismiss();
					}
					isUpgrade = false;
					if (result == 200) {
						ToastUtils.show(mContext, R.string.updata_succ);
						// On success the version field shows the new version taken from the stored
						// firmware info.
						text_version.setText(firmware_info.new_firmware_ver);
					} else {
						ToastUtils.show(mContext, R.string.updata_faild);
					}
				}
			});
		}
		@Override
		public void on_c2d_UpgradeProgressCallBack(int progress) {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.setProgress(progress);
				}
			}
		}
	};
	BottomDialog updataDialog;
	/**
	 * Prompts only when the current and new version strings differ; on confirm it sends the
	 * upgrade over app.SetCamConnector with the firmware URL and hash, then shows the progress
	 * dialog.
	 */
	private void updataFirmware() {
		if (!firmware_info.firmware_ver.equals(firmware_info.new_firmware_ver)) {
			updataDialog = new BottomDialog(mContext,
					getString(R.string.sure_updata_firmware),
					getString(android.R.string.ok), getString(android.R.string.cancel), 
					new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isUpgrade = true;
					// The request goes out before the dialog is built, so early progress callbacks
					// find progressDialog null or not showing and are dropped.
					onvif_c2s.c2d_UpgradeFirmware_fun(app.SetCamConnector,firmware_info.firmware_url,firmware_info.firmware_hash);
					downloadFirmware();
					updataDialog.dismiss();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updataDialog.dismiss();
				}
			});
			updataDialog.show();
		}
	}
	/**
	 * Builds a horizontal dialog that back can dismiss but touches outside it cannot; the upgrade
	 * callbacks then update and close it.
	 */
	private void downloadFirmware() {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(getString(R.string.downloading));
		progressDialog.setIcon(android.R.drawable.ic_dialog_info);
		progressDialog.setProgress(100);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/**
	 * Runs only for an online item; it copies device credentials, channel and stream data into
	 * CPlayParams and opens the playback screen.
	 */
	public void toPlayBack(listview_group_item item){
		if (item != null) {
			if (item.m_state == 1) {
				CPlayParams params = new CPlayParams();
				params.dev_id = item.m_devid;
				params.user = item.m_dev_user;
				params.pass = item.m_dev_pass;
				params.chl_name = item.m_title;
				params.chl_id = item.m_chlid;
				params.chl_port = item.m_pos;
				// process_stream fills main_stream and sub_stream, which the lines below read, so
				// it runs first when that has not been done yet.
				if (!item.is_stream_process)
					item.process_stream();
				params.mainstream = item.main_stream.stream_url;
				params.substream = item.sub_stream.stream_url;
				params.main_id = item.main_stream.stream_id;
				params.sub_id = item.sub_stream.stream_id;
				params.main_frame_rate = item.main_stream.frame_rate;
				params.sub_frame_rate = item.sub_stream.frame_rate;
				params.shared = item.m_shared;
				params.cloudId = item.m_ptz;
				// The rtsp URL, id and frame rate are taken from the sub stream, not the main
				// stream.
				params.rtsp_url = item.sub_stream.stream_url;
				params.rtsp_id = item.sub_stream.stream_id;
				params.frame_rate = item.sub_stream.frame_rate;
				params.uid = item.m_id;
				params.ifp2ptalk = item.voicetalk_type;
				params.play_type = item.play_type;
				params.fishEyeInfo = item.fishEyeInfo;

				Intent intent_playback = new Intent();
				intent_playback.setClass(mContext, VideoPlayBackActivityEx.class);
				intent_playback.putExtra("item", params);
				mContext.startActivity(intent_playback);
			}
		}
	}

	/**
	 * Passes device id, credentials, channel and talk type to the talk screen with no state check;
	 * the click handler only checks the connection first.
	 */
	public void toTalk(listview_group_item item){
		Intent intent_talk = new Intent();
		intent_talk.putExtra("devId", item.m_devid);
		intent_talk.putExtra("devUser", item.m_dev_user);
		intent_talk.putExtra("devPass", item.m_dev_pass);
		intent_talk.putExtra("chlId", item.m_chlid);
		intent_talk.putExtra("talkType", item.voicetalk_type);
		intent_talk.setClass(mContext, TalkActivity.class);
		mContext.startActivity(intent_talk);
	}

	public void toEventActivity(listview_group_item item){
		Intent intent = new Intent(mContext, CameraEventActivity.class);
		intent.putExtra("cam_id",item.m_id);
		intent.putExtra("dev_id",item.m_devid);
		// REORDER_TO_FRONT brings an existing event screen forward instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mContext.startActivity(intent);
	}
	
	/**
	 * For an online camera it flips the requested alarm state and redraws the button before
	 * sending; for example m_alert_status 0 sends status 1 with the lock icon and armed label.
	 * cam_item.m_alert_status is not changed here; within this class only the SET_ALARM message
	 * writes it. Offline cameras do nothing.
	 */
	public void toSetAlarm(listview_group_item item){
		int status;
		if(item.m_state==1){
			if(item.m_alert_status==0)
			{
				status  =1;
				Drawable drawable = getResources().getDrawable(R.drawable.png_circle_lock);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				img_setalarm.setCompoundDrawables(null, drawable, null, null);
				img_setalarm.setText(R.string.dlg_set_alert_armed);
			}
			else{
				status  =0;
				Drawable drawable = getResources().getDrawable(R.drawable.png_circle_unlock);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				img_setalarm.setCompoundDrawables(null, drawable, null, null);
				img_setalarm.setText(R.string.dlg_set_alert_disarmed);
			}
			onvif_c2s.c2s_set_cam_alert_status_fun(SaveParammeter.getInstance(mContext).getStrUserName(),
					SaveParammeter.getInstance(mContext).getStrUserPass(),item.m_devid,item.m_id,status);
		}
	}

	/**
	 * Stores the camera's id, group, types and title in VTemporaryCache and marks its current
	 * group in all_group_item_list before opening the group-move screen.
	 */
	private void camMove(listview_group_item cam_item) {
		VTemporaryCache.getInstance().moveId = cam_item.m_id;
		VTemporaryCache.getInstance().old_groupid = cam_item.m_parentid;
		VTemporaryCache.getInstance().m_item_type = cam_item.m_item_type;
		VTemporaryCache.getInstance().m_type = cam_item.m_type;
		VTemporaryCache.getInstance().m_title = cam_item.m_title;
		all_group_item_list.getInstance().movecamera_disable_set(
				cam_item.m_parentid);
		Intent intent = new Intent(mContext, GroupMoveActivity.class);
		intent.putExtra("cam_item", cam_item);
		mContext.startActivity(intent);
	}
	
	/**
	 * Holds the one pending reconnect timer, or null; it is replaced on each failed connect and
	 * cleared by onDestroy.
	 */
	Timer reConnectTimer = null;
	/**
	 * Connects only when no connection is stored: with SetCamConnector 0 it creates one, but with
	 * any non-zero value it releases that connection instead and also removes the callback just
	 * set.
	 */
	private void createConnector(boolean isdialog) {
		onvif_c2s.setOndevConnectCallback(onMessageCallback);
		if (cam_item != null && app.SetCamConnector == 0) {
			if(isdialog)
				ProgressDialogUtil.getInstance().showDialog(mContext,mContext.getResources().getString(R.string.cam_connecting));
			// The handle is kept on the application object, where checkSetCamConnect and the
			// upgrade request read it; 0 means no connection.
			app.SetCamConnector = onvif_c2s.createConnect(cam_item.m_devid,cam_item.m_dev_user,cam_item.m_dev_pass);
			Log.e("DEBUG","app.SetCamConnector  "+app.SetCamConnector);
		} else {
			releaseConnector();
		}
	}

	private void releaseConnector() {
		// Zero marks no connection, so the release call is made only for a real handle, and the
		// handle is reset so later code sees none.
		if (app.SetCamConnector != 0) {
			onvif_c2s.releaseConnect(app.SetCamConnector);
			app.SetCamConnector = 0;
		}
		// The callback is removed even when there was no connection to release.
		onvif_c2s.removeOndevConnectCallback(onMessageCallback);
	}
	
	/**
	 * Receives connect events for every connector; it reacts only to the one stored in
	 * app.SetCamConnector.
	 */
	PpviewClientInterface.OnDevConnectCallbackListener onMessageCallback	= new PpviewClientInterface.OnDevConnectCallbackListener() {
		@Override
		public void on_connect_callback(final int msgid,final long connector, final int result) {
			Log.i("info", "SetCameraActivity    onmessagecallback   result=" + result + "     msgid="
					+ msgid + "    connect="+ connector+"     "+app.SetCamConnector);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ProgressDialogUtil.getInstance().cancleDialog();
					// Events for any other connector, such as one already released, are ignored.
					if(app.SetCamConnector == connector){
						// connected successfully: nothing to do; otherwise reconnect after a delay
						if(result  == 1 && msgid == 256){
						}
						else{
							releaseConnector();
							 // Cancelling the earlier timer keeps at most one retry pending.
							 if(reConnectTimer!=null)
								 reConnectTimer.cancel();
							 final Timer timer = new Timer();
							 reConnectTimer = timer;
							 timer.schedule(new TimerTask() {
								@Override
								public void run() {
									// This starts on the Timer's own thread and hands the connect
									// to the UI thread. It never shows the progress dialog because
									// it passes false.
									timer.cancel();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// The retry runs only if this timer is still current;
											// a newer failure or onDestroy has replaced or cleared
											// it otherwise.
											if (reConnectTimer == timer) {
												reConnectTimer = null;
												createConnector(false);
											}
										}
									});
								}
							}, 2000);
						}
					}
				}
			});
		}
	};
}
