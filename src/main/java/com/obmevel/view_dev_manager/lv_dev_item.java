/*
 * Plain holder for one device's id, name, factory, type, state, credentials and firmware, filled
 * once by the constructor; the adapter writes m_state again when a status changes.
 */
package com.obmevel.view_dev_manager;

public class lv_dev_item {
	public String m_devid = null;
	public String m_name = null;
	public String m_factory = null;
	public String m_type = null;
	/**
	 * The adapter reads 1 as online, 2 as the pass_bug case, and any other value as offline.
	 */
	public int m_state = 0;
	public String m_dev_user = null;
	public String m_dev_pass = null;
	public String firmware=null;

	public lv_dev_item(String devid, String name, String factory, String type,
			int state, String user, String pass, String fire) {
		m_devid = devid;
		m_name = name;
		m_factory = factory;
		m_type = type;
		m_state = state;
		m_dev_user = user;
		m_dev_pass = pass;
		firmware = fire;
	}
}
