package com.obmevel.play_tool;

import java.io.Serializable;

import vv.playlib.FishEyeInfo;

/**
 * One channel to play: what the camera list hands the players (device, credentials, streams, talk
 * and PTZ kind) and what the players learn while it plays.
 */
public class CPlayParams implements Serializable {
	private static final long serialVersionUID = 1L;

	public String dev_id;
	public String user;
	public String pass;
	public String chl_name;
	public int chl_id;
	public int chl_port;
	public String mainstream;
	public String substream;
	public int main_id;
	public int sub_id;
	public int main_frame_rate;
	public int sub_frame_rate;
	// The stream now played, main or sub.
	public String rtsp_url;
	public int rtsp_id;
	public int frame_rate;
	public boolean shared;
	// 1 = PTZ camera.
	public int cloudId;
	// Camera id, names the thumbnail.
	public String uid;
	// Talk kind: 0 none, 1, 2, 4 (4 = push to talk).
	public int ifp2ptalk;
	// 0 = played by stream URL, 1 = by device id.
	public int play_type;
	public FishEyeInfo fishEyeInfo = new FishEyeInfo();
	// Picture size once the stream reports it, 0 before.
	public int chl_width;
	public int chl_height;
	public int ifAudio;
	public int audioStatu;
	public boolean ifTalk;
	public boolean ifCloud;
	public boolean ifPhoto;
	public boolean ifVideo;
	public long longConnect;
	public long longTalk;
	// Tag of the latest start, matched against the tag of status reports.
	public String uuid = "";
	public int playHandler;
	public int sendSize;
}
