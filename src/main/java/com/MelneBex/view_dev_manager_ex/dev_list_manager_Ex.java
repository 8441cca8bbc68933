/*
 * Keeps the device list in a process-wide singleton and reconnects devices in the background.
 * Entries come from add_dev or from a saved JSON string. Each device is held in g_id_device_map by
 * id, and in g_connector_device_map by connection handle while a handle from createConnect is
 * live. PpviewClientInterface callbacks change a device's online status and connect_state, push
 * the change to my_dev_array and the camera manager, and can ask for device info again. A
 * successful device-info reply rebuilds the device's camera entries and is written to a text file,
 * with a backup copy kept from the first load.
 */
package com.MelneBex.view_dev_manager_ex;

import android.util.Log;

import com.MelneBex.jsonclasslocal.cam_item_local;
import com.MelneBex.jsonclasslocal.d2c_get_devinfo;
import com.MelneBex.jsonclasslocal.local_get_dev_list;
import com.MelneBex.jsonclasslocal.local_js_dev_item;
import com.MelneBex.view_camera_ex.listview_manager_local;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obmevel.play_tool.CJpgFileTool;
import com.obmevel.view_dev_manager.lv_dev_item;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import vv.ppview.PpviewClientInterface;
import vv.tool.gsonclass.cam_item;
import vv.tool.gsonclass.stream_item;

public class dev_list_manager_Ex {

	/**
	 * Last JSON string given to set_devlist_json_str, kept even if parsing it fails.
	 */
	public String m_strJson;

	private listview_dev_array_Ex my_dev_array = null;
	private local_get_dev_list g_devlist_class = null;

	PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();

	/**
	 * Lookup by device id; getCurJsonStr serializes the list from this map.
	 */
	private HashMap<String, local_js_dev_item> g_id_device_map ;// <dev_id, dev_class>
	/**
	 * Lookup by connection handle, holding only devices whose createConnect returned a
	 * non-negative handle; the connect callback uses it to find the device a message belongs to.
	 */
	private HashMap<Long, local_js_dev_item> g_connector_device_map;// <long, cur_dev_class>

	private static dev_list_manager_Ex instance = null;
	private OnListStateChangedCallbackListener m_statechange_callback = null;

	private static listview_manager_local m_camera_manager = null;

	private static final String FileName = "noAccount_devs.txt";
	private static final String FileName_bak = "noAccount_devs_bak.txt";

	/**
	 * Set by readFile and readFile_bak to the file last read, so a parse failure in
	 * set_devlist_json_str can tell whether the backup itself was bad.
	 */
	public static String fileName = "";

	/**
	 * Static, so the backup file is written only on the first successful load in the process, not
	 * on every reload.
	 */
	private static int ifFirst=0;
	
	/**
	 * Registers both callbacks with the shared client, so connect and device-info messages only
	 * arrive once the singleton exists.
	 */
	dev_list_manager_Ex() {
		my_dev_array = new listview_dev_array_Ex();
		g_id_device_map = new HashMap<String, local_js_dev_item>();// <dev_id, dev_class>
		g_connector_device_map = new HashMap<Long, local_js_dev_item>();// <long, cur_dev_class>
		m_camera_manager = listview_manager_local.getInstance(null);
		
		onvif_c2s.setOndevConnectCallback(onMessageCallback);
		onvif_c2s.setOnGetDevinfoCallback(onDevinfoCallback);
	}

	public static synchronized dev_list_manager_Ex getInstance() {
		if (instance == null)
			instance = new dev_list_manager_Ex();
		return instance;
	}

	public interface OnListStateChangedCallbackListener {
		void on_listchange_callback();
	}

	public void setOnListStateChangeCallback(OnListStateChangedCallbackListener cb) {
		m_statechange_callback = cb;
	}

