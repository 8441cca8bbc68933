/*
 * Stand-in, not the vendor's code: the later player of one screen slot, with a grid surface and a
 * single-view surface (setPlayMode 4 or 1 picks the one it draws on) and playback of the
 * recordings listed in the roster. Same placeholder stream and reports as CPlayer.
 */
package vv.playlib;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import vv.android.params.CCommonParams;
import vv.playlib.render.display_point;

public class CPlayerEx {
	private final Players.Session session;
	private GLSurfaceView one, four;
	private int mode = 1;

	public CPlayerEx(Activity activity, int index, OnPlayerCallbackListener listener) {
		this(activity, index, listener, null);
	}

	public CPlayerEx(Activity activity, int index, OnPlayerCallbackListener listener, FishEyeInfo fishEyeInfo) {
		session = new Players.Session(index, listener);
	}

	public void setPlayMode(int mode) {
		this.mode = mode;
		session.show(mode == 4 ? four : one);
	}

	public void setSurfaceview1(GLSurfaceView view) {
		one = view;
		Players.attach(view, session);
		if (mode != 4)
			session.show(view);
	}

	public void setSurfaceview4(GLSurfaceView view) {
		four = view;
		Players.attach(view, session);
		if (mode == 4)
			session.show(view);
	}

	public CCommonParams getCaptureData() {
		return params(session.capture());
	}

	public int getCaptureFile(String path) {
		return session.captureFile(path);
	}

	public int startPlay(String url, String devId, String user, String pass, int index, int frameRate,
			int playType, int chlId, int streamId, String tag) {
		return session.start(devId, user, pass, chlId, streamId, tag, null, 0);
	}

	/** Plays the recording of that yyyy-MM-dd day from startMin; fails (-1) if none covers it. */
	public int startPlayback(String devId, String user, String pass, int chlId, String date, int startMin, String tag) {
		return session.start(devId, user, pass, chlId, 0, tag, date, startMin);
	}

	public void stopPlay() {
		session.stop();
	}

	public long getFrameLocalTime() {
		return session.frameTime();
	}

	public float getMaxXoffset() {
		return 1f;
	}

	public void DisplayChange(display_point point) {
		// The placeholder frame is one solid colour, so every part of it looks the same.
	}

	/** There is no decoded sound to switch on or off. */
	public int setAudioStatus(int status) {
		return 0;
	}

	static CCommonParams params(byte[] jpg) {
		if (jpg == null)
			return null;
		CCommonParams p = new CCommonParams();
		p.data = jpg;
		p.len = jpg.length;
		return p;
	}
}
