/*
 * Lazily created process-wide holder of public fields: a type, a title, a shared flag, an old
 * group id, a move id and an item type.
 */
package com.obmevel.tool;

public class VTemporaryCache {
	private static VTemporaryCache instance = null;

	private VTemporaryCache() {

	}

	public static synchronized VTemporaryCache getInstance() {
		if (instance == null) {
			instance = new VTemporaryCache();
		}

		return instance;
	}

	public int m_type;
	public String m_title;
	public boolean m_shared;
	public String old_groupid;
	public String moveId;
	public int m_item_type;
}
