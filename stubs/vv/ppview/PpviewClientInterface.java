/*
 * Stand-in, not the vendor's code: the client library of the camera cloud (a sign-in service for
 * accounts plus a server that commands the cameras). The server's in-memory model is Cloud (users,
 * their devices and cameras, group trees with their version sn, camera states, friends, shares and
 * events); it starts empty and changes only through the app's requests. The devices are those of
 * Roster (stubs/devices.json). Every request is answered on one worker thread by calling the
 * listener registered for it, never inside the call. Codes sent by the SMS or e-mail "gateway" are
 * written to the log (Log.i). Pushes go to the user registered with push_init. Player members hand
 * on to the player stand-in vv.playlib.Players.
 */
package vv.ppview;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;

import vv.android.params.CCStreamStatParams;
import vv.android.params.PlaybackGetMinListItem;
import vv.playlib.FishEyeInfo;
import vv.playlib.Players;
import vv.tool.gsonclass.*;

public class PpviewClientInterface extends Cloud {
	/** Connect callbacks carry this message id for the connection state. */
	private static final int MSG_CONNECT = 256;
	private static PpviewClientInterface instance;

	public static synchronized PpviewClientInterface getInstance() {
		if (instance == null) {
			instance = new PpviewClientInterface();
		}
		return instance;
	}

	// ---------------------------------------------------------------- client state

	private String pushUser;
	private String cliUrl = "", devUrl = "", eventUrl = "";

