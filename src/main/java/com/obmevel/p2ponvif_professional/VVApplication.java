/*
 * Application object that owns the app's shared singletons, links the account to push
 * notifications and forwards server push events to whichever screens currently have a live
 * handler. onCreate loads saved settings, registers the global server-to-client callback and
 * starts push if a user name and password are stored. Each push callback builds a Message and
 * sends it only to static handlers that are non-null, so closed screens are skipped. Events that
 * arrive while the app is not in front also become a system notification. log_out and the uninit
 * callback together close the logging-out dialog and tell the main screen.
 */
package com.obmevel.p2ponvif_professional;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.obmevel.add_device.SetupQrcordActivity2;
import com.obmevel.add_device.setwifi.SetSmartWifiActivity;
import com.obmevel.friend.FriendArray;
import com.obmevel.play_tool.CJpgFileTool;
import com.obmevel.tool.ProgressDialogUtil;
import com.obmevel.tool.ToastUtils;
import com.obmevel.view_camera.listview_manager;
import com.obmevel.view_camera.view_camera_group;
import com.obmevel.view_camera.view_mycamera;
import com.obmevel.view_dev_manager.view_dev_manager;
import com.obmevel.view_message.view_message;
import com.obmevel.view_more.SaveParammeter;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import vv.ppview.PpviewClientInterface;
import vv.tool.gsonclass.EventListItem;
import vv.tool.gsonclass.c2d_setPreConnectUUID;

public class VVApplication extends Application {
	private FriendArray friendArray;
	private listview_manager m_list_manager;
	private SaveParammeter sp;
	private PpviewClientInterface onvif_c2s = PpviewClientInterface
			.getInstance();
	/**
	 * Treated as a connection handle by checkSetCamConnect: any value above 0 counts as connected.
	 */
	public long SetCamConnector = 0;
	public long codeConnect = 0;
	public int isFirstUpdate = 0;
	private CJpgFileTool cft = CJpgFileTool.getInstance();
	public String userEmail, userPhone, userNick;
	private String buglyId = "YOUR_BUGLY_APP_ID";
	public Boolean isUpdata = false;

	@Override
	public void onCreate() {
		super.onCreate();
		CrashReport.initCrashReport(getApplicationContext(), buglyId, true);
		// sp must be set before setUserId and initVVPush, because both read the stored user name
		// from it.
		sp = SaveParammeter.getInstance(getApplicationContext());
		CrashReport.setUserId(sp.getStrUserName());
		cft.init(getApplicationContext());
		friendArray = FriendArray.getInstance(getApplicationContext());
		m_list_manager = listview_manager.getInstance(getApplicationContext());

		// 注册全局回调
		onvif_c2s.SetOnS2CPushCallback(onS2CPushCallback);
		initVVPush();

	}

	public void initVVPush() {
		// push 设置推送
		String name = sp.getStrUserName();
		String password = sp.getStrUserPass();

		// With no stored user name or password, push is not started and the push result callback
		// is not registered.
		if (name.equals("") || password.equals("")) {
			return;
		}

		// The callback is set before push_init so that the init result reaches
		// on_c2s_pushInitCallBack.
		onvif_c2s.setOnC2sVVPushCallback(onC2sVVPushCallback);
		onvif_c2s.push_init(getApplicationContext(),
				getString(R.string.push_ip), 7000, name,
				getString(R.string.push_key), getString(R.string.push_pass));
	}

	// ////////退出登录或者注销，设置当前状态///////////
	public void log_out(Context activity) {
		// The dialog stays open until on_c2s_pushUnInitCallBack cancels it, after the uninit
		// result arrives.
		ProgressDialogUtil.getInstance().showDialog(activity,
				activity.getResources().getString(R.string.logging_out), false);
		uninitVVPush();
		// Sending an empty UUID list clears the set of devices to pre-connect for the logged-out
		// account.
		c2d_setPreConnectUUID uuidArrary = new c2d_setPreConnectUUID();
		uuidArrary.uuids = new ArrayList<vv.tool.gsonclass.uuid_item>();
		onvif_c2s.setPreConnectUUIDs(uuidArrary);
	}

	/**
	 * Returns the immediate result of push_uninit; the final outcome comes later through
	 * on_c2s_pushUnInitCallBack.
	 */
	public int uninitVVPush() {
		int ret = onvif_c2s.push_uninit(getApplicationContext());
		return ret;
	}

