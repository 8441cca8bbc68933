/*
 * Stand-in, not the vendor's code: the camera cloud's server side for PpviewClientInterface (its
 * stand-in client, which extends this class): the in-memory model of users, their group trees,
 * cameras, shares, friends and events, and the answers computed from it. It starts empty; only
 * the worker thread of the client touches it.
 */
package vv.ppview;

import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import vv.tool.gsonclass.*;

abstract class Cloud {
	static final String TAG = "PpviewClient";

	static class User {
		String name, pass, nick, email, phone, root;
		short sn;
		Map<String, Group> groups = new LinkedHashMap<>();
		Map<String, item_relations> rels = new LinkedHashMap<>();
	}

	static class Group {
		String id, name, parent;
	}

	static class Cam {
		String id, devId, name, owner, group;
		int chl, alert, privacy, alertEvent;
		/** user the camera is shared with -> that user's group for it */
		Map<String, String> shares = new LinkedHashMap<>();
	}

	static class Event {
		EventListItem item;
		HashSet<String> readers = new HashSet<>();
	}

	/** The devinfo answer of a device (the app parses it as d2c_get_devinfo). */
	static class DevInfo {
		String dev_id, model, vendor, firmware;
		int status = 1;
		ArrayList<ChlInfo> channels = new ArrayList<>();
	}

	static class ChlInfo {
		String uid, name;
		int chl_id, play_type, voicetalk_type, ptz;
		ArrayList<stream_item> streams;
	}

	final Map<String, User> users = new HashMap<>();
	final Map<String, Cam> cams = new LinkedHashMap<>();
	final ArrayList<item_share_reqs> shareReqs = new ArrayList<>();
	final ArrayList<Event> events = new ArrayList<>();

	/** phone number or e-mail address -> the last code sent to it */
	final Map<String, String> codes = new HashMap<>();
	int seq, eventSeq;
	long lastEventTime;
	final Random random = new Random();
	final Gson gson = new Gson();

	static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	static String key(String s) {
		return s == null ? null : s.trim().toLowerCase(Locale.ROOT);
	}

	User user(String name) {
		return name == null ? null : users.get(key(name));
	}

	/** 200, or 412 for an unknown user, 203 for a wrong password, -1 for a missing parameter. */
	int auth(String name, String pass) {
		if (name == null || pass == null) return -1;
		User u = user(name);
		return u == null ? 412 : u.pass.equals(pass) ? 200 : 203;
	}

