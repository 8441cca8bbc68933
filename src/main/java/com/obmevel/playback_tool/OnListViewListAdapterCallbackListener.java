/*
 * One-method listener contract for a list adapter's selection count.
 */
package com.obmevel.playback_tool;

public interface OnListViewListAdapterCallbackListener {
	// 当选中的子项数量发生改变时被调用
	public void OnItemSelectedCountChanged(int cnt);
}