	// //////////////////pushService//////////////////////////////

	PpviewClientInterface.OnC2sVVPushCallback onC2sVVPushCallback = new PpviewClientInterface.OnC2sVVPushCallback() {

		// Runs for both success and failure: 200 is logged as success and any other code as
		// failure. Either way the dialog closes and the main screen gets message 300.
		@Override
		public void on_c2s_pushUnInitCallBack(int nResult) {
			// 推送注销结果
			if (nResult != 200) {
				Log.e("DEBUG", "推送注销失败" + nResult);
			} else {
				Log.e("DEBUG", "推送注销成功");
			}

			ProgressDialogUtil.getInstance().cancleDialog();

			if (MainActivity.mainHandler != null) {
				MainActivity.mainHandler.sendEmptyMessage(300);
			}
		}

		@Override
		public void on_c2s_pushInitCallBack(int nResult) {
			// 推送注册成功
			if (nResult == 200) {
				Log.e("DEBUG", "推送注册成功  " + nResult);
			}
		}

	};

	PpviewClientInterface.OnS2CPushCallback onS2CPushCallback = new PpviewClientInterface.OnS2CPushCallback() {

		@Override
		public void on_s2c_dev_list_changed() {
		}

		@Override
		public void on_s2c_dev_status(String devId, int status) {

			Message message = new Message();
			message.what = 102;
			message.arg1 = status;
			message.arg2 = 0;
			message.obj = devId;
			if (view_dev_manager.dev_handler != null) {
				view_dev_manager.dev_handler.sendMessage(message);
			}

			Message message2 = new Message();
			message2.what = 3011;
			message2.arg1 = status;
			message2.arg2 = 0;
			message2.obj = devId;
			if (view_mycamera.mycamera_handler != null) {
				view_mycamera.mycamera_handler.sendMessage(message2);
			}

			if (SetCameraActivity.setCamHandler != null) {
				Message msg = new Message();
				msg.what = 2;
				if (status == 1) {
					msg.arg1 = 1;
				} else if (status == 0) {
					msg.arg1 = 2;
				}
				SetCameraActivity.setCamHandler.sendMessage(msg);
			}

		}

		@Override
		public void on_s2c_cam_list_changed(int camSn) {
			Message message = new Message();
			message.what = 3012;
			message.arg1 = camSn;
			if (view_mycamera.mycamera_handler != null) {
				view_mycamera.mycamera_handler.sendMessage(message);
			}
		}

		@Override
		public void on_s2c_cam_private_status_changed(String dev_id,
				String cam_id, int chl_id, int status) {

			// The camera list screen is told only when the list manager reports that it accepted
			// the new private state. The settings screen is told in every case, with status 1
			// mapped to arg1 3 and status 0 to arg1 1.
			if (m_list_manager.on_private_state_camera_callback(cam_id, status)) {
				Message message = new Message();
				message.what = 3013;
				message.arg1 = status;
				message.arg2 = 1;
				message.obj = cam_id;
				if (view_mycamera.mycamera_handler != null) {
					view_mycamera.mycamera_handler.sendMessage(message);
				}
			}
			if (SetCameraActivity.setCamHandler != null) {
				Message msg = new Message();
				msg.what = 2;
				if (status == 1) {
					msg.arg1 = 3;
				} else if (status == 0) {
					msg.arg1 = 1;
				}
				SetCameraActivity.setCamHandler.sendMessage(msg);
			}
		}

		@Override
		public void on_s2c_cam_alert_status_changed(String devId,
				String camId, String camName, int status) {
			// Both screens are updated only when the list manager accepts the new alert state for
			// this camera.
			if (m_list_manager.on_alart_state_camera_callback(camId, status)) {
				Message message = new Message();
				message.what = 3011;
				message.arg1 = status;
				message.arg2 = 1;
				message.obj = camId;
				if (view_mycamera.mycamera_handler != null) {
					view_mycamera.mycamera_handler.sendMessage(message);
				}

				if (SetCameraActivity.setCamHandler != null) {
					Message message2 = new Message();
					message2.what = 3011;
					message2.arg1 = status;
					message2.arg2 = 1;
					message2.obj = camId;
					SetCameraActivity.setCamHandler.sendMessage(message2);
				}
			}
		}

		@Override
		public void on_s2c_event(EventListItem eventItem) {
			// arg1 ranks the alarm: 2 if the event is marked important, otherwise 1 when
			// sensor_status is 1, else 0. For example, event_important 0 and sensor_status 1 gives
			// arg1 1.
			Message alarmmsg = new Message();
			alarmmsg.what = 1002;
			alarmmsg.obj = eventItem.cam_id;
			if (eventItem.event_important != 0) {
				alarmmsg.arg1 = 2;
			} else {if (eventItem.sensor_status == 1) {
					alarmmsg.arg1 = 1;
				} else {
					alarmmsg.arg1 = 0;
				}
			}
			// The group screen gets the alarm only if the list manager accepts the new alarm level
			// for the camera. The message list and the notification step run for every event.
			if (m_list_manager
					.on_event_alarm_state_camera_callback(eventItem.cam_id,
							alarmmsg.arg1)) {
				if (view_camera_group.group_gandler != null)
					view_camera_group.group_gandler.sendMessage(alarmmsg);
			}

			if (view_message.message_handler != null) {
				Message addmsg = new Message();
				addmsg.what = 3;
				addmsg.obj = eventItem;
				view_message.message_handler.sendMessage(addmsg);
			}

			sendNotification(eventItem);

		}

		@Override
		public void on_s2c_event_pic_uploaded(String event_id) {
			if (view_message.message_handler != null) {
				view_message.message_handler.sendEmptyMessage(5);
			}
		}

		@Override
		public void on_s2c_friend_list_changed(int event_type,
				String relation_user, int relation_type) {
			if (friendArray.myhandler != null) {
				Message msg = new Message();
				msg.what = 10;
				msg.arg1 = event_type;
				msg.arg2 = relation_type;
				msg.obj = relation_user;
				friendArray.myhandler.sendMessage(msg);
			}
		}

		@Override
		public void on_s2c_dev_binded(String dev_id) {

			// The two setup screens read the device id under different bundle keys, "DEVID" and
			// "devid", so each message uses the key its screen expects.
			if (SetupQrcordActivity2.SetQrCodeHandler != null) {
				Message msg = new Message();
				msg.what = 0;
				Bundle b = new Bundle();
				b.putString("DEVID", dev_id);
				msg.setData(b);
				SetupQrcordActivity2.SetQrCodeHandler.sendMessage(msg);
			}

			if (SetSmartWifiActivity.SetWifi_Handler != null) {
				Message msg = new Message();
				msg.what = 3;
				Bundle b = new Bundle();
				b.putString("devid", dev_id);
				msg.setData(b);
				SetSmartWifiActivity.SetWifi_Handler.sendMessage(msg);
			}

		}

		@Override
		public void on_s2c_dev_binded_by_another_user(String dev_id,
				String bind_user) {
			if (SetupQrcordActivity2.SetQrCodeHandler != null) {
				Message msg = new Message();
				msg.what = 1;
				Bundle b = new Bundle();
				b.putString("DEVID", dev_id);
				b.putString("OWNER", bind_user);
				msg.setData(b);
				SetupQrcordActivity2.SetQrCodeHandler.sendMessage(msg);
			}

			if (SetSmartWifiActivity.SetWifi_Handler != null) {
				Message msg = new Message();
				msg.what = 4;
				Bundle b = new Bundle();
				b.putString("devid", dev_id);
				b.putString("bind_user", bind_user);
				msg.setData(b);
				SetSmartWifiActivity.SetWifi_Handler.sendMessage(msg);
			}

		}

		@Override
		public void on_s2c_req_cam_share(int new_req_num) {
			if (view_mycamera.mycamera_handler != null) {
				Message msg = new Message();
				msg.what = 3014;
				msg.arg1 = new_req_num;
				view_mycamera.mycamera_handler.sendMessage(msg);
			}
		}

		@Override
		public void on_s2c_disable_alert_event(String cam_id) {
			// Resets the camera's alarm level to 0 and tells the group screen only when the list
			// manager accepts the change.
			if (m_list_manager.on_event_alarm_state_camera_callback(cam_id, 0)) {
				Message alarmmsg = new Message();
				alarmmsg.what = 1002;
				alarmmsg.obj = cam_id;
				alarmmsg.arg1 = 0;
				if (view_camera_group.group_gandler != null)
					view_camera_group.group_gandler.sendMessage(alarmmsg);
			}
		}

		@Override
		public void on_s2c_disable_low_power(String cam_id) {

		}

		@Override
		public void on_s2c_usr_pass_changed(String tag) {
			// 密码被其他客户端修改时通知主界面
			if (MainActivity.mainHandler != null) {
				// The tag is compared with this client's own id, so a password change made from
				// this device does not trigger message 225.
				if (!tag.equals(onvif_c2s.getCid(getApplicationContext()))) {
					MainActivity.mainHandler.sendEmptyMessage(225);
				}
			}
		}

	};

