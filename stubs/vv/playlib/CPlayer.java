/*
 * Stand-in, not the vendor's code: the live player of one screen slot (decoder and renderer). It
 * plays the placeholder stream of a roster camera (see Players) on the GLSurfaceView last handed
 * to it and reports to its listener on the main looper: picture size, status 1 (playing) or -1
 * (failed: unknown device or channel, wrong user or password), sound, capture ready.
 */
package vv.playlib;

import android.content.Context;
import android.opengl.GLSurfaceView;

import vv.android.params.CCommonParams;

public class CPlayer {
	private final Players.Session session;

	public CPlayer(Context context, int index, OnPlayerCallbackListener listener) {
		session = new Players.Session(index, listener);
	}

	public void setRender(GLSurfaceView view) {
		session.show(view);
	}

	public void set_surfaceview(GLSurfaceView view) {
		session.show(view);
	}

	public CCommonParams get_capture() {
		return CPlayerEx.params(session.capture());
	}

	public int get_capture_file(String path) {
		return session.captureFile(path);
	}

	public int start_play(String url, String devId, String user, String pass, int index, int frameRate,
			int playType, int chlId, int streamId, String tag) {
		return session.start(devId, user, pass, chlId, streamId, tag, null, 0);
	}

	public void stop_play() {
		session.stop();
	}

	/** There is no decoded sound to switch on or off. */
	public int Setaudiostatus(int status) {
		return 0;
	}
}
