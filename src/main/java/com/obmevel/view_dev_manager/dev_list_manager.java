/*
 * Keeps one process-wide device list: it parses a JSON device-list reply with Gson into
 * lv_dev_item entries held in a listview_dev_array. It also removes entries by id and hands out
 * the live list to adapters.
 */
package com.obmevel.view_dev_manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Iterator;

import vv.tool.gsonclass.js_dev_item;
import vv.tool.gsonclass.s2c_get_dev_list;

public class dev_list_manager {
	private static final String TAG = dev_list_manager.class.getSimpleName();

	private static dev_list_manager instance = null;
	private listview_dev_array my_dev_array = null;
	private s2c_get_dev_list g_devlist_class = null;
	public String m_strJson;

	/**
	 * Package-private, so code outside this package obtains the single instance through
	 * getInstance.
	 */
	dev_list_manager() {
		my_dev_array = new listview_dev_array();
	}

	public static synchronized dev_list_manager getInstance() {
		if (instance == null) {
			instance = new dev_list_manager();
		}
		return instance;
	}
	
	public void delete_dev(String devid){
		// Null or empty ids are ignored.
		if(devid!=null && devid.length()>0){
			my_dev_array.deleteItem(devid);
		}
	}

	public void set_devlist_json_str(String data) {
		m_strJson = data;
		// Malformed JSON makes Gson throw before the current list is cleared, so the old entries
		// stay in place.
		Gson gson = new GsonBuilder().create();
		g_devlist_class = gson.fromJson(m_strJson, s2c_get_dev_list.class);

		if (g_devlist_class != null) {
			// The same list object is cleared and refilled, so adapters holding the reference from
			// get_dev_list see the new entries after notifyDataSetChanged.
			my_dev_array.clear();
			ArrayList<js_dev_item> tmparray = g_devlist_class.devs;
			if (tmparray != null) {
				Iterator<js_dev_item> it = tmparray.iterator();
				js_dev_item cur_dev_item = null;
				while (it.hasNext()) {
					cur_dev_item = it.next();
					// Null entries in the devs array are skipped.
					if (cur_dev_item != null) {
						my_dev_array.addItem(cur_dev_item.id,
								cur_dev_item.name, cur_dev_item.vendor,
								cur_dev_item.model, cur_dev_item.status,
								cur_dev_item.dev_user, cur_dev_item.dev_pass,
								cur_dev_item.firmware);
					}
				}
			}
		}
	}

	public ArrayList<lv_dev_item> get_dev_list() {
		// The lock covers only the return; it returns the live list itself, not a copy.
		synchronized (dev_list_manager.class) {
			return my_dev_array.m_List;
		}
	}
}
