/*
 * Stand-in, not the vendor's code: talk to a camera over a connection of the cloud stand-in. It
 * checks the connection (vv.ppview.Roster.connection), that the channel can talk and the user and
 * password, returns the status and reports it later on the main looper: 1 talking, -1 unknown
 * connection, -2 the channel has no talk, -3 wrong user or password. No sound is sent.
 */
package vv.playlib;

import android.os.Handler;
import android.os.Looper;

import vv.ppview.Roster;

public class VVAudio {
	private static VVAudio instance;
	private final Handler main = new Handler(Looper.getMainLooper());
	private OnVoiceTalkCallbackListener listener;

	public static synchronized VVAudio getInstance() {
		if (instance == null)
			instance = new VVAudio();
		return instance;
	}

	public void setVoiceTalkCallback(OnVoiceTalkCallbackListener l) {
		listener = l;
	}

	public int VVTalkStart(long connector, int chlId, String user, String pass) {
		Roster.Device d = Roster.connection(connector);
		Roster.Channel c = Roster.channel(d, chlId);
		final int status;
		if (d == null)
			status = -1;
		else if (c == null || c.voicetalk_type == 0)
			status = -2;
		else if (!Players.same(d.user, user) || !Players.same(d.pass, pass))
			status = -3;
		else
			status = 1;
		main.removeCallbacksAndMessages(null);
		main.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.OnVoiceTalkCallback(status);
			}
		}, 300);
		return status;
	}

	public void VVTalkStop() {
		main.removeCallbacksAndMessages(null);
	}

	/** 1 talk, 2 pause, 3 end (push-to-talk); as no sound is sent, there is nothing to pause. */
	public void setTalkMode(int mode) {
	}
}
