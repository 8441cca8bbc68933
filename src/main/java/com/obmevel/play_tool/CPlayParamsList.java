/*
 * Keeps one lazily created, process-wide CPlayParams list behind a class-locked factory method.
 */
package com.obmevel.play_tool;

import java.util.ArrayList;

public class CPlayParamsList {
	private static CPlayParamsList instance = null;
	private ArrayList<CPlayParams> list = new ArrayList<CPlayParams>();

	private CPlayParamsList() {
	}

	public synchronized static CPlayParamsList get_instance() {
		if (instance == null)
			instance = new CPlayParamsList();
		return instance;
	}



	/**
	 * Returns the shared list object itself, and the lock covers only this getter, not later use
	 * of the list.
	 */
	public synchronized ArrayList<CPlayParams> get_list() {
		return list;
	}
}