	/**
	 * Closes every live connection before clearing all three collections, so no handle is left
	 * open without a map entry.
	 */
	public void release() {
		Iterator iter = g_connector_device_map.keySet().iterator();

		while (iter.hasNext()) {
			long key = (long) iter.next();
			this.onvif_c2s.releaseConnect(key);
		}
		my_dev_array.clear();
		g_id_device_map.clear();
		g_connector_device_map.clear();
	}

	/**
	 * Returns true when the id is already stored; add_dev uses this to refuse duplicates.
	 */
	public boolean isItemEmpty(String dev_id) {
		return g_id_device_map.containsKey(dev_id);
	}

	/**
	 * Starts the reconnect loop in thread_check; stop_check_thread stops it by clearing bRunning.
	 */
	public void start_check_thread() {
		bRunning = true;
		checkthread = new Thread(new thread_check());
		checkthread.start();
	}

	/**
	 * Waits at most one second for the loop to end. It then releases every live handle and sets
	 * connect_state to -99, which thread_check treats as due for a new connection.
	 */
	public void stop_check_thread() {
		if (checkthread != null) {
			bRunning = false;
			try {
				checkthread.join(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			checkthread = null;

			if (g_connector_device_map != null) {
				int mapSize = g_connector_device_map.size();
				if (mapSize > 0) {
					Iterator iter = g_connector_device_map.keySet().iterator();

					while (iter.hasNext()) {
						long key = (long) iter.next();
						this.onvif_c2s.releaseConnect(key);
						local_js_dev_item cur_dev_item = g_connector_device_map.get(key);
						cur_dev_item.h_connector = -1;
						cur_dev_item.connect_state = -99;
					}
					g_connector_device_map.clear();
				}
			}
		}
	}

	/**
	 * 修改设备密码
	 * @param devid
	 * @param devPassword
	 */
	private void reset_password_dev(String devid, String devPassword) {

		// The stored entry is changed in place; an id that is not in the map is ignored.
		for (Map.Entry<String, local_js_dev_item> entry : g_id_device_map.entrySet()) {
			if (entry.getKey().equals(devid)) {
				g_id_device_map.get(devid).dev_pass = devPassword;
				break;
			}
		}
	}

	/**
	 * 修改设备密码
	 */
	public void resetPassword_dev(String devid, String devPassword) {
		// Updates the displayed list and the stored entry; neither change is written to the file
		// here.
		my_dev_array.resetPassItem(devid, devPassword);
		reset_password_dev(devid, devPassword);
	}

	/**
	 * A null, empty or unknown id does nothing. Each camera of the device is removed through the
	 * camera manager before the device leaves both maps and the list.
	 */
	public void delete_dev(String devid) {
		if (devid != null && devid.length() > 0) {
			local_js_dev_item cur_dev_item = g_id_device_map.get(devid);
			if (cur_dev_item == null)
				return;

			for (String camid : cur_dev_item.channels) {
				if (camid != null)
					m_camera_manager.on_delete_camera_callback(camid);
			}
			// Only handles held in the connector map are live, so a device whose connect failed
			// (h_connector -1) is not released.
			if (g_connector_device_map.containsKey(cur_dev_item.h_connector)) {
				this.onvif_c2s.releaseConnect(cur_dev_item.h_connector);
			}

			g_id_device_map.remove(devid);
			g_connector_device_map.remove(cur_dev_item.h_connector);
			my_dev_array.deleteItem(devid);

			if (m_statechange_callback != null) {
				m_statechange_callback.on_listchange_callback();
			}
		}
	}

	/**
	 * Called after a device-info reply returns 200. Camera entries for a stored device are
	 * rebuilt, and duplicate channel ids are not added twice. A reply for an unknown device id, or
	 * one with no channel list, changes nothing.
	 */
	private void reget_devinfo(String jsondata) {
		if (jsondata != null && jsondata.length() > 0) {
			Gson gson = new GsonBuilder().create();
			d2c_get_devinfo d2c_devifno_class = gson.fromJson(jsondata, d2c_get_devinfo.class);

			if (d2c_devifno_class != null) {
				local_js_dev_item cur_dev_item = g_id_device_map.get(d2c_devifno_class.dev_id);
				if (cur_dev_item != null) {
					int add_num = 0;
					ArrayList<cam_item_local> tmparray = d2c_devifno_class.channels;
					if (tmparray != null) {
						// Set to 1 first; any camera with a bad stream lowers it to -1, which
						// later marks the device for another device-info request.
						cur_dev_item.status_cam = 1;
						for (Iterator it = tmparray.iterator(); it.hasNext();) {
							cam_item_local cur_cam_item = (cam_item_local) it.next();
							// Cameras with no stream list are skipped and not counted in add_num.
							if (cur_cam_item.streams == null)
								continue;
							boolean bOK = true;
							for (Iterator it_stream = cur_cam_item.streams.iterator(); it_stream.hasNext();) {
								stream_item cur_stream_item = (stream_item) it_stream.next();
								// A single stream with zero or negative width or height marks the
								// whole camera bad. For example, streams 1280x720 and 0x0 give
								// camera state 0.
								if (cur_stream_item.width <= 0 || cur_stream_item.height <= 0) {
									bOK = false;
									break;
								}
							}
							cam_item listview_item = new cam_item();
							if (bOK == false) {
								cur_dev_item.status_cam = -1;
								listview_item.state = 0;
							} else {
								listview_item.state = 1;
							}
							listview_item.id = cur_cam_item.uid;
							listview_item.shared = false;
							listview_item.name = cur_cam_item.name;
							listview_item.type = 0;
							listview_item.devid = d2c_devifno_class.dev_id;
							listview_item.chlid = cur_cam_item.chl_id;
							listview_item.pic_sn = null;
							listview_item.dev_user = cur_dev_item.dev_user;
							listview_item.dev_pass = cur_dev_item.dev_pass;
							listview_item.ptz = cur_cam_item.ptz;
							listview_item.streams = new ArrayList<stream_item>(cur_cam_item.streams);
							listview_item.play_type = cur_cam_item.play_type;
							m_camera_manager.set_cam_item(listview_item.id, listview_item, "00");
							if (!cur_dev_item.channels.contains(cur_cam_item.uid))
								cur_dev_item.channels.add(cur_cam_item.uid);
							add_num++;
						}

						g_id_device_map.put(d2c_devifno_class.dev_id, cur_dev_item);// <dev_id, dev_class>
						// The file is saved and listeners are told only when at least one camera
						// had a stream list. A reply whose cameras all lack streams leaves the
						// file unchanged.
						if (add_num > 0) {
							m_camera_manager.save();
							save();
							if (m_statechange_callback != null) {
								m_statechange_callback.on_listchange_callback();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Builds a new device from a device-info JSON reply plus the given credentials and name,
	 * registers its cameras, then opens a connection. A device id that is already stored is only
	 * logged.
	 */
	public void add_dev(String jsondata, String devuser, String devpass, String devname) {
		if (jsondata != null && jsondata.length() > 0) {
			Gson gson = new GsonBuilder().create();
			d2c_get_devinfo d2c_devifno_class = gson.fromJson(jsondata, d2c_get_devinfo.class);

			if (d2c_devifno_class != null) {
				if (isItemEmpty(d2c_devifno_class.dev_id)) {
					Log.i("info", "重复添加");
				} else {
					local_js_dev_item cur_js_dev_item = new local_js_dev_item();
					cur_js_dev_item.id = d2c_devifno_class.dev_id;
					cur_js_dev_item.name = devname;
					cur_js_dev_item.vendor = d2c_devifno_class.vendor;
					cur_js_dev_item.model = d2c_devifno_class.model;
					cur_js_dev_item.status = 1;
					cur_js_dev_item.dev_user = devuser;
					cur_js_dev_item.dev_pass = devpass;
					cur_js_dev_item.h_connector = -1;
					cur_js_dev_item.connect_state = -1;
					cur_js_dev_item.channels = new ArrayList<String>();

					my_dev_array.addItem(cur_js_dev_item.id, cur_js_dev_item.name,
							cur_js_dev_item.vendor, cur_js_dev_item.model,
							cur_js_dev_item.status, cur_js_dev_item.dev_user,
							cur_js_dev_item.dev_pass);// add to my_dev_array

					ArrayList<cam_item_local> tmparray = d2c_devifno_class.channels;
					// Starts as 1 even without a channel list, so checkCamStatus will not re-query
					// such a device.
					cur_js_dev_item.status_cam = 1;
					if (tmparray != null) {

						for (Iterator it = tmparray.iterator(); it.hasNext();) {
							cam_item_local cur_cam_item = (cam_item_local) it.next();
							if (cur_cam_item.streams == null)
								continue;
							boolean bOK = true;
							for (Iterator it_stream = cur_cam_item.streams.iterator(); it_stream
									.hasNext();) {
								stream_item cur_stream_item = (stream_item) it_stream.next();
								if (cur_stream_item.width <= 0 || cur_stream_item.height <= 0) {
									bOK = false;
									break;
								}
							}
							cam_item listview_item = new cam_item();
							if (bOK == false) {
								cur_js_dev_item.status_cam = -1;
								listview_item.state = 0;
							} else {
								listview_item.state = 1;
							}
							listview_item.id = cur_cam_item.uid;
							listview_item.shared = false;
							listview_item.name = cur_cam_item.name;
							listview_item.type = 0;
							listview_item.devid = d2c_devifno_class.dev_id;
							listview_item.chlid = cur_cam_item.chl_id;
							listview_item.pic_sn = null;
							listview_item.dev_user = devuser;
							listview_item.dev_pass = devpass;
							listview_item.ptz = cur_cam_item.ptz;
							listview_item.voicetalk_type = cur_cam_item.voicetalk_type;
							listview_item.streams = new ArrayList<stream_item>(cur_cam_item.streams);
							listview_item.play_type = cur_cam_item.play_type;
							m_camera_manager.add_cam_item(listview_item,"00");
							cur_js_dev_item.channels.add(cur_cam_item.uid);
						}
					}

					// The entry is stored before createConnect so it is in the id map even if the
					// connection fails.
					g_id_device_map.put(cur_js_dev_item.id, cur_js_dev_item);// <dev_id, dev_class>
					cur_js_dev_item.h_connector = onvif_c2s.createConnect(cur_js_dev_item.id,
							cur_js_dev_item.dev_user, cur_js_dev_item.dev_pass); // 创建连接
					cur_js_dev_item.last_connect_time = System.currentTimeMillis() / 1000;
					// A negative handle leaves the device at -99 and out of the connector map;
					// thread_check tries it again on its next pass.
					if (cur_js_dev_item.h_connector < 0) {
						cur_js_dev_item.connect_state = -99;
					} else {
						cur_js_dev_item.connect_state = -98;
						g_connector_device_map.put(cur_js_dev_item.h_connector, cur_js_dev_item);// <long, cur_dev_class>
					}

					if (m_statechange_callback != null) {
						m_statechange_callback.on_listchange_callback();
					}
				}
			}
		}
	}

	/**
	 * Any reply clears isCheckCamStatus so checkCamStatus can run again. Only result 200 updates
	 * the stored cameras.
	 */
	PpviewClientInterface.OnGetDevInfoCallbackListener onDevinfoCallback = new PpviewClientInterface.OnGetDevInfoCallbackListener() {
		@Override
		public void on_get_devinfo_callback(int nResuylt, String sess, String devinfo) {
			isCheckCamStatus = false;
			if (nResuylt == 200) {
				// 将设备返回的devinfo信息添加到设备存储中
				reget_devinfo(devinfo);
			}

		}
	};

	PpviewClientInterface.OnDevConnectCallbackListener onMessageCallback = new PpviewClientInterface.OnDevConnectCallbackListener() {
		@Override
		public void on_connect_callback(int msgid, long connector, int result) {
			// 256: connection state message
			if (msgid == 256) {
				// Messages for handles not in the map, such as ones already released, are ignored.
				local_js_dev_item cur_dev_item = g_connector_device_map.get(connector);

				if (cur_dev_item != null) {
					// A result of zero or less means offline. The handle is released and removed
					// either way, so the next thread_check pass makes a new one. Listeners and the
					// list views are told only when status changes from 1 to 0.
					if (result <= 0) {
						if (cur_dev_item.status == 0) {
							cur_dev_item.connect_state = result;
							onvif_c2s.releaseConnect(connector);
							g_connector_device_map.remove(connector);
							return;
						}

						cur_dev_item.status = 0;
						cur_dev_item.connect_state = result;
						my_dev_array.StateChanged(cur_dev_item.id, cur_dev_item.status);
						m_camera_manager.item_state_change_bydeviid(cur_dev_item.id, cur_dev_item.status);

						System.out.println("on_connect_callback, release connect=" + connector);
						// 先把这个连接断开
						onvif_c2s.releaseConnect(connector);
						g_connector_device_map.remove(connector);
					} else {
						// A positive result while already online only records the value.
						// connect_state stays positive, so thread_check will not reconnect this
						// device.
						if (cur_dev_item.status == 1) {
							cur_dev_item.connect_state = result;
							return;
						}
						cur_dev_item.status = 1;
						cur_dev_item.connect_state = result;
						my_dev_array.StateChanged(cur_dev_item.id, cur_dev_item.status);
						m_camera_manager.item_state_change_bydeviid(cur_dev_item.id, cur_dev_item.status);
						// bGetDevInfo is set on load for devices whose camera status was not good.
						// It is cleared before the request, so each load asks only once per
						// device.
						if (cur_dev_item.bGetDevInfo) {
							cur_dev_item.bGetDevInfo = false;
							onvif_c2s.c2d_get_devinfo_fun(connector, cur_dev_item.dev_user, cur_dev_item.dev_pass,
									"ddd", 1);
						}
					}

					if (m_statechange_callback != null) {
						m_statechange_callback.on_listchange_callback();
					}
				}
			}
		}
	};

	/**
	 * The flag stops a second scan from starting while a device-info reply is still awaited.
	 */
	public void checkCamStatus() {
		if (isCheckCamStatus == false) {
			new CheckCamStatusThread().start();
		}
	}

	/**
	 * 是否检测设备状态
	 */
	private boolean isCheckCamStatus = false;

	public void rename_dev(String dev_id, String dev_nane) {

	}

	private boolean bRunning = false;
	private Thread checkthread = null;

	/**
	 * 存储设备列表到文件
	 */
	public void save() {
		// Writes the full current map over the main file.
		String jsonstr = getCurJsonStr();
		saveFile(jsonstr);
	}

	public String getCurJsonStr() {
		local_get_dev_list cur_json_class = new local_get_dev_list();
		cur_json_class.devs = new ArrayList<local_js_dev_item>();
		// Order follows HashMap iteration, not insertion, so the saved order can differ from the
		// displayed list.
		for (Iterator it = g_id_device_map.keySet().iterator(); it.hasNext();) {
			String key = it.next().toString();
			cur_json_class.devs.add(g_id_device_map.get(key));
		}

		Gson gson = new GsonBuilder().create();
		String jsonstr = gson.toJson(cur_json_class);

		return jsonstr;
	}

	/**
	 * Replaces the whole device list with the parsed JSON. Every device starts offline and gets a
	 * new connection. Empty or null input does nothing.
	 */
	public void set_devlist_json_str(String data) {

		if (data != null && data.length() > 0) {
			try{
				m_strJson = data;
				
				Gson gson = new GsonBuilder().create();
				g_devlist_class = gson.fromJson(m_strJson, local_get_dev_list.class);
				
				if (g_devlist_class != null) {
					my_dev_array.clear();
					g_id_device_map.clear();
					g_connector_device_map.clear();
					ArrayList<local_js_dev_item> tmparray = g_devlist_class.devs;
					
					if (tmparray != null) {
						for (Iterator it = tmparray.iterator(); it.hasNext();) {
							local_js_dev_item cur_dev_item = (local_js_dev_item) it.next();
							if (cur_dev_item == null)
								continue;
							// Saved handles and states are reset because handles from an earlier
							// session are not live in this one.
							cur_dev_item.h_connector = -1;
							cur_dev_item.connect_state = 0;
							cur_dev_item.status = 0;
							cur_dev_item.bGetDevInfo = false;
							// A saved camera status of 0 or -1 makes the first successful connect
							// fetch device info again.
							if (cur_dev_item.status_cam <= 0)
								cur_dev_item.bGetDevInfo = true;
							my_dev_array.addItem(cur_dev_item.id, cur_dev_item.name,
									cur_dev_item.vendor, cur_dev_item.model,
									cur_dev_item.status, cur_dev_item.dev_user,
									cur_dev_item.dev_pass);// add to my_dev_array
	
							g_id_device_map.put(cur_dev_item.id, cur_dev_item);// <dev_id, dev_class>
							cur_dev_item.h_connector = onvif_c2s.createConnect(cur_dev_item.id,
									cur_dev_item.dev_user, cur_dev_item.dev_pass); // 创建连接
							cur_dev_item.last_connect_time = System.currentTimeMillis() / 1000;
							if (cur_dev_item.h_connector < 0) {
								cur_dev_item.connect_state = -99;
							} else {
								cur_dev_item.connect_state = -98;
								g_connector_device_map.put(cur_dev_item.h_connector, cur_dev_item);// <long, cur_dev_class>
							}
						}
					}
					
					// 首次加载时把设备列表数据存入本地备份文件
					if(ifFirst==0){
						ifFirst++;
						saveFile_bak(data);
					}
					
				}
			}catch (Exception e) {
				// On any exception, if the backup was the last file read, both files are deleted.
				// Otherwise the backup is read and parsed once. readFile_bak sets fileName to the
				// backup name, so a second failure ends in deletion rather than endless recursion.
				// A missing backup gives null, which is ignored.
				if(FileName_bak.equals(fileName)){
					deleteFile();
				}else{
					String str = readFile_bak();
					set_devlist_json_str(str);
				}
			}
		}
	}

	/**
	 * Returns the live list object, not a copy; the lock guards only the field read.
	 */
	public ArrayList<lv_dev_item> get_dev_list() {
		synchronized (dev_list_manager_Ex.class) {
			return my_dev_array.m_List;
		}
	}

	/**
	 * The file and its parent folders are created if missing, and earlier content is overwritten.
	 * Bytes use the platform default charset, and I/O errors are only printed.
	 */
	public void saveFile(String toSaveString) {
		String filePath = CJpgFileTool.getInstance().getPath() + FileName;

		try {
			File saveFile = new File(filePath);

			if (!saveFile.exists()) {
				File dir = new File(saveFile.getParent());

				dir.mkdirs();
				saveFile.createNewFile();
			}

			FileOutputStream outStream = new FileOutputStream(saveFile);

			outStream.write(toSaveString.getBytes());
			outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the file is missing or reading fails. The file is read in 1024-byte blocks
	 * into memory and decoded with the default charset.
	 */
	public String readFile() {
		String jsonString = null;

		fileName = FileName;
		String filePath = CJpgFileTool.getInstance().getPath() + FileName;

		try {
			File readFile = new File(filePath);

			if (!readFile.exists()) {
				return jsonString;
			}

			FileInputStream inStream = new FileInputStream(readFile);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length = -1;

			while ((length = inStream.read(buffer)) != -1) {
				stream.write(buffer, 0, length);
			}

			jsonString = stream.toString();
			stream.close();
			inStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return jsonString;
	}
	
	
	/**
	 * Same write logic as saveFile, but targets the backup file; it is called only from the first
	 * successful load.
	 */
	private void saveFile_bak(String toSaveString) {
		String filePath = CJpgFileTool.getInstance().getPath() + FileName_bak;

		try {
			File saveFile = new File(filePath);

			if (!saveFile.exists()) {
				File dir = new File(saveFile.getParent());

				dir.mkdirs();
				saveFile.createNewFile();
			}

			FileOutputStream outStream = new FileOutputStream(saveFile);

			outStream.write(toSaveString.getBytes());
			outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as readFile for the backup file. Recording the backup name in fileName is what lets
	 * set_devlist_json_str stop retrying.
	 */
	private String readFile_bak() {
		String jsonString = null;

		fileName = FileName_bak;
		String filePath = CJpgFileTool.getInstance().getPath() + FileName_bak;

		try {
			File readFile = new File(filePath);

			if (!readFile.exists()) {
				return jsonString;
			}

			FileInputStream inStream = new FileInputStream(readFile);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length = -1;

			while ((length = inStream.read(buffer)) != -1) {
				stream.write(buffer, 0, length);
			}

			jsonString = stream.toString();
			stream.close();
			inStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return jsonString;
	}

	/**
	 * Deletes both the main and the backup list files; a file that is missing is skipped.
	 */
	private void deleteFile() {
		String filePath = CJpgFileTool.getInstance().getPath() + FileName;

		File f = new File(filePath);
		if (f.exists()) {
			f.delete();
		}
		
		String filePath_bak = CJpgFileTool.getInstance().getPath() + FileName_bak;

		File f_bak = new File(filePath_bak);
		if (f_bak.exists()) {
			f_bak.delete();
		}

	}
	
	/**
	 * Asks for device info on the current handle of each device whose camera status is -1. The
	 * flag set here is cleared only when a device-info reply arrives.
	 */
	private class CheckCamStatusThread extends Thread {
		@Override
		public void run() {
			super.run();

			isCheckCamStatus = true;
			for (Iterator it = g_id_device_map.keySet().iterator(); it.hasNext();) {
				String key = it.next().toString();
				local_js_dev_item cur_dev_item = g_id_device_map.get(key);
				if (cur_dev_item == null)
					continue;
				if (cur_dev_item.status_cam == -1) {
					onvif_c2s.c2d_get_devinfo_fun(cur_dev_item.h_connector, cur_dev_item.dev_user,
							cur_dev_item.dev_pass, "ddd", 1);
				}
			}
		}
	}

	/**
	 * Reconnect loop that ticks every 500 ms. iCount starts at 120, so the first pass runs at
	 * once. After that a pass runs every 60 ticks, about every 30 seconds.
	 */
	class thread_check implements Runnable {
		@Override
		public void run() {
			int iCount = 120;
			while (bRunning) {
				if (iCount >= 60) {
					for (Iterator it = g_id_device_map.keySet().iterator(); it.hasNext();) {
						String key = it.next().toString();
						local_js_dev_item cur_dev_item = g_id_device_map.get(key);
						if (cur_dev_item == null)
							continue;
						System.out.println("cur_dev_item.connect_state=" + cur_dev_item.connect_state);
						// Tries again for devices that are offline or failed (0 or less), but
						// skips -98, whose connect attempt is still waiting for its callback.
						if (cur_dev_item.connect_state <= 0 && cur_dev_item.connect_state != -98) {
							// 创建连接
							cur_dev_item.h_connector = onvif_c2s.createConnect(cur_dev_item.id,
									cur_dev_item.dev_user, cur_dev_item.dev_pass);
							// 处理连接消息结果
							if (cur_dev_item.h_connector < 0) {
								cur_dev_item.connect_state = -99; // -99
																	// 表示需要创建连接
							} else {
								// 存储连接和设备ID
								cur_dev_item.connect_state = -98; // -98
																	// 表示正在连接
								g_connector_device_map.put(cur_dev_item.h_connector, cur_dev_item);
							}
						}
					}
					// Reset after a pass so the next pass comes 60 ticks later; an interrupted
					// sleep still counts as a tick.
					iCount = 0;
				}

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				iCount++;
			}
		}
	}
}
