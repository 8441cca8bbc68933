/*
 * Routes calls by index to a fixed list of CPlayerEx players, each created with its position as
 * its index and with this object as its listener. Compared with the plain screen set, these
 * players also take fish-eye data, a play mode, two surface-view slots, frame-time queries and
 * display-point changes. Every player callback is relayed unchanged to the listener supplied at
 * construction. Range-checked methods return -1, 0 or nothing for a bad index, while the others
 * index the list directly.
 */
package com.obmevel.play_tool;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;

import vv.android.params.CCommonParams;
import vv.playlib.CPlayerEx;
import vv.playlib.FishEyeInfo;
import vv.playlib.OnPlayerCallbackListener;
import vv.playlib.render.display_point;

public class CPlayerScreensEx implements OnPlayerCallbackListener {
	private ArrayList<CPlayerEx> players = new ArrayList<CPlayerEx>();
	private OnPlayerCallbackListener callback;

	public CPlayerScreensEx(Activity activity, int screen_count, OnPlayerCallbackListener l) {
		callback = l;
		for (int i=0; i<screen_count; ++i) {
			CPlayerEx scr = new CPlayerEx(activity, i, this);
			players.add(scr);
		}
	}

	/**
	 * fisheyeInfo must hold at least screen_count entries, and entry i goes to player i. A shorter
	 * list makes get(i) throw IndexOutOfBoundsException.
	 */
	public CPlayerScreensEx(Activity activity, int screen_count, OnPlayerCallbackListener l, ArrayList<FishEyeInfo> fisheyeInfo) {
		callback = l;
		for (int i=0; i<screen_count; ++i) {
			CPlayerEx scr = new CPlayerEx(activity, i, this, fisheyeInfo.get(i));
			players.add(scr);
		}
	}

	public int get_screen_count() {
		return players.size();
	}

	public void setPlayFlag(int index, int flag) {
		if (index < 0 || index >= players.size())
			return;
		players.get(index).setPlayMode(flag);
	}

	/**
	 * set_surface_view1 and set_surface_view4 feed two different setters on the same player.
	 * Out-of-range indexes are ignored.
	 */
	public void set_surface_view1(int index, GLSurfaceView view) {
		if (index < 0 || index >= players.size())
			return;
		players.get(index).setSurfaceview1(view);
	}
	
	public void set_surface_view4(int index, GLSurfaceView view) {
		if (index < 0 || index >= players.size())
			return;
		players.get(index).setSurfaceview4(view);
	}

	public CCommonParams get_capture(int index) {
		return players.get(index).getCaptureData();
	}

	public int get_capture_file(int index, String fileName) {
		return players.get(index).getCaptureFile(fileName);
	}

	// 一、开始实时视频播放
	public int start_play(int index, String rtsp_url, String dev_id, String user, String pass, int fream_rate, int play_type, int chl_id, int stream_id, String tag) {
		if (index < 0 || index >= players.size())
			return -1;
		return players.get(index).startPlay(rtsp_url, dev_id, user, pass, index, fream_rate, play_type, chl_id, stream_id, tag);
	}

	// 二、停止实时视频播放
	public void stop_play(int index) {
		if (index < 0 || index >= players.size())
			return;

		players.get(index).stopPlay();
	}
	
	// 三、获取帧日期时间戳
	public long getFrameDateTime(int index) {
		// 0 is also the out-of-range result, so it cannot be told apart from a player that reports
		// a time of 0.
		if (index < 0 || index >= players.size())
			return 0;		
		return players.get(index).getFrameLocalTime();
	}
	
	/**
	 * getMaxXoffset and DisplayChange have no range check, so index must lie within the player
	 * list.
	 */
	public float getMaxXoffset(int index){
		return players.get(index).getMaxXoffset();
	}
	
	public  void DisplayChange(int index,display_point temp){
		players.get(index).DisplayChange(temp);
	}
	
	// 四、设置音频状态
	public int Setaudiostatus(int index, int status) {
		if (index < 0 || index >= players.size())
			return -1;
		return players.get(index).setAudioStatus(status);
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
