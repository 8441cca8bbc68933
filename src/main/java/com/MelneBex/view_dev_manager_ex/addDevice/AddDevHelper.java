/*
 * Loads three string arrays from the app resources once, inside a lazily created singleton, and
 * serves them through getters that check bounds. It also turns a JSON string of found devices into
 * a list with Gson. getInstance stores the context before it constructs the object, because the
 * constructor reads resources through that static context. Later calls replace the stored context
 * but do not reload the arrays.
 */
package com.MelneBex.view_dev_manager_ex.addDevice;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obmevel.p2ponvif_professional.R;

import java.util.ArrayList;

import vv.tool.gsonclass.c2s_searchDev;

public class AddDevHelper {
	private static AddDevHelper instance;
	private static Context m_context = null;
	
	String devap[] = null;
	String appass[] = null ;
	String devpass[] = null;
	
	private AddDevHelper() {
		if(null == devap) {
			devap = m_context.getResources().getStringArray(R.array.ssid_prefix);
		}
		
		if (null == appass) {
			appass = m_context.getResources().getStringArray(R.array.ap_pass);
		}
		
		if (null == devpass) {
			devpass = m_context.getResources().getStringArray(R.array.dev_pass);
		}
		
	}
	
	/**
	 * Synchronized, so the context assignment and the one-time construction are not interleaved
	 * across threads.
	 */
	public synchronized static AddDevHelper getInstance(Context context) {
		m_context = context;
		if (null == instance) {
			instance = new AddDevHelper();
		}
		
		return instance;
	}
	
	public int getDevapSize() {
		return devap == null?0:devap.length;
	}
	
	/**
	 * Returns null rather than throwing when the index is outside the array; for a three-entry
	 * array, index 3 or -1 gives null.
	 */
	public String getDevapIndex(int i) {
		return devap!=null && i>=0 && i<getDevapSize()?devap[i] : null;
	}
	
	public int getAppassSize() {
		return appass==null?0:appass.length;
	}
	
	public String getAppassIndex(int i) {
		return appass!=null && i>=0 && i<getAppassSize()? appass[i] : null;
	}
	
	public int getDevpassSize() {
		return devpass==null?0:devpass.length;
	}
	
	public String getDevpassIndex(int i) {
		return devpass!=null && i>=0 && i<getDevpassSize()? devpass[i] : null;
	}
	
	/**
	 * Returns null when Gson produces no object or when the parsed object has no devices list, so
	 * callers must check for null before iterating.
	 */
	public ArrayList<c2s_searchDev.Dev> getSearchDevJson(String strJson) {
		/* 解析搜索到的设备json */
		Gson g = new GsonBuilder().create();
		c2s_searchDev sd = g.fromJson(strJson, c2s_searchDev.class);
		ArrayList<c2s_searchDev.Dev> devArray;
		if(null == sd) {
			devArray = null;
		} else {
			devArray = sd.devices;
			if(devArray == null) 
				devArray = null;
		}
		
		return devArray;
	}
	
	
}