    /**
     * Maps a numeric event type to a localized title. For example, 10002 returns events_type2.
     * Case 1 and any unlisted code both return events_type0.
     */
    public String getEventTypeString(int eventsType) {
        String retString;
        switch (eventsType) {
        case 1:// EVENTS_TYPE_CAM_ONLINE;
            retString = getApplicationContext().getString(R.string.events_type0);
            break;
        case 10001:// EVENTS_TYPE_SOS;
            retString = getApplicationContext().getString(R.string.events_type1);
            break;
        case 10002:// EVENTS_TYPE_MOTION;
            retString = getApplicationContext().getString(R.string.events_type2);
            break;
        case 10003:// EVENTS_TYPE_CAM_OFFLINE;
            retString = getApplicationContext().getString(R.string.events_type3);
            break;
        case 10004:// EVENTS_TYPE_EXT_ALARM;
            retString = getApplicationContext().getString(R.string.events_type4);
            break;
        case 10005:// EVENTS_TYPE_EMER_ALARM;
            retString = getApplicationContext().getString(R.string.events_type5);
            break;
        case 10006:// EVENTS_TYPE_ACC_VIBRATION;
            retString = getApplicationContext().getString(R.string.events_type6);
            break;
        case 10007:// EVENTS_TYPE_ACC_TILT;
            retString = getApplicationContext().getString(R.string.events_type7);
            break;
        case 10008:// EVENTS_TYPE_PIR;
            retString = getApplicationContext().getString(R.string.events_type8);
            break;
        case 10009:// EVENTS_TYPE_LOW_POWER;
            retString = getApplicationContext().getString(R.string.events_type9);
            break;
        case 10010:// EVENTS_TYPE_SENSOR_MOISTURE;
            retString = getApplicationContext().getString(R.string.events_type10);
            break;
        case 10011:// EVENTS_TYPE_SENSOR_TEMP;
            retString = getApplicationContext().getString(R.string.events_type11);
            break;
        case 10012:// EVENTS_TYPE_SENSOR_WATER;
            retString = getApplicationContext().getString(R.string.events_type12);
            break;
        case 10013:// EVENTS_TYPE_SENSOR_SMOKE;
            retString = getApplicationContext().getString(R.string.events_type13);
            break;
        case 10014:// EVENTS_TYPE_SENSOR_ANTHRAX;
            retString = getApplicationContext().getString(R.string.events_type14);
            break;
        case 50001:// EVENTS_TYPE_CAM_SET_PRIVATE_OPEN;
            retString = getApplicationContext().getString(R.string.events_type51);
            break;
        case 50002:// EVENTS_TYPE_CAM_SET_PRIVATE_CLOSE;
            retString = getApplicationContext().getString(R.string.events_type52);
            break;
        case 50003:// EVENTS_TYPE_CAM_SET_AUDIO_OUT_OPEN;
            retString = getApplicationContext().getString(R.string.events_type53);
            break;
        case 50004:// EVENTS_TYPE_CAM_SET_AUDIO_OUT_CLOSE;
            retString = getApplicationContext().getString(R.string.events_type54);
            break;
        case 50005:// EVENTS_TYPE_CAM_SET_AUDIO_IN_OPEN;
            retString = getApplicationContext().getString(R.string.events_type55);
            break;
        case 50006:// EVENTS_TYPE_CAM_SET_AUDIO_IN_CLOSE;
            retString = getApplicationContext().getString(R.string.events_type56);
            break;
        case 50007:// EVENTS_TYPE_CAM_SET_MOTION_OPEN;
            retString = getApplicationContext().getString(R.string.events_type57);
            break;
        case 50008:// EVENTS_TYPE_CAM_SET_MOTION_CLOSE;
            retString = getApplicationContext().getString(R.string.events_type58);
            break;
        case 50009:// EVENTS_TYPE_CAM_SET_QUALITY;
            retString = getApplicationContext().getString(R.string.events_type59);
            break;
        case 50010:// EVENTS_TYPE_CAM_SET_FORMAT;
            retString = getApplicationContext().getString(R.string.events_type60);
            break;
        case 50011:// EVENTS_TYPE_CAM_PTZ_CTL;
            retString = getApplicationContext().getString(R.string.events_type61);
            break;
        case 50012:// EVENTS_TYPE_CAM_EDIT_NAME;
            retString = getApplicationContext().getString(R.string.events_type62);
            break;
        default:// EVENTS_TYPE_UNKNOWN;
            retString = getApplicationContext().getString(R.string.events_type0);
            break;
        }
        return retString;
    }
	/**
	 * 应用不在前台时,为收到的事件显示通知
	 */
	public void sendNotification(EventListItem eventItem) {
		// Nothing is shown while isAppOnForeground is true. With the screen off, this check always
		// lets the notification through.
		if (!isAppOnForeground()) {
			String titleString = getEventTypeString(eventItem.event_type);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");

			TimeZone tz = TimeZone.getDefault();
			simpleDateFormat.setTimeZone(tz);
			
			// Event time is in seconds and is cast to long before multiplying, because the
			// millisecond value overflows int. For example, 1,500,000,000 s becomes
			// 1,500,000,000,000 ms, far above the int limit of about 2.1 billion.
			String time = simpleDateFormat.format((long) eventItem.time * 1000);
			NotificationManager nm = (NotificationManager) getApplicationContext()
					.getSystemService(NOTIFICATION_SERVICE);
			Intent notificationIntent;
			// With no live message list handler the tap opens LoginActivity; otherwise it opens
			// MainActivity. In both cases the "isevent" extra is set to true.
			if (view_message.message_handler == null) {
				notificationIntent = new Intent(getApplicationContext(), LoginActivity.class);
			} else {
				notificationIntent = new Intent(getApplicationContext(), MainActivity.class); 
			}
			notificationIntent.putExtra("isevent", true);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
			// extras for every event.
			PendingIntent pendingIntent = PendingIntent.getActivity(
					getApplicationContext(), 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			Notification notification = new Notification();
			notification.icon = R.drawable.ic_launcher_vv;
			notification.tickerText = getEventTypeString(eventItem.event_type)
					+ ":" + eventItem.cam_name + "\n" + time;
			notification.when = System.currentTimeMillis();
			notification.setLatestEventInfo(getApplicationContext(),
					titleString,
					eventItem.cam_name + "\n" + time, pendingIntent);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
            SaveParammeter sp = SaveParammeter.getInstance(getApplicationContext());
            // The sound is played only when the alarm bell setting is on; otherwise the
            // notification is silent.
            if(sp.isIfAlarmBell()) {
                notification.defaults = Notification.DEFAULT_SOUND;
            }
			// Id 0 is fixed, so each new event replaces the previous notification instead of
			// adding another one.
			nm.notify(0, notification);
		}
	}

	// 屏幕点亮且本进程处于前台时返回true
	private boolean isAppOnForeground() {
		PowerManager powerManager = (PowerManager) getApplicationContext()
				.getSystemService(Context.POWER_SERVICE);
		boolean isForeground = false;
		// With the screen off the method returns false without looking at processes.
		boolean isScreenOn = powerManager.isScreenOn();
		if (isScreenOn) {
			android.app.ActivityManager activityManager = (android.app.ActivityManager) getApplicationContext()
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
					.getRunningAppProcesses();
			if (appProcesses == null)
				return false;
			// Returns true only when a process named after this package has foreground importance.
			// A null or non-matching process list gives false.
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(getApplicationContext()
						.getPackageName())
						&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return isForeground;

	}

	/**
	 * Returns true when SetCamConnector is above 0. Otherwise it shows a "not connecting" toast
	 * and returns false, so callers can stop right away.
	 */
	public boolean checkSetCamConnect() {
		boolean connect = false;
		if (SetCamConnector > 0) {
			connect = true;
		} else {
			ToastUtils.show(getApplicationContext(),
					getString(R.string.cam_no_connecting));
		}
		return connect;
	}

}
