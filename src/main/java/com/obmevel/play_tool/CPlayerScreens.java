/*
 * Owns a fixed set of CPlayer instances, one per screen index, each built with its list position
 * as its index. Start, stop and audio calls are routed by index to the matching player. The
 * players report back through this object, which passes every callback unchanged to the listener
 * given at construction. The index carried in a callback is the one the player was built with, so
 * it matches the index used to call in.
 */
package com.obmevel.play_tool;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;

import vv.android.params.CCommonParams;
import vv.playlib.CPlayer;
import vv.playlib.OnPlayerCallbackListener;

public class CPlayerScreens implements OnPlayerCallbackListener {
	private ArrayList<CPlayer> players = new ArrayList<CPlayer>();
	private OnPlayerCallbackListener callback;

	/**
	 * The player count is fixed here. A screen_count of zero or less yields no players, and the
	 * range-checked methods then return early.
	 */
	public CPlayerScreens(Context context, int screen_count, OnPlayerCallbackListener l) {
		callback = l;
		for (int i=0; i<screen_count; ++i) {
			CPlayer scr = new CPlayer(context, i, this);
			players.add(scr);
		}
	}

	public int get_screen_count() {
		return players.size();
	}
	
	public void setRender(int i, GLSurfaceView scr){
		players.get(i).setRender(scr);
	}

	public void set_surface_view(int index, GLSurfaceView view) {
		if (index < 0 || index >= players.size())
			return;
		players.get(index).set_surfaceview(view);
	}	
	
	/**
	 * Requires 0 <= index < get_screen_count(). There is no range check here or in
	 * get_capture_file, so other values make ArrayList.get throw IndexOutOfBoundsException.
	 */
	public CCommonParams get_capture(int index) {
		return players.get(index).get_capture();
	}		

	public int get_capture_file(int index, String fileName) {
		return players.get(index).get_capture_file(fileName);
	}
	
	// 一、开始实时视频播放
	public int start_play(int index, String rtsp_url, String dev_id, String user, String pass, int fream_rate, int play_type, int chl_id, int stream_id, String tag) {
		// Returns -1 for an out-of-range index. Otherwise the same index is passed on to the
		// player as one of its own arguments.
		if (index < 0 || index >= players.size())
			return -1;
		return players.get(index).start_play(rtsp_url, dev_id, user, pass, index, fream_rate, play_type, chl_id, stream_id, tag);
	}	

	// 二、停止实时视频播放
	public void stop_play(int index) {
		if (index < 0 || index >= players.size())
			return;

		players.get(index).stop_play();
	}		
	
	// 三、设置音频状态
	public int Setaudiostatus(int index, int status) {
		if (index < 0 || index >= players.size())
			return -1;
		return players.get(index).Setaudiostatus(status);
	}	
	

	@Override
	public void OnPlayStatusChanged(final int index, final int status, final String tag, int progress) {
		callback.OnPlayStatusChanged(index, status, tag, progress);
	}

	@Override
	public void GetWidthAndHeight(final int i, final int width, final int height) {
		callback.GetWidthAndHeight(i, width, height);
	}

	@Override
	public void OnAudiosStatusChanged(int index, int audio_status, int p2ptalk_status, int playHandler, int sendSize) {
		callback.OnAudiosStatusChanged(index, audio_status, p2ptalk_status, playHandler, sendSize);
	}

	@Override
	public void OnCaptureEnable(int index) {
		callback.OnCaptureEnable(index);
	}		
}