	private final String cid = UUID.randomUUID().toString();
	private final AtomicInteger searchGen = new AtomicInteger();
	private volatile Thread workerThread;
	private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, TAG);
		t.setDaemon(true);
		workerThread = t;
		return t;
	});

	private PpviewClientInterface() {
	}

	private void post(Runnable r) {
		later(r, 0);
	}

	private void later(Runnable r, long ms) {
		worker.schedule(() -> {
			try {
				r.run();
			} catch (RuntimeException e) {
				Log.e(TAG, "callback failed", e);
			}
		}, ms, TimeUnit.MILLISECONDS);
	}

	/** Runs a model look-up on the worker thread for the synchronous members. */
	private <T> T onWorker(Callable<T> c) {
		try {
			return Thread.currentThread() == workerThread ? c.call() : worker.submit(c).get();
		} catch (Exception e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- pushes

	/** The user's camera list changed: a new version, pushed to that user's client. */
	private void changed(User u) {
		u.sn++;
		short sn = u.sn;
		push(u.name, () -> s2c.on_s2c_cam_list_changed(sn));
	}

	/** Queues a push for the user registered by push_init; it arrives after the current answer. */
	private void push(String to, Runnable r) {
		if (to != null && to.equals(pushUser)) {
			post(() -> {
				if (s2c != null) r.run();
			});
		}
	}

	/** Records what was done to a camera and pushes it to the users who see the camera. */
	private void event(Cam c, int type, String title, String memo) {
		Event e = new Event();
		EventListItem i = e.item = new EventListItem();
		i.event_id = String.valueOf(++eventSeq);
		i.event_pic_id = i.event_id;
		i.cam_id = c.id;
		i.cam_name = c.name;
		i.event_type = type;
		i.title = title == null ? "" : title;
		i.memo = memo == null ? "" : memo;
		i.time = lastEventTime = Math.max(System.currentTimeMillis() / 1000, lastEventTime + 1);
		i.rec_duration = recording(c, i.time);
		if (c.alert == 1 && type != 50007) {
			// what happens to an armed camera (after its arming) is an alarm: it marks the camera
			i.event_important = 1;
			c.alertEvent = 2;
		}
		events.add(e);
		EventListItem copy = gson.fromJson(gson.toJson(i), EventListItem.class);
		pushSeers(c, () -> {
			s2c.on_s2c_event(copy);
			s2c.on_s2c_event_pic_uploaded(copy.event_id);
		});
	}

	/** Queues a push for the users who see the camera: its owner and those it is shared with. */
	private void pushSeers(Cam c, Runnable r) {
		push(c.owner, r);
		for (String s : c.shares.keySet()) push(s, r);
	}

	private void friendPush(User to, int type, String who, int status) {
		push(to.name, () -> s2c.on_s2c_friend_list_changed(type, who, status));
	}

	private void shareReqPush(String owner) {
		int n = shareReqCount(owner);
		push(owner, () -> s2c.on_s2c_req_cam_share(n));
	}

	// ---------------------------------------------------------------- listener slots

	private volatile OnUserCallbackListener userCb;
	private volatile OnRegisterCallbackListener registerCb;
	private volatile OnGetUsrinfoCallback usrinfoCb;
	private volatile OnCamListCallbackListener camListCb;
	private volatile OnCamListChangeCallbackListener camChangeCb;
	private volatile OnC2sSetCamAlertStatusCallback alertCb;
	private volatile OnC2sGetCamShareReqCountCallback shareCountCb;
	private volatile OnDevListCallbackListener devListCb;
	private volatile OnDeleteDevCallbackListener deleteCb;
	private final CopyOnWriteArrayList<OnDevConnectCallbackListener> connectCbs = new CopyOnWriteArrayList<>();
	private volatile OnC2DCallbackListener c2dCb;
	private volatile OnGetDevInfoCallbackListener devInfoCb;
	private volatile OnDevSetCallbackListener devSetCb;
	private volatile OnDevNetIfCallbackListener netifCb;
	private volatile OnC2dUpgradeFirmwareCallback upgradeCb;
	private volatile OnC2sGetDevFirmwareInfoCallback firmwareCb;
	private volatile OnC2sShareCallback shareCb;
	private volatile OnC2sRequestShareCallback reqShareCb;
	private volatile OnC2sFriendCallback friendCb;
	private volatile OnC2sGetEventListCallback eventListCb;
	private volatile OnC2sGetCamEventListCallback camEventListCb;
	private volatile OnC2sSetAllEventsReadedCallback readedCb;
	private volatile OnC2sVVPushCallback pushCb;
	private volatile OnS2CPushCallback s2c;
	private volatile OnDebugMsgCallbackListener debugCb;
	private volatile OnPlaybackListCallbackListener playbackCb;

	public void setOnUserCallback(OnUserCallbackListener l) { userCb = l; }
	public void setOnRegisterCallback(OnRegisterCallbackListener l) { registerCb = l; }
	public void setOnGetUsrinfoCallback(OnGetUsrinfoCallback l) { usrinfoCb = l; }
	public void setOnCamListCallback(OnCamListCallbackListener l) { camListCb = l; }
	public void setOnCamListChangeCallback(OnCamListChangeCallbackListener l) { camChangeCb = l; }
	public void SetOnC2sSetCamAlertStatusCallback(OnC2sSetCamAlertStatusCallback l) { alertCb = l; }
	public void setOnC2sGetCamShareReqCountCallback(OnC2sGetCamShareReqCountCallback l) { shareCountCb = l; }
	public void setOnDevListCallback(OnDevListCallbackListener l) { devListCb = l; }
	public void setOnDevDeleteCallback(OnDeleteDevCallbackListener l) { deleteCb = l; }
	public void setOndevConnectCallback(OnDevConnectCallbackListener l) { if (l != null) connectCbs.addIfAbsent(l); }
	public void removeOndevConnectCallback(OnDevConnectCallbackListener l) { connectCbs.remove(l); }
	public void setOnC2DCallback(OnC2DCallbackListener l) { c2dCb = l; }
	public void setOnGetDevinfoCallback(OnGetDevInfoCallbackListener l) { devInfoCb = l; }
	public void setOnDevSetCallback(OnDevSetCallbackListener l) { devSetCb = l; }
	public void setOnDevNetIfCallback(OnDevNetIfCallbackListener l) { netifCb = l; }
	public void setOnC2dUpgradeFirmwareCallback(OnC2dUpgradeFirmwareCallback l) { upgradeCb = l; }
	public void setOnC2sGetDevFirmwareInfoCallback(OnC2sGetDevFirmwareInfoCallback l) { firmwareCb = l; }
	public void setOnC2sShareCallback(OnC2sShareCallback l) { shareCb = l; }
	public void setOnC2sRequestShareCallback(OnC2sRequestShareCallback l) { reqShareCb = l; }
	public void setOnC2sFriendCallback(OnC2sFriendCallback l) { friendCb = l; }
	public void SetOnC2sGetEventListCallback(OnC2sGetEventListCallback l) { eventListCb = l; }
	public void SetOnC2sGetCamEventListCallback(OnC2sGetCamEventListCallback l) { camEventListCb = l; }
	public void SetOnC2sSetAllEventsReadedCallback(OnC2sSetAllEventsReadedCallback l) { readedCb = l; }
	public void setOnC2sVVPushCallback(OnC2sVVPushCallback l) { pushCb = l; }
	public void SetOnS2CPushCallback(OnS2CPushCallback l) { s2c = l; }
	public void setOnDebugMsgCallback(OnDebugMsgCallbackListener l) { debugCb = l; }
	public void setOnPlaybackListCallback(OnPlaybackListCallbackListener l) { playbackCb = l; }

	// ---------------------------------------------------------------- account

	public void SetAppInfo(String vvUrl, String appKey, String appPass, String boundUrl, String p2pServer,
			int p2pPort, String p2pSecret, String eventUrl) {
		this.cliUrl = vvUrl;
		this.devUrl = boundUrl;
		this.eventUrl = eventUrl;
	}

	public String getCid(Context c) {
		return cid;
	}

	public void c2s_get_access_url_fun(String user, String vvUrl, Object usertag) {
		post(() -> {
			int r = empty(user) ? -1 : 200;
			if (userCb != null) userCb.on_get_acesssvr_url_callback(r, empty(vvUrl) ? cliUrl : vvUrl, devUrl, eventUrl, usertag);
		});
	}

	public void c2s_get_sms_vcode_fun(boolean forRegister, String phone) {
		post(() -> {
			int r = vcodeResult(forRegister, userBy(phone, null), phone);
			if (r == 200) newCode(phone, "SMS");
			if (registerCb != null) registerCb.on_get_sms_vcode_callback(r);
		});
	}

	public void c2s_get_email_vcode_fun(boolean forRegister, String email) {
		post(() -> {
			int r = vcodeResult(forRegister, userBy(null, email), email);
			if (r == 200) newCode(email, "E-mail");
			if (registerCb != null) registerCb.on_get_email_vcode_callback(r);
		});
	}

	public void c2s_sms_vcode_check_fun(String phone, String code) {
		post(() -> {
			int r = empty(phone) || empty(code) ? 400 : codeOk(phone, code) ? 200 : 402;
			if (registerCb != null) registerCb.on_check_sms_vcode_callback(r);
		});
	}

	public void c2s_user_regist_fun(String name, String pass, String nick, String email,
			String phone, String clientUuid, String vcode) {
		post(() -> {
			int r;
			String to = empty(phone) ? email : phone;
			if (name == null || pass == null) r = -1;
			else if (empty(name) || empty(pass) || empty(to)) r = 400;
			else if (user(name) != null || userBy(empty(phone) ? null : phone, empty(email) ? null : email) != null) r = 418;
			else if (!codeOk(to, vcode)) r = 402;
			else {
				codes.remove(key(to));
				User u = new User();
				u.name = key(name);
				u.pass = pass;
				u.nick = empty(nick) ? u.name : nick;
				u.email = email == null ? "" : email.trim();
				u.phone = phone == null ? "" : phone.trim();
				u.root = newGroup(u, "", null).id;
				users.put(u.name, u);
				r = 200;
			}
			if (registerCb != null) registerCb.on_user_regist_callback(r);
		});
	}

	public void c2s_get_usrinfo_thread(String name) {
		post(() -> {
			User u = user(name);
			String json = null;
			if (u != null) {
				c2s_get_usrinfo_item i = new c2s_get_usrinfo_item();
				i.nick = u.nick;
				i.email = u.email;
				i.mobile = u.phone;
				json = gson.toJson(i);
			}
			if (usrinfoCb != null) usrinfoCb.on_get_usrinfo_callback(name == null ? -1 : u == null ? 412 : 200, json);
		});
	}

	public void c2s_user_modify_nick_fun(String name, String pass, String nick) {
		post(() -> {
			int r = auth(name, pass);
			if (r == 200 && empty(nick)) r = 400;
			if (r == 200) user(name).nick = nick.trim();
			if (userCb != null) userCb.on_modify_nick_callback(r, nick);
		});
	}

	public void c2s_user_modify_email_fun(String name, String pass, String email) {
		post(() -> {
			int r = auth(name, pass);
			if (r == 200 && empty(email)) r = 400;
			if (r == 200) {
				User other = userBy(null, email.trim());
				if (other != null && other != user(name)) r = 418;
				else user(name).email = email.trim();
			}
			if (userCb != null) userCb.on_modify_email_callback(r, email);
		});
	}

	public void c2s_user_modify_pass_fun(String name, String oldPass, String newPass) {
		post(() -> {
			int r = auth(name, oldPass);
			if (r == 203) r = 412; // the settings page reads 412 as a wrong old password
			if (r == 200 && empty(newPass)) r = 400;
			if (r == 200) setPass(user(name), newPass, cid);
			if (userCb != null) userCb.on_modify_pass_callback(r, newPass);
		});
	}

	/** tag: the id of the client that made the change ("" for the server's own resets). */
	private void setPass(User u, String pass, String tag) {
		u.pass = pass;
		push(u.name, () -> s2c.on_s2c_usr_pass_changed(tag));
	}

	public void c2s_user_resetpass_sms_fun(String phone, String vcode, String newPass) {
		post(() -> {
			User u = userBy(phone, null);
			int r = empty(phone) || empty(newPass) ? 400 : u == null ? 412 : !codeOk(phone, vcode) ? 402 : 200;
			if (r == 200) {
				codes.remove(key(phone));
				setPass(u, newPass, "");
			}
			if (userCb != null) userCb.on_reset_pass_callback(r, 1, phone);
		});
	}

	/** The new password goes out by e-mail (the log). */
	public void c2s_user_resetpass_emailv2_fun(String email) {
		post(() -> {
			User u = empty(email) ? null : userBy(null, email.trim());
			int r = empty(email) ? 400 : u == null ? 412 : 200;
			if (r == 200) {
				String pass = String.valueOf(10000000 + random.nextInt(90000000));
				setPass(u, pass, "");
				Log.i(TAG, "E-mail to " + u.email + ": the new password of " + u.name + " is " + pass);
			}
			if (userCb != null) userCb.on_reset_pass_callback(r, 0, email);
		});
	}

	// ---------------------------------------------------------------- push

	public void push_init(Context c, String pushIp, int port, String name, String pushKey, String pushPass) {
		post(() -> {
			User u = user(name);
			if (u != null) pushUser = u.name;
			if (pushCb != null) pushCb.on_c2s_pushInitCallBack(u == null ? 412 : 200);
		});
	}

	public int push_uninit(Context c) {
		post(() -> {
			int r = pushUser == null ? 400 : 200;
			pushUser = null;
			if (pushCb != null) pushCb.on_c2s_pushUnInitCallBack(r);
		});
		return 0;
	}

	// ---------------------------------------------------------------- cameras and groups

	/** The answer's pre_sn echoes the request's sn. */
	public void c2s_get_cam_list_fun(String name, String pass, short sn) {
		post(() -> {
			int r = auth(name, pass);
			if (camListCb != null) camListCb.on_camlist_callback(r, r == 200 ? camList(user(name)) : null, sn);
		});
	}

	public void c2s_get_camlist_sn_fun(String name, String pass) {
		post(() -> {
			int r = auth(name, pass);
			if (camChangeCb != null) camChangeCb.on_camlist_sn_callback(r, r == 200 ? user(name).sn : (short) -1);
		});
	}

	public void c2s_new_group_fun(String name, String pass, short sn, String groupName,
			String parentId, String usertag) {
		post(() -> {
			String[] id = new String[1];
			int r = intoNewGroup(name, pass, sn, groupName, parentId, (u, g) -> 200, id);
			if (camChangeCb != null) camChangeCb.on_new_group_callback(r, id[0], parentId, sn, usertag);
		});
	}

	public void c2s_rename_group_fun(String name, String pass, short sn, String newName,
			String groupId, String usertag) {
		post(() -> {
			int r = listAuth(name, pass, sn);
			User u = user(name);
			if (r == 200 && (empty(newName) || !subGroup(u, groupId))) r = 400;
			if (r == 200) {
				u.groups.get(groupId).name = newName;
				changed(u);
			}
			if (camChangeCb != null) camChangeCb.on_rename_group_callback(r, groupId, sn, usertag);
		});
	}

	/** What the group holds (groups and cameras) moves up to its parent. */
	public void c2s_delete_group_fun(String name, String pass, short sn, String groupId,
			String parentId, String usertag) {
		post(() -> {
			int r = listAuth(name, pass, sn);
			User u = user(name);
			if (r == 200 && !subGroup(u, groupId)) r = 400;
			if (r == 200) {
				String up = u.groups.remove(groupId).parent;
				for (Group g : u.groups.values()) {
					if (groupId.equals(g.parent)) g.parent = up;
				}
				for (Cam c : cams.values()) {
					if (u.name.equals(c.owner) && groupId.equals(c.group)) c.group = up;
					if (groupId.equals(c.shares.get(u.name))) c.shares.put(u.name, up);
				}
				changed(u);
			}
			if (camChangeCb != null) camChangeCb.on_delete_group_callback(r, groupId, parentId, sn, usertag);
		});
	}

	public void c2s_move_group_fun(String name, String pass, short sn, String groupId,
			String newParentId, String oldParentId, String usertag) {
		post(() -> {
			int r = listAuth(name, pass, sn);
			User u = user(name);
			if (r == 200) r = moveGroup(u, groupId, newParentId);
			if (r == 200) changed(u);
			if (camChangeCb != null) camChangeCb.on_move_group_callback(r, groupId, newParentId, oldParentId, sn, usertag);
		});
	}

	/** camType (0 own, 1 shared with me) needs no reading: the model knows whose camera it is. */
	public void c2s_move_cam_fun(String name, String pass, short sn, String camId,
			String newGroupId, String usertag, int camType) {
		post(() -> {
			int r = listAuth(name, pass, sn);
			User u = user(name);
			if (r == 200) r = moveCam(u, camId, newGroupId);
			if (r == 200) changed(u);
			if (camChangeCb != null) camChangeCb.on_move_camera_callback(r, camId, newGroupId, sn, usertag);
		});
	}

	/** Makes a group under parentId and lets move put a camera or group into it (200: done); out[0]: the new group. */
	private int intoNewGroup(String name, String pass, short sn, String groupName, String parentId,
			BiFunction<User, String, Integer> move, String[] out) {
		int r = listAuth(name, pass, sn);
		User u = user(name);
		if (r == 200 && (empty(groupName) || parentId == null || !u.groups.containsKey(parentId))) r = 400;
		if (r != 200) return r;
		Group g = newGroup(u, groupName, parentId);
		r = move.apply(u, g.id);
		if (r == 200) {
			out[0] = g.id;
			changed(u);
		} else {
			u.groups.remove(g.id);
		}
		return r;
	}

	public void c2s_move_cam_new_group_fun(String name, String pass, short sn, String groupName, String parentId, String camId) {
		post(() -> {
			String[] id = new String[1];
			int r = intoNewGroup(name, pass, sn, groupName, parentId, (u, g) -> moveCam(u, camId, g), id);
			if (camChangeCb != null) camChangeCb.on_move_cam_new_group_callback(r, id[0], groupName, parentId, camId, sn);
		});
	}

	public void c2s_move_group_new_group_fun(String name, String pass, short sn, String groupName, String parentId,
			String oldParentId, String groupId) {
		post(() -> {
			String[] id = new String[1];
			int r = intoNewGroup(name, pass, sn, groupName, parentId, (u, g) -> moveGroup(u, groupId, g), id);
			if (camChangeCb != null) {
				camChangeCb.on_move_group_new_group_callback(r, id[0], groupName, parentId, oldParentId, groupId, sn);
			}
		});
	}

	/** Only the owner renames; the lists of the users it is shared with change too. */
	public void c2s_rename_cam_fun(String name, String pass, short sn, String newName, String camId, String usertag) {
		post(() -> {
			int r = listAuth(name, pass, sn);
			User u = user(name);
			Cam c = r == 200 ? ownCam(u, camId) : null;
			if (r == 200 && c == null) r = notOwned(camId);
			if (r == 200 && empty(newName)) r = 400;
			if (r == 200) {
				c.name = newName;
				changed(u);
				for (String s : c.shares.keySet()) changed(users.get(s));
				event(c, 50012, u.name, c.name);
			}
			if (camChangeCb != null) camChangeCb.on_rename_camera_callback(r, camId, sn, usertag);
		});
	}

	/** Arms (1) or disarms (0) one of the user's own cameras: 200, 405 not the owner, 400 no such camera or status. */
	private int setAlert(User u, String camId, int status) {
		Cam c = ownCam(u, camId);
		if (c == null) return notOwned(camId);
		if (status != 0 && status != 1) return 400;
		if (c.alert != status) {
			c.alert = status;
			event(c, status == 1 ? 50007 : 50008, u.name, null);
			pushSeers(c, () -> s2c.on_s2c_cam_alert_status_changed(c.devId, c.id, c.name, status));
		}
		return 200;
	}

	public void c2s_set_cam_alert_status_fun(String name, String pass, String devId, String camId, int status) {
		post(() -> {
			int r = auth(name, pass);
			if (r == 200) r = setAlert(user(name), camId, status);
			if (alertCb != null) alertCb.on_c2s_set_cam_alert_status(r, camId, status);
		});
	}

	public void c2s_set_cams_alert_status_fun(String name, String pass, ArrayList<item_cams> list, int status) {
		post(() -> {
			int r = auth(name, pass);
			if (r == 200 && list == null) r = -1;
			for (int i = 0; r == 200 && i < list.size(); i++) {
				r = setAlert(user(name), list.get(i).cam_id, status);
			}
			if (alertCb != null) alertCb.on_c2s_set_cams_alert_status(r, list, status);
		});
	}

	/** Connections are opened when the app asks for them, so there is nothing to prepare. */
	public void setPreConnectUUIDs(c2d_setPreConnectUUID uuids) {
	}

	public String c2s_get_generat_parameter_url(String camId, String name, String pass) {
		return pageBase() + "/parameter?cam_id=" + Uri.encode(camId) + "&user=" + Uri.encode(name);
	}

	/** The picture of a camera of the user's list: the frame the camera shows now. */
	public byte[] c2s_get_cam_pic_fun(String name, String pass, String camId, String picId) {
		Cam c = onWorker(() -> {
			Cam x = camId == null ? null : cams.get(camId);
			return auth(name, pass) == 200 && x != null && where(user(name), x) != null ? x : null;
		});
		return c == null ? null : Players.jpeg(c.devId, c.chl);
	}

	// ---------------------------------------------------------------- devices on the server

	public void c2s_get_dev_list_fun(String name, String pass, Object usertag) {
		post(() -> {
			int r = auth(name, pass);
			if (devListCb != null) devListCb.on_devlist_callback(r, r == 200 ? devList(user(name)) : null, usertag);
		});
	}

	/** Unbinds the user's device: its cameras leave every list, with their share requests and events. */
	public void c2s_delete_dev_fun(String name, String pass, String devId, Object usertag) {
		post(() -> {
			int r = auth(name, pass);
			User u = user(name);
			if (r == 200 && !u.name.equals(owner(devId))) r = devId == null ? -1 : 404;
			if (r == 200) {
				ArrayList<Cam> gone = new ArrayList<>();
				for (Cam c : cams.values()) {
					if (c.devId.equalsIgnoreCase(devId.trim())) gone.add(c);
				}
				for (Cam c : gone) {
					cams.remove(c.id);
					for (String s : c.shares.keySet()) changed(users.get(s));
					shareReqs.removeIf(q -> q.cam_id.equals(c.id));
					events.removeIf(e -> e.item.cam_id.equals(c.id));
				}
				changed(u);
				push(u.name, () -> s2c.on_s2c_dev_list_changed());
			}
			if (deleteCb != null) deleteCb.on_delete_dev_callback(r, devId, usertag);
		});
	}

	public void Bind(long connector, String boundUrl, String devId, String devUser, String devPass, String name,
			String pass, int port) {
		bind(connector, devId, devUser, devPass, name, pass);
	}

	public void Bind_Lang(long connector, String boundUrl, String devId, String devUser, String devPass, String name,
			String pass, String lang) {
		bind(connector, devId, devUser, devPass, name, pass);
	}

	/**
	 * Binds the device of an open connection to the user: its channels become the user's cameras.
	 * 200 (also when it is the user's already), -1 no such connection, 404 another device id,
	 * 407 wrong device user or password, 413 bound by another user (who is then pushed).
	 */
	private void bind(long connector, String devId, String devUser, String devPass, String name, String pass) {
		post(() -> {
			int r = auth(name, pass);
			Roster.Device d = Roster.connection(connector);
			User u = user(name);
			if (r == 200 && d == null) r = -1;
			if (r == 200 && !empty(devId) && !d.id.equalsIgnoreCase(devId.trim())) r = 404;
			if (r == 200 && !admits(d, devUser, devPass)) r = 407;
			String owner = r == 200 ? owner(d.id) : null;
			if (owner != null && !owner.equals(u.name)) {
				r = 413;
				push(u.name, () -> s2c.on_s2c_dev_binded_by_another_user(d.id, owner));
			} else if (r == 200 && owner == null) {
				for (Roster.Channel ch : d.channels) {
					Cam c = new Cam();
					c.id = d.id + "_" + ch.chl_id;
					c.devId = d.id;
					c.chl = ch.chl_id;
					c.name = empty(ch.name) ? d.name : ch.name;
					c.owner = u.name;
					c.group = u.root;
					cams.put(c.id, c);
					event(c, 1, u.name, null);
				}
				changed(u);
				push(u.name, () -> {
					s2c.on_s2c_dev_binded(d.id);
					s2c.on_s2c_dev_list_changed();
				});
			}
			if (c2dCb != null) c2dCb.on_bind_ip(r, connector);
		});
	}

	/** 200 with the owner, or 412 when nobody has bound the device. */
	public void c2s_share_getDevOwner_fun(String name, String pass, String devId) {
		post(() -> {
			int r = auth(name, pass);
			String owner = r == 200 ? owner(devId) : null;
			if (r == 200) r = empty(devId) ? -1 : owner == null ? 412 : 200;
			if (reqShareCb != null) reqShareCb.on_c2s_get_dev_owner(r, devId, r == 200 ? owner : "", r == 200 ? users.get(owner).nick : "");
		});
	}

	public void c2s_get_dev_firmware_info_fun(String name, String pass, String devId) {
		post(() -> {
			int r = auth(name, pass);
			item_firmware_info info = null;
			if (r == 200) {
				r = 404;
				for (Cam c : cams.values()) {
					if (c.devId.equalsIgnoreCase(String.valueOf(devId)) && where(user(name), c) != null) r = 200;
				}
			}
			if (r == 200) info = firmware(Roster.find(devId));
			if (firmwareCb != null) firmwareCb.c2s_get_dev_firmwareInfo(r, devId, info);
		});
	}

	// ---------------------------------------------------------------- devices on the LAN

	private void debug(String msg) {
		if (debugCb != null) debugCb.on_debugmsg_callback(msg);
	}

	/**
	 * Returns the handle at once; the connect callback (256, handle, 1 / 0 not found / -2 wrong user or password)
	 * follows after the time a connection takes (the callers store the handle after this returns).
	 */
	public long createConnect(String devId, String devUser, String devPass) {
		Roster.Device d = Roster.find(devId);
		int result = d == null ? 0 : admits(d, devUser, devPass) ? 1 : -2;
		long h = Roster.open(result == 1 ? d : null);
		if (result != 1) Roster.close(h);
		later(() -> {
			for (OnDevConnectCallbackListener l : connectCbs) l.on_connect_callback(MSG_CONNECT, h, result);
			debug("connect " + devId + ": " + result);
		}, 50);
		return h;
	}

	/** Returns 0; on_create_connect_ip brings the handle (> 0), or 0 no device there, -2 wrong user or password. */
	public long CreateConnectIP(String ip, String devUser, String devPass, Object userTag) {
		post(() -> {
			Roster.Device d = byIp(ip);
			long h = d == null ? 0 : admits(d, devUser, devPass) ? Roster.open(d) : -2;
			if (c2dCb != null) c2dCb.on_create_connect_ip(h, devUser, devPass, userTag);
			debug("connect " + ip + ": " + h);
		});
		return 0;
	}

	public void releaseConnect(long connector) {
		Roster.close(connector);
	}

	/** flag 1 answers through OnGetDevInfoCallbackListener, 0 through OnC2DCallbackListener. */
	public void c2d_get_devinfo_fun(long connector, String devUser, String devPass, String sess, int flag) {
		post(() -> {
			Roster.Device d = Roster.connection(connector);
			int r = d == null ? -1 : admits(d, devUser, devPass) ? 200 : 203;
			String json = null;
			if (r == 200) {
				json = devInfo(d);
			}
			if (flag == 1) {
				if (devInfoCb != null) devInfoCb.on_get_devinfo_callback(r, sess, json);
			} else {
				if (c2dCb != null) c2dCb.on_get_devinfo_callback(r, sess, json);
			}
		});
	}

	/** 200, 203 wrong user or old password, -1 no such connection. */
	public void c2d_set_pass_fun(long connector, String devUser, String oldPass, String newPass, Object usertag) {
		post(() -> {
			Roster.Device d = Roster.connection(connector);
			int r = d == null || newPass == null ? -1 : admits(d, devUser, oldPass) ? 200 : 203;
			if (r == 200) d.pass = newPass;
			if (devSetCb != null) devSetCb.on_setpass_callback(r, usertag);
		});
	}

	/** Steps through download and upgrade; the device then runs the offered firmware. */
	public void c2d_UpgradeFirmware_fun(long connector, String url, String hash) {
		Roster.Device d = Roster.connection(connector);
		item_firmware_info f = d == null ? null : firmware(d);
		boolean ok = f != null && f.firmware_url.equals(url) && f.firmware_hash.equals(hash);
		for (int i = 0; i <= (ok ? 10 : 0); i++) {
			int step = i;
			later(() -> {
				OnC2dUpgradeFirmwareCallback l = upgradeCb;
				if (l == null) return;
				if (!ok) {
					l.on_c2d_DownloadResultCallBack(404);
					l.on_c2d_UpgradeFirmwareCallBack(404);
				} else if (step < 5) {
					l.on_c2d_DownloadProgressCallBack((step + 1) * 20);
					if (step == 4) l.on_c2d_DownloadResultCallBack(200);
				} else if (step < 10) {
					l.on_c2d_UpgradeProgressCallBack((step - 4) * 20);
				} else {
					d.firmware = d.new_firmware;
					l.on_c2d_UpgradeFirmwareCallBack(200);
				}
			}, i * 100);
		}
	}

	public void vv_startsearch(Context c) {
		int gen = searchGen.incrementAndGet();
		later(() -> {
			if (gen != searchGen.get()) return;
			c2s_searchDev found = new c2s_searchDev();
			found.devices = new ArrayList<>();
			for (Roster.Device d : Roster.all()) {
				c2s_searchDev.Dev dev = new c2s_searchDev.Dev();
				dev.dev_id = d.id;
				dev.ip = d.ip;
				found.devices.add(dev);
			}
			if (c2dCb != null) c2dCb.on_vv_search_dev_callback(gson.toJson(found));
		}, 300);
	}

	public void vv_startsearch_sm(Context c) {
		vv_startsearch(c);
	}

	public void vv_stopsearch() {
		searchGen.incrementAndGet();
	}

	/** Smart config: the devices with a Wi-Fi interface take the network that is broadcast. */
	public void wifistartconfig(Context c, String ssid, String wifiPass) {
		post(() -> {
			for (Roster.Device d : Roster.all()) {
				for (JsonObject n : d.netifs) {
					if (n.get("net_type").getAsInt() >= 3) {
						n.addProperty("ssid", ssid);
						n.addProperty("secu_psk_pass", wifiPass);
					}
				}
			}
		});
	}

	public void wifistopconfig() {
	}

	public void stopPlayInfo() {
	}

	/** 200 with {"netifs":[...]}, 404 no such device, 203 wrong user or password. */
	public void getnetifsettings(String devId, String devUser, String devPass, String ip) {
		post(() -> {
			Roster.Device d = netifDevice(devId, ip);
			int r = d == null ? 404 : admits(d, devUser, devPass) ? 200 : 203;
			String json = null;
			if (r == 200) {
				JsonArray a = new JsonArray();
				for (JsonObject n : d.netifs) {
					JsonObject o = n.deepCopy();
					o.addProperty("dev_id", d.id);
					a.add(o);
				}
				JsonObject o = new JsonObject();
				o.add("netifs", a);
				json = o.toString();
			}
			if (netifCb != null) netifCb.on_get_dev_netif_callback(r, json);
		});
	}

	/**
	 * Replaces the wired (net_type 1, 2) or wireless (3, 4) interface; a static address becomes the device's.
	 * The device then restarts its network: its owner is pushed status 0 (offline), and a second later 1 (online) when it reaches the cloud.
	 */
	public int setnetifsettings(String devUser, String devPass, String ip, String json) {
		post(() -> {
			JsonObject n = null;
			try {
				n = gson.fromJson(json, JsonObject.class);
			} catch (RuntimeException e) {
				Log.w(TAG, "netif " + json, e);
			}
			int r = n == null || !n.has("net_type") ? 400 : 200;
			Roster.Device d = null;
			if (r == 200) {
				JsonElement id = n.remove("dev_id");
				d = netifDevice(id == null ? null : id.getAsString(), ip);
				r = d == null ? 404 : admits(d, devUser, devPass) ? 200 : 203;
			}
			if (r == 200) {
				int type = n.get("net_type").getAsInt(), i = 0;
				while (i < d.netifs.size() && (d.netifs.get(i).get("net_type").getAsInt() >= 3) != (type >= 3)) i++;
				if (i < d.netifs.size()) d.netifs.set(i, n);
				else d.netifs.add(n);
				if ((type == 1 || type == 3) && n.has("ip") && !empty(n.get("ip").getAsString())) {
					d.ip = n.get("ip").getAsString().trim();
				}
				String id = d.id, owner = owner(d.id);
				int status = d.online ? 1 : 0;
				push(owner, () -> s2c.on_s2c_dev_status(id, 0));
				later(() -> push(owner, () -> s2c.on_s2c_dev_status(id, status)), 1000);
			}
			if (netifCb != null) netifCb.on_set_dev_netif_callback(r);
		});
		return 0;
	}

	/** Each get or set is answered once, so there is nothing left to stop. */
	public void stopgetnetifsettings() {
	}

	public void stopsetnetifsettings() {
	}

	/** The recordings of a channel: the same minute ranges on every day. */
	public void c2d_get_playback_list_fun(String devId, String devUser, String devPass, int chlId, String date) {
		post(() -> {
			Roster.Device d = Roster.find(devId);
			Roster.Channel ch = Roster.channel(d, chlId);
			int r = d == null ? 404 : !admits(d, devUser, devPass) ? 203 : ch == null ? 400 : 200;
			if (r == 200) {
				try {
					SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
					f.setLenient(false);
					f.parse(date);
				} catch (Exception e) {
					r = 400;
				}
			}
			ArrayList<PlaybackGetMinListItem> list = new ArrayList<>();
			for (int i = 0; r == 200 && i < ch.recordings.size(); i++) {
				PlaybackGetMinListItem item = new PlaybackGetMinListItem();
				item.start_min = ch.recordings.get(i).start_min;
				item.end_min = ch.recordings.get(i).end_min;
				list.add(item);
			}
			if (playbackCb != null) playbackCb.on_playback_list_callback(r, devId, chlId, date, list);
		});
	}

	// ---------------------------------------------------------------- player (hands on to vv.playlib.Players)

	/** Records a PTZ command (not a stop) as an event of the bound camera. */
	private void ptzEvent(String devId, int chlId, int cmd) {
		if (cmd == 0 || devId == null) return;
		post(() -> {
			Cam c = cams.get(devId + "_" + chlId);
			if (c != null) event(c, 50011, null, "PTZ " + cmd);
		});
	}

	public void PlayerPtz(String devId, int chlId, int streamId, int cmd, int speed, int flag) {
		Players.ptz(devId, chlId, streamId, cmd, speed, flag);
		ptzEvent(devId, chlId, cmd);
	}

	public void ptzCtrl(long connector, int chlId, int one, int cmd, int speed) {
		Roster.Device d = Roster.connection(connector);
		if (d != null) {
			Players.ptz(d.id, chlId, 0, cmd, speed, 0);
			ptzEvent(d.id, chlId, cmd);
		}
	}

	public int playerStartRec(String devId, int chlId, String recFile, String snapFile, int flag) {
		return Players.startRec(devId, chlId, recFile, snapFile, flag);
	}

	public int playerStopRec(String devId, int chlId) {
		return Players.stopRec(devId, chlId);
	}

	public int playerIsRecording(String devId, int chlId) {
		return Players.isRecording(devId, chlId);
	}

	public long getPlayHandler(String devId, int chlId) {
		return Players.playHandler(devId, chlId);
	}

	public CCStreamStatParams playerGetStreamStat(long handler) {
		return Players.streamStat(handler);
	}

	// ---------------------------------------------------------------- events

	public void c2s_get_event_list(String name, String pass, String lastEventId, int count) {
		post(() -> {
			StringBuilder json = new StringBuilder();
			int r = events(name, pass, null, lastEventId, count, json);
			if (eventListCb != null) eventListCb.on_c2s_get_event_list(r, r == 200 ? json.toString() : null, lastEventId);
		});
	}

	public void c2s_get_cam_event_list(String name, String pass, String camId, String lastEventId, int count) {
		post(() -> {
			StringBuilder json = new StringBuilder();
			int r = camId == null ? -1 : events(name, pass, camId, lastEventId, count, json);
			if (camEventListCb != null) camEventListCb.on_c2s_get_cam_event_list(r, r == 200 ? json.toString() : null, lastEventId);
		});
	}

	public void c2s_set_all_events_readed(String name, String pass) {
		post(() -> {
			int r = auth(name, pass);
			if (r == 200) read(user(name), null);
			if (readedCb != null) readedCb.on_c2s_set_all_events_readed(r);
		});
	}

	/** The address of an event's page on this machine; asking for it marks the event read. */
	public String c2s_get_page_event_url(String eventId, String name, String pass, FishEyeInfo fish) {
		post(() -> {
			if (auth(name, pass) == 200 && eventId != null) read(user(name), eventId);
		});
		return pageBase() + "/event?event_id=" + Uri.encode(eventId) + "&user=" + Uri.encode(name) + "&fish="
				+ (fish == null ? 0 : fish.fishType);
	}

	/** The picture of an event: the frame its camera shows now. */
	public byte[] c2s_get_event_pic_fun(String name, String pass, String eventId, String picId) {
		Cam c = onWorker(() -> {
			if (auth(name, pass) != 200) return null;
			for (Event e : events) {
				Cam x = cams.get(e.item.cam_id);
				if (e.item.event_id.equals(eventId) && where(user(name), x) != null) return x;
			}
			return null;
		});
		return c == null ? null : Players.jpeg(c.devId, c.chl);
	}

	/** The camera's alarm mark goes off; the users who see the camera are told. */
	public void c2s_disable_cam_alert_event_fun(String name, String pass, String devId, String camId) {
		post(() -> {
			Cam c = camId == null ? null : cams.get(camId);
			if (auth(name, pass) != 200 || c == null || where(user(name), c) == null) return;
			c.alertEvent = 0;
			pushSeers(c, () -> s2c.on_s2c_disable_alert_event(camId));
		});
	}

	// ---------------------------------------------------------------- friends

	/** Puts other on u's blacklist (keeping u's memo for them) and pushes it to u; other loses u. */
	private void blacklist(User u, User other) {
		item_relations mine = u.rels.get(other.name);
		u.rels.put(other.name, rel(2, mine == null ? null : mine.memo));
		friendPush(u, 1, other.name, 2);
		dropOther(u, other);
	}

	/** Ends the friendship (or request) the other user holds with u; u's own entry is the caller's. */
	private void dropOther(User u, User other) {
		item_relations r = other.rels.get(u.name);
		if (r != null && r.status != 2) {
			other.rels.remove(u.name);
			friendPush(other, 3, u.name, r.status);
		}
	}

	public void c2s_get_user_relations_fun(String name, String pass) {
		post(() -> {
			int r = auth(name, pass);
			ArrayList<item_relations> list = null;
			if (r == 200) {
				list = new ArrayList<>();
				for (Map.Entry<String, item_relations> e : user(name).rels.entrySet()) {
					item_relations i = rel(e.getValue().status, e.getValue().memo);
					i.user = e.getKey();
					list.add(i);
				}
			}
			if (friendCb != null) friendCb.on_c2s_getfriendList(r, list);
		});
	}

	/**
	 * type 1 asks the other user for friendship (pending, status 0, in their list; it is accepted
	 * at once when they asked first), type 2 blacklists. 412 unknown user, 400 oneself or another
	 * type, 403 when the other user has blacklisted this one. A new entry in the user's own list is
	 * pushed to the user (the app's list takes it only from the push).
	 */
	public void c2s_add_user_relation_fun(String name, String pass, String other, int type) {
		post(() -> {
			int r = auth(name, pass);
			User u = user(name), f = user(other);
			if (r == 200) r = f == null ? 412 : f == u || (type != 1 && type != 2) ? 400 : 200;
			if (r == 200 && type == 1) {
				item_relations mine = u.rels.get(f.name), theirs = f.rels.get(u.name);
				if (theirs != null && theirs.status == 2) r = 403;
				else if ((mine != null && mine.status == 0) || (theirs != null && theirs.status == 1)) {
					u.rels.put(f.name, rel(1, mine == null ? null : mine.memo));
					friendPush(u, 1, f.name, 1);
					if (theirs == null || theirs.status != 1) {
						f.rels.put(u.name, rel(1, null));
						friendPush(f, 1, u.name, 1);
					}
				} else {
					u.rels.remove(f.name);
					f.rels.put(u.name, rel(0, null));
					friendPush(f, 1, u.name, 0);
				}
			} else if (r == 200) {
				blacklist(u, f);
			}
			if (friendCb != null) friendCb.on_c2s_addfriendRelation(r, f == null ? other : f.name, type);
		});
	}

	/** Changes the memo; status 1 on a pending request accepts it, status 2 blacklists. */
	public void c2s_modify_user_relation_fun(String name, String pass, String other, int status, String memo) {
		post(() -> {
			int r = auth(name, pass);
			User u = user(name), f = user(other);
			item_relations mine = r == 200 && f != null ? u.rels.get(f.name) : null;
			if (r == 200 && mine == null) r = f == null ? 412 : 400;
			if (r == 200 && status != mine.status && !(status == 1 && mine.status == 0) && status != 2) r = 400;
			if (r == 200) {
				if (status == 1 && mine.status == 0) {
					f.rels.put(u.name, rel(1, null));
					friendPush(f, 1, u.name, 1);
				} else if (status == 2) {
					dropOther(u, f);
				}
				mine.status = status;
				mine.memo = memo == null ? "" : memo;
			}
			if (friendCb != null) friendCb.on_c2s_modifyfriendRelation(r, f == null ? other : f.name, status, memo);
		});
	}

	/** Removes a friend, declines a request or takes a user off the blacklist. */
	public void c2s_remove_user_relation_fun(String name, String pass, String other) {
		post(() -> {
			int r = auth(name, pass);
			User u = user(name), f = user(other);
			if (r == 200 && (f == null || u.rels.remove(f.name) == null)) r = f == null ? 412 : 400;
			if (r == 200) dropOther(u, f);
			if (friendCb != null) friendCb.on_c2s_removefriendRelation(r, f == null ? other : f.name);
		});
	}

	// ---------------------------------------------------------------- shares

	public void c2s_share_getCamSharedUserList_fun(String name, String pass, String devId, String camId) {
		post(() -> {
			int r = auth(name, pass);
			Cam c = r == 200 ? ownCam(user(name), camId) : null;
			if (r == 200 && c == null) r = notOwned(camId);
			if (reqShareCb != null) reqShareCb.on_c2s_get_cam_shared_userlist(r, c == null ? null : shareList(c));
		});
	}

	/** The camera is shared with exactly these users, each of them a friend (else 412 / 403). */
	public void c2s_share_setCamSharedUserList_fun(String name, String pass, String devId,
			String camId, ArrayList<user> list) {
		post(() -> {
			int r = auth(name, pass);
			User u = user(name);
			Cam c = r == 200 ? ownCam(u, camId) : null;
			if (r == 200 && c == null) r = notOwned(camId);
			if (r == 200 && list == null) r = -1;
			LinkedHashMap<String, String> next = new LinkedHashMap<>();
			for (int i = 0; r == 200 && i < list.size(); i++) {
				User f = user(list.get(i).user);
				item_relations rel = f == null ? null : u.rels.get(f.name);
				if (f == null) r = 412;
				else if (rel == null || rel.status != 1) r = 403;
				else next.put(f.name, empty(list.get(i).group_id) ? "" : list.get(i).group_id);
			}
			if (r == 200) {
				HashSet<String> touched = new HashSet<>(c.shares.keySet());
				touched.addAll(next.keySet());
				for (String s : touched) {
					if (c.shares.containsKey(s) != next.containsKey(s)) changed(users.get(s));
				}
				c.shares.clear();
				c.shares.putAll(next);
			}
			if (reqShareCb != null) reqShareCb.on_c2s_set_cam_shared_userlist(r, c == null ? null : shareList(c));
		});
	}

	/** Takes a camera that is shared with the user out of the user's list. */
	public void c2s_share_DisableShareCam_fun(String name, String pass, String devId, String camId) {
		post(() -> {
			int r = auth(name, pass);
			Cam c = camId == null ? null : cams.get(camId);
			if (r == 200 && (c == null || c.shares.remove(user(name).name) == null)) r = 400;
			if (r == 200) changed(user(name));
			if (shareCb != null) shareCb.on_c2s_disable_share_cam(r, devId, camId);
		});
	}

	/** Asks the owner for the device's cameras: one request per camera not yet shared with the user. */
	public void c2s_share_reqDevShare_fun(String name, String pass, String devId, String memo) {
		post(() -> {
			int r = auth(name, pass);
			User u = user(name);
			String owner = r == 200 ? owner(devId) : null;
			if (r == 200) r = owner == null ? 404 : owner.equals(u.name) ? 400 : 200;
			item_relations rel = r == 200 ? users.get(owner).rels.get(u.name) : null;
			if (rel != null && rel.status == 2) r = 403;
			if (r == 200) {
				for (Cam c : cams.values()) {
					if (c.devId.equalsIgnoreCase(devId.trim()) && !c.shares.containsKey(u.name) && !asked(c, u)) {
						item_share_reqs q = new item_share_reqs();
						q.reqid = "r" + (++seq);
						q.cam_id = c.id;
						q.cam_name = c.name;
						q.from_user = u.name;
						q.from_nick = u.nick;
						q.memo = memo == null ? "" : memo;
						shareReqs.add(q);
					}
				}
				shareReqPush(owner);
			}
			if (reqShareCb != null) reqShareCb.on_c2s_req_dev_share(r, devId);
		});
	}

	public void c2s_share_getRequestShareCamList_fun(String name, String pass) {
		post(() -> {
			int r = auth(name, pass);
			ArrayList<item_share_reqs> list = null;
			if (r == 200) {
				list = new ArrayList<>();
				for (item_share_reqs q : shareReqs) {
					if (cams.get(q.cam_id).owner.equals(user(name).name)) list.add(q);
				}
			}
			if (shareCb != null) shareCb.on_c2s_get_cam_requestshare_list(r, list);
		});
	}

	/** answer 1 shares the camera, 0 declines, 2 declines and blacklists the asking user. */
	public void c2s_share_ResponseCamShare_fun(String name, String pass, String reqId, int answer) {
		post(() -> {
			int r = auth(name, pass);
			User u = user(name);
			item_share_reqs q = null;
			for (item_share_reqs i : shareReqs) {
				if (r == 200 && i.reqid.equals(reqId) && cams.get(i.cam_id).owner.equals(u.name)) q = i;
			}
			if (r == 200) r = q == null || answer < 0 || answer > 2 ? 400 : 200;
			if (r == 200) {
				shareReqs.remove(q);
				User from = users.get(q.from_user);
				Cam c = cams.get(q.cam_id);
				if (answer == 1 && !c.shares.containsKey(from.name)) {
					c.shares.put(from.name, "");
					changed(from);
				} else if (answer == 2) {
					blacklist(u, from);
				}
				shareReqPush(u.name);
			}
			if (shareCb != null) shareCb.on_c2s_response_cam_share(r, reqId);
		});
	}

	public void c2s_get_cam_share_req_count_fun(String name, String pass) {
		post(() -> {
			int r = auth(name, pass);
			if (shareCountCb != null) shareCountCb.c2s_get_cam_share_req_count(r, r == 200 ? shareReqCount(user(name).name) : 0);
		});
	}

	// ---------------------------------------------------------------- listener interfaces

	public interface OnUserCallbackListener {
		void on_reset_pass_callback(int nResult, int type, String tag);
		void on_modify_pass_callback(int nResult, String newpass);
		void on_modify_nick_callback(int nResult, String newnick);
		void on_modify_email_callback(int nResult, String newemail);
		void on_get_acesssvr_url_callback(int nResult, String cli_url, String dev_url, String event_url, Object usertag);
	}

	public interface OnRegisterCallbackListener {
		void on_user_regist_callback(int nResult);
		void on_get_sms_vcode_callback(int nResult);
		void on_get_email_vcode_callback(int nResult);
		void on_check_usr_callback(int nResult);
		void on_check_sms_vcode_callback(int nResult);
	}

	public interface OnGetUsrinfoCallback {
		void on_get_usrinfo_callback(int nResult, String json);
	}

	public interface OnCamListCallbackListener {
		void on_camlist_callback(int nResult, String camlist, short pre_sn);
	}

	public interface OnCamListChangeCallbackListener {
		void on_camlist_sn_callback(int nResult, short sn);
		void on_new_group_callback(int nResult, String group_id, String parentid, short pre_sn, String usertag);
		void on_rename_group_callback(int nResult, String groupid, short pre_sn, String usertag);
		void on_move_group_callback(int nResult, String groupid, String newgroupid, String oldgroupid, short pre_sn,
				String usertag);
		void on_delete_group_callback(int nResult, String groupid, String parid, short pre_sn, String usertag);
		void on_rename_camera_callback(int nResult, String cameraid, short pre_sn, String usertag);
		void on_move_camera_callback(int nResult, String cameraid, String newgroupid, short pre_sn, String usertag);
		void on_move_group_new_group_callback(int nResult, String new_group_id, String new_group_name,
				String new_group_parent, String old_group_parent, String move_group_id, short pre_sn);
		void on_move_cam_new_group_callback(int nResult, String new_group_id, String new_group_name,
				String new_group_parent, String move_cam_id, short pre_sn);
	}

	public interface OnC2sSetCamAlertStatusCallback {
		void on_c2s_set_cam_alert_status(int nResult, String camId, int alert_status);
		void on_c2s_set_cams_alert_status(int nResult, ArrayList<item_cams> cams, int status);
	}

	public interface OnC2sGetCamShareReqCountCallback {
		void c2s_get_cam_share_req_count(int nResult, int count);
	}

	public interface OnDevListCallbackListener {
		void on_devlist_callback(int nResult, String devlist, Object usertag);
	}

	public interface OnDeleteDevCallbackListener {
		void on_delete_dev_callback(int nResult, String devid, Object usertag);
	}

	public interface OnDevConnectCallbackListener {
		void on_connect_callback(int msgid, long connector, int result);
	}

	public interface OnC2DCallbackListener {
		void on_vv_search_dev_callback(String json);
		void on_get_devinfo_callback(int nResult, String sess, String devinfo);
		void on_create_connect_ip(long connectHandler, String devuser, String devpass, Object userTag);
		void on_bind_ip(int nResult, long connectHandler);
	}

	public interface OnGetDevInfoCallbackListener {
		void on_get_devinfo_callback(int nResult, String sess, String devinfo);
	}

	public interface OnDevSetCallbackListener {
		void on_setpass_callback(int result, Object usertag);
	}

	public interface OnDevNetIfCallbackListener {
		void on_get_dev_netif_callback(int nResult, String netinfojson);
		void on_set_dev_netif_callback(int nResult);
	}

	public interface OnC2dUpgradeFirmwareCallback {
		void on_c2d_DownloadProgressCallBack(int dl_per);
		void on_c2d_DownloadResultCallBack(int dl_res);
		void on_c2d_UpgradeFirmwareCallBack(int result);
		void on_c2d_UpgradeProgressCallBack(int progress);
	}

	public interface OnC2sGetDevFirmwareInfoCallback {
		void c2s_get_dev_firmwareInfo(int result, String dev_id, item_firmware_info firmwareInfo);
	}

	public interface OnC2sShareCallback {
		void on_c2s_set_cam_share_list(int nResult);
		void on_c2s_response_cam_share(int nResult, String req_id);
		void on_c2s_get_cam_share_list(int nResult, ArrayList<item_sharelist> shareList);
		void on_c2s_get_cam_requestshare_list(int nResult, ArrayList<item_share_reqs> list);
		void on_c2s_disable_share_cam(int nResult, String dev_id, String cam_id);
	}

	public interface OnC2sRequestShareCallback {
		void on_c2s_get_dev_owner(int nResult, String devid, String ownerid, String ownernick);
		void on_c2s_req_dev_share(int nResult, String devid);
		void on_c2s_get_cam_shared_userlist(int nResult, ArrayList<user> user_list);
		void on_c2s_set_cam_shared_userlist(int nResult, ArrayList<user> user_list);
	}

	public interface OnC2sFriendCallback {
		void on_c2s_getfriendList(int res, ArrayList<item_relations> friendList);
		void on_c2s_addfriendRelation(int nResult, String relation_user, int relation_type);
		void on_c2s_modifyfriendRelation(int nResult, String relation_user, int relation_type, String memo);
		void on_c2s_removefriendRelation(int nResult, String relation_user);
	}

	public interface OnC2sGetEventListCallback {
		void on_c2s_get_event_list(int nResult, String strEventList, String event_id);
	}

	public interface OnC2sGetCamEventListCallback {
		void on_c2s_get_cam_event_list(int nResult, String json, String eventId);
	}

	public interface OnC2sSetAllEventsReadedCallback {
		void on_c2s_set_all_events_readed(int nResult);
	}

	public interface OnC2sVVPushCallback {
		void on_c2s_pushInitCallBack(int nResult);
		void on_c2s_pushUnInitCallBack(int nResult);
	}

	public interface OnS2CPushCallback {
		void on_s2c_dev_list_changed();
		void on_s2c_dev_status(String devId, int status);
		void on_s2c_cam_list_changed(int camSn);
		void on_s2c_cam_private_status_changed(String dev_id, String cam_id, int chl_id, int status);
		void on_s2c_cam_alert_status_changed(String devId, String camId, String camName, int status);
		void on_s2c_event(EventListItem eventItem);
		void on_s2c_event_pic_uploaded(String event_id);
		void on_s2c_friend_list_changed(int event_type, String relation_user, int relation_type);
		void on_s2c_dev_binded(String dev_id);
		void on_s2c_dev_binded_by_another_user(String dev_id, String bind_user);
		void on_s2c_req_cam_share(int new_req_num);
		void on_s2c_disable_alert_event(String cam_id);
		void on_s2c_disable_low_power(String cam_id);
		void on_s2c_usr_pass_changed(String tag);
	}

	public interface OnDebugMsgCallbackListener {
		void on_debugmsg_callback(String msg);
	}

	public interface OnPlaybackListCallbackListener {
		void on_playback_list_callback(int nResult, String devId, int chlId, String date,
				ArrayList<PlaybackGetMinListItem> list);
	}
}