	String newCode(String to, String via) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(key(to), code);
		Log.i(TAG, via + " to " + to + ": your verification code is " + code);
		return code;
	}

	boolean codeOk(String to, String code) {
		return !empty(to) && code != null && code.equals(codes.get(key(to)));
	}

	User userBy(String phone, String email) {
		for (User u : users.values()) {
			if ((phone != null && phone.equals(u.phone)) || (email != null && email.equalsIgnoreCase(u.email))) return u;
		}
		return null;
	}

	/** The group of the user's list that holds the camera, or null when the user does not see it. */
	String where(User u, Cam c) {
		String g = u.name.equals(c.owner) ? c.group : c.shares.get(u.name);
		return g == null ? null : u.groups.containsKey(g) ? g : u.root;
	}

	Cam ownCam(User u, String camId) {
		Cam c = camId == null ? null : cams.get(camId);
		return c != null && u.name.equals(c.owner) ? c : null;
	}

	String owner(String devId) {
		for (Cam c : cams.values()) {
			if (c.devId.equalsIgnoreCase(String.valueOf(devId).trim())) return c.owner;
		}
		return null;
	}

	Group newGroup(User u, String name, String parent) {
		Group g = new Group();
		g.id = "g" + (++seq);
		g.name = name;
		g.parent = parent;
		u.groups.put(g.id, g);
		return g;
	}

	/** Whether the device takes this user name and password. */
	static boolean admits(Roster.Device d, String devUser, String devPass) {
		return d.user.equals(devUser) && d.pass.equals(devPass);
	}

	/** The code for a camera that is not the user's own: 405 another user's, 400 none. */
	int notOwned(String camId) {
		return camId != null && cams.containsKey(camId) ? 405 : 400;
	}

	static ArrayList<stream_item> streams(Roster.Device d, Roster.Channel ch) {
		ArrayList<stream_item> list = new ArrayList<>();
		for (Roster.Stream s : ch.streams) {
			stream_item i = new stream_item();
			i.stream_id = s.stream_id;
			i.width = s.width;
			i.height = s.height;
			i.frame_rate = s.frame_rate;
			i.stream_url = "rtsp://" + d.ip + "/" + d.id + "/" + ch.chl_id + "/" + s.stream_id;
			list.add(i);
		}
		return list;
	}

	int shareReqCount(String owner) {
		int n = 0;
		for (item_share_reqs r : shareReqs) {
			if (owner.equals(cams.get(r.cam_id).owner)) n++;
		}
		return n;
	}

	/** 418: registering an address that is taken; 412: resetting for an address nobody has. */
	int vcodeResult(boolean forRegister, User holder, String to) {
		if (empty(to)) return 400;
		if (forRegister) return holder != null || user(to) != null ? 418 : 200;
		return holder == null ? 412 : 200;
	}

	String camList(User u) {
		s2c_get_cam_list l = new s2c_get_cam_list();
		l.sn = u.sn;
		l.id = u.root;
		l.cams = camsIn(u, u.root);
		l.groups = groupsIn(u, u.root);
		return gson.toJson(l);
	}

	ArrayList<group_item> groupsIn(User u, String parent) {
		ArrayList<group_item> list = new ArrayList<>();
		for (Group g : u.groups.values()) {
			if (parent.equals(g.parent)) {
				group_item i = new group_item();
				i.id = g.id;
				i.name = g.name;
				i.cams = camsIn(u, g.id);
				i.groups = groupsIn(u, g.id);
				list.add(i);
			}
		}
		return list;
	}

	ArrayList<cam_item> camsIn(User u, String group) {
		ArrayList<cam_item> list = new ArrayList<>();
		for (Cam c : cams.values()) {
			if (group.equals(where(u, c))) {
				Roster.Device d = Roster.find(c.devId);
				Roster.Channel ch = Roster.channel(d, c.chl);
				cam_item i = new cam_item();
				i.id = c.id;
				i.name = c.name;
				i.type = u.name.equals(c.owner) ? 0 : 1;
				i.shared = i.type == 1;
				i.devid = c.devId;
				i.chlid = c.chl;
				i.pic_sn = c.id;
				i.dev_user = d.user;
				i.dev_pass = d.pass;
				i.streams = streams(d, ch);
				i.state = d.online ? 1 : 0;
				i.alert_status = c.alert;
				i.private_status = c.privacy;
				i.alert_event = c.alertEvent;
				i.ptz = ch.ptz;
				i.voicetalk_type = ch.voicetalk_type;
				i.play_type = ch.play_type;
				list.add(i);
			}
		}
		return list;
	}

	/** 200, or the auth code, or 410 when the request's sn is not the list's current version. */
	int listAuth(String name, String pass, short sn) {
		int r = auth(name, pass);
		return r == 200 && sn != user(name).sn ? 410 : r;
	}

	/** true when the group belongs to the user and is not the root group */
	static boolean subGroup(User u, String id) {
		return id != null && u.groups.containsKey(id) && !id.equals(u.root);
	}

	/** 200 when the group can move under newParent (an existing group that is not inside it). */
	int moveGroup(User u, String groupId, String newParent) {
		if (!subGroup(u, groupId) || newParent == null || !u.groups.containsKey(newParent)) return 400;
		for (String p = newParent; p != null; p = u.groups.get(p).parent) {
			if (p.equals(groupId)) return 400;
		}
		u.groups.get(groupId).parent = newParent;
		return 200;
	}

	/** Puts a camera of the user's list into a group of that list. */
	int moveCam(User u, String camId, String groupId) {
		Cam c = camId == null ? null : cams.get(camId);
		if (c == null || where(u, c) == null || groupId == null || !u.groups.containsKey(groupId)) return 400;
		if (u.name.equals(c.owner)) c.group = groupId;
		else c.shares.put(u.name, groupId);
		return 200;
	}

	static String pageBase() {
		return System.getProperty("vv.cloud.page", "http://127.0.0.1:8080");
	}

	item_firmware_info firmware(Roster.Device d) {
		item_firmware_info i = new item_firmware_info();
		i.model = d.model;
		i.firmware_ver = d.firmware;
		i.new_firmware_ver = d.new_firmware;
		i.firmware_url = pageBase() + "/firmware/" + Uri.encode(d.model) + "-" + Uri.encode(d.new_firmware) + ".bin";
		i.firmware_hash = Integer.toHexString(i.firmware_url.hashCode());
		return i;
	}

	static Roster.Device byIp(String ip) {
		for (Roster.Device d : Roster.all()) {
			if (d.ip.equals(ip)) return d;
		}
		return null;
	}

	Roster.Device netifDevice(String devId, String ip) {
		return empty(devId) ? byIp(ip) : Roster.find(devId);
	}

	/** Newest first; lastEventId "0" starts at the newest, any other id continues below it. */
	int events(String name, String pass, String camId, String lastEventId, int count, StringBuilder out) {
		int r = auth(name, pass);
		long last;
		try {
			last = "0".equals(lastEventId) ? Long.MAX_VALUE : Long.parseLong(lastEventId);
		} catch (NumberFormatException e) {
			last = -1;
		}
		if (r == 200 && (last < 0 || count <= 0)) r = 400;
		if (r != 200) return r;
		User u = user(name);
		JsonArray a = new JsonArray();
		for (int i = events.size() - 1; i >= 0 && a.size() < count; i--) {
			Event e = events.get(i);
			Cam c = cams.get(e.item.cam_id);
			if (Long.parseLong(e.item.event_id) < last && (camId == null || camId.equals(c.id)) && where(u, c) != null) {
				JsonObject o = gson.toJsonTree(e.item).getAsJsonObject();
				o.addProperty("readed", e.readers.contains(u.name));
				a.add(o);
			}
		}
		JsonObject o = new JsonObject();
		o.add("events", a);
		out.append(o.toString());
		return 200;
	}

	/** The seconds of the device's recording (roster, by local time of day) left after time, or 0. */
	static int recording(Cam c, long time) {
		Calendar k = Calendar.getInstance();
		k.setTimeInMillis(time * 1000);
		int s = k.get(Calendar.HOUR_OF_DAY) * 3600 + k.get(Calendar.MINUTE) * 60 + k.get(Calendar.SECOND);
		for (Roster.Recording r : Roster.channel(Roster.find(c.devId), c.chl).recordings) {
			if (r.start_min * 60 <= s && s < r.end_min * 60) return r.end_min * 60 - s;
		}
		return 0;
	}

	/** Marks the events of the user's cameras read (all of them, or only eventId's). */
	void read(User u, String eventId) {
		for (Event e : events) {
			if ((eventId == null || eventId.equals(e.item.event_id)) && where(u, cams.get(e.item.cam_id)) != null) {
				e.readers.add(u.name);
			}
		}
	}

	item_relations rel(int status, String memo) {
		item_relations r = new item_relations();
		r.status = status;
		r.memo = memo == null ? "" : memo;
		return r;
	}

	static ArrayList<user> shareList(Cam c) {
		ArrayList<user> list = new ArrayList<>();
		for (Map.Entry<String, String> e : c.shares.entrySet()) {
			user i = new user();
			i.user = e.getKey();
			i.group_id = e.getValue();
			list.add(i);
		}
		return list;
	}

	boolean asked(Cam c, User u) {
		for (item_share_reqs q : shareReqs) {
			if (q.cam_id.equals(c.id) && q.from_user.equals(u.name)) return true;
		}
		return false;
	}

	/** The user's devices, as the app parses s2c_get_dev_list. */
	String devList(User u) {
		s2c_get_dev_list l = new s2c_get_dev_list();
		l.devs = new ArrayList<>();
		HashSet<String> seen = new HashSet<>();
		for (Cam c : cams.values()) {
			Roster.Device d = Roster.find(c.devId);
			if (c.owner.equals(u.name) && seen.add(c.devId)) {
				js_dev_item i = new js_dev_item();
				i.id = d.id;
				i.name = d.name;
				i.vendor = d.vendor;
				i.model = d.model;
				i.status = d.online ? 1 : 0;
				i.dev_user = d.user;
				i.dev_pass = d.pass;
				i.firmware = d.firmware;
				l.devs.add(i);
			}
		}
		return gson.toJson(l);
	}

	String devInfo(Roster.Device d) {
		DevInfo i = new DevInfo();
		i.dev_id = d.id;
		i.model = d.model;
		i.vendor = d.vendor;
		i.firmware = d.firmware;
		for (Roster.Channel ch : d.channels) {
			ChlInfo c = new ChlInfo();
			c.uid = d.id + "_" + ch.chl_id;
			c.chl_id = ch.chl_id;
			c.name = ch.name;
			c.play_type = ch.play_type;
			c.voicetalk_type = ch.voicetalk_type;
			c.ptz = ch.ptz;
			c.streams = streams(d, ch);
			i.channels.add(c);
		}
		return gson.toJson(i);
	}
}
