/*
 * Lazily created process-wide holder for the app type, version name and code, the automatic
 * version check flag and m_sn.
 */
package com.obmevel.tool;

public class VDataCache {
	private static VDataCache instance = null;

	private VDataCache() {

	}

	public static synchronized VDataCache getInstance() {
		if (instance == null) {
			instance = new VDataCache();
		}

		return instance;
	}

	public String m_strAppType;
	public String m_strVersionName;
	public int m_nVersionCode;
	public boolean m_bAutoCheckVer;
	public short m_sn;
	
}
