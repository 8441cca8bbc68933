/*
 * Stand-in, not the vendor's code: the camera streams behind the player stand-ins (CPlayer,
 * CPlayerEx) and the player calls of the cloud stand-in (PTZ, recording, stream statistics). A
 * stream is the placeholder frame of a camera of the roster (vv.ppview.Roster): a solid colour
 * derived from the device, with the camera's name drawn on it in captures and recordings. Each
 * GLSurfaceView a player is handed gets a renderer that clears it to that colour.
 */
package vv.playlib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;
import java.util.WeakHashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import vv.android.params.CCStreamStatParams;
import vv.ppview.Roster;

public final class Players {
	private static final String TAG = "Players";
	/** The status a player reports when the device, channel, password or recording is wrong. */
	static final int FAILED = -1;
	private static final long REPORT_DELAY = 300;
	private static final int[] COLOURS = { 0xFF1E6FA8, 0xFF2E8B57, 0xFFB5533C, 0xFF7B4FA0,
			0xFF3C8C8C, 0xFFA0782A, 0xFF8C3C64, 0xFF4F6F2F };

	private static final ArrayList<Session> playing = new ArrayList<Session>();
	private static final Map<String, Recorder> recorders = new HashMap<String, Recorder>();
	private static final WeakHashMap<GLSurfaceView, Boolean> attached = new WeakHashMap<GLSurfaceView, Boolean>();
	private static long lastHandle = 0;

	private Players() {}

	/** The placeholder frame JPEG of that camera, null for an unknown device or channel. */
	public static byte[] jpeg(String devId, int chlId) {
		Roster.Device d = Roster.find(devId);
		Roster.Channel c = Roster.channel(d, chlId);
		if (c == null)
			return null;
		Roster.Stream s = c.streams.isEmpty() ? null : c.streams.get(0);
		return frame(d, c, s);
	}

	public static int ptz(String devId, int chlId, int streamId, int cmd, int speed, int flag) {
		Log.i(TAG, "ptz dev=" + devId + " chl=" + chlId + " stream=" + streamId + " cmd=" + cmd
				+ " speed=" + speed + " flag=" + flag);
		return 0;
	}

	/**
	 * Records the playing stream of that camera: writes the snapshot and a record file that grows
	 * by one frame a second. 0 = ok, -1 not playing, -2 already recording, -3 a file cannot be
	 * written.
	 */
	public static synchronized int startRec(String devId, int chlId, String recFile, String snapFile, int flag) {
		Session s = find(devId, chlId);
		if (s == null)
			return -1;
		String key = s.dev.id + "/" + chlId;
		if (recorders.containsKey(key))
			return -2;
		final byte[] jpg = s.capture();
		try {
			write(snapFile, jpg);
			final Recorder r = new Recorder(s, new FileOutputStream(mkParent(recFile)));
			r.out.write(jpg);
			r.timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					r.append(jpg);
				}
			}, 1000, 1000);
			recorders.put(key, r);
			return 0;
		} catch (IOException e) {
			Log.w(TAG, "recording " + recFile + " failed", e);
			return -3;
		}
	}

	public static synchronized int stopRec(String devId, int chlId) {
		Roster.Device d = Roster.find(devId);
		Recorder r = d == null ? null : recorders.remove(d.id + "/" + chlId);
		if (r == null)
			return -1;
		r.close();
		return 0;
	}

	public static synchronized int isRecording(String devId, int chlId) {
		Roster.Device d = Roster.find(devId);
		return d != null && recorders.containsKey(d.id + "/" + chlId) ? 1 : 0;
	}

	/** The handle of the stream playing that camera, 0 when none plays. */
	public static synchronized long playHandler(String devId, int chlId) {
		Session s = find(devId, chlId);
		return s == null ? 0 : s.handle;
	}

	/** What the stream has sent, counted in frames of its nominal size; null when not playing. */
	public static synchronized CCStreamStatParams streamStat(long handler) {
		for (Session s : playing) {
			if (s.handle == handler && handler != 0) {
				long ms = SystemClock.elapsedRealtime() - s.since;
				long frameBytes = (long) s.width * s.height * 3 / 2 / 50;
				CCStreamStatParams p = new CCStreamStatParams();
				p.total = ms * s.rate / 1000 * frameBytes;
				p.curr = p.total - Math.max(0, ms - 1000) * s.rate / 1000 * frameBytes;
				p.avg = ms > 0 ? p.total * 1000 / ms : 0;
				return p;
			}
		}
		return null;
	}

	/** Passwords and user names compare equal when both are empty or missing. */
	static boolean same(String a, String b) {
		return (a == null ? "" : a).equals(b == null ? "" : b);
	}

	private static Session find(String devId, int chlId) {
		Roster.Device d = Roster.find(devId);
		for (int i = playing.size() - 1; i >= 0; i--) {
			Session s = playing.get(i);
			if (s.dev == d && s.chl.chl_id == chlId)
				return s;
		}
		return null;
	}

	private static int colour(Roster.Device d, int chlId) {
		return COLOURS[((d.id.toUpperCase().hashCode() * 31 + chlId) & 0x7fffffff) % COLOURS.length];
	}

	private static byte[] frame(Roster.Device d, Roster.Channel c, Roster.Stream s) {
		int w = s == null || s.width <= 0 ? 640 : s.width;
		int h = s == null || s.height <= 0 ? 360 : s.height;
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bm.eraseColor(colour(d, c.chl_id));
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.WHITE);
		p.setTextSize(h / 8f);
		p.setTextAlign(Paint.Align.CENTER);
		new Canvas(bm).drawText(c.name != null ? c.name : d.name, w / 2f, h / 2f, p);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
		bm.recycle();
		return out.toByteArray();
	}

	private static File mkParent(String path) {
		File f = new File(path);
		if (f.getParentFile() != null)
			f.getParentFile().mkdirs();
		return f;
	}

	private static void write(String path, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(mkParent(path));
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/** Gives the view a renderer once; null and views that have one are left alone. */
	static void attach(GLSurfaceView v, Session s) {
		if (v == null)
			return;
		synchronized (attached) {
			if (attached.containsKey(v))
				return;
			attached.put(v, Boolean.TRUE);
		}
		v.setEGLContextClientVersion(2);
		v.setRenderer(new Frame(s, v));
		v.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	private static void redraw(GLSurfaceView v) {
		boolean has;
		synchronized (attached) {
			has = v != null && attached.containsKey(v);
		}
		if (has)
			v.requestRender();
	}

	/** Clears its view to the colour of the camera its player shows there, else to black. */
	private static final class Frame implements GLSurfaceView.Renderer {
		private final Session s;
		private final GLSurfaceView view;

		Frame(Session s, GLSurfaceView view) {
			this.s = s;
			this.view = view;
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			GLES20.glViewport(0, 0, width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			int c = s.target == view ? s.colour : Color.BLACK;
			GLES20.glClearColor(Color.red(c) / 255f, Color.green(c) / 255f, Color.blue(c) / 255f, 1f);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		}
	}

	private static final class Recorder {
		final Session session;
		final FileOutputStream out;
		final Timer timer = new Timer("record", true);

		Recorder(Session session, FileOutputStream out) {
			this.session = session;
			this.out = out;
		}

		synchronized void append(byte[] jpg) {
			try {
				out.write(jpg);
			} catch (IOException e) {
				Log.w(TAG, "recording stopped", e);
				timer.cancel();
			}
		}

		synchronized void close() {
			timer.cancel();
			try {
				out.close();
			} catch (IOException e) {
				Log.w(TAG, "closing a recording failed", e);
			}
		}
	}

	/**
	 * One player's stream: checked against the roster when it starts, then reported to the
	 * player's listener on the main looper after REPORT_DELAY.
	 */
	static final class Session {
		final int index;
		final OnPlayerCallbackListener listener;
		final Handler main = new Handler(Looper.getMainLooper());
		volatile GLSurfaceView target;
		volatile int colour = Color.BLACK;
		Roster.Device dev;
		Roster.Channel chl;
		Roster.Stream stream;
		int width, height, rate;
		long handle, since;
		/** Playback span in seconds of local wall-clock time; from < 0 for live video. */
		long from = -1, to;

		Session(int index, OnPlayerCallbackListener listener) {
			this.index = index;
			this.listener = listener;
		}

		void show(GLSurfaceView v) {
			attach(v, this);
			GLSurfaceView old = target;
			target = v;
			redraw(old);
			redraw(v);
		}

		/**
		 * Starts the stream (live when date is null, else the recording from startMin of that
		 * yyyy-MM-dd day) and returns 0; the outcome is reported later.
		 */
		int start(String devId, String user, String pass, int chlId, int streamId, final String tag,
				String date, int startMin) {
			stop();
			Roster.Device d = Roster.find(devId);
			Roster.Channel c = Roster.channel(d, chlId);
			boolean ok = c != null && same(d.user, user) && same(d.pass, pass);
			from = -1;
			if (ok && date != null) {
				ok = false;
				try {
					SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
					f.setTimeZone(TimeZone.getTimeZone("UTC"));
					f.setLenient(false);
					long day = f.parse(date).getTime() / 1000;
					for (Roster.Recording r : c.recordings) {
						if (r.start_min <= startMin && startMin < r.end_min) {
							from = day + startMin * 60L;
							to = day + r.end_min * 60L;
							ok = true;
						}
					}
				} catch (java.text.ParseException e) {
					Log.w(TAG, "bad playback date " + date);
				}
			}
			final boolean playable = ok;
			if (ok) {
				dev = d;
				chl = c;
				stream = c.streams.isEmpty() ? null : c.streams.get(0);
				for (Roster.Stream s : c.streams) {
					if (s.stream_id == streamId)
						stream = s;
				}
				width = stream == null ? 640 : stream.width;
				height = stream == null ? 360 : stream.height;
				rate = stream == null ? 15 : stream.frame_rate;
			}
			main.postAtTime(new Runnable() {
				@Override
				public void run() {
					if (!playable) {
						listener.OnPlayStatusChanged(index, FAILED, tag, 0);
						return;
					}
					synchronized (Players.class) {
						handle = ++lastHandle;
						since = SystemClock.elapsedRealtime();
						playing.add(Session.this);
					}
					colour = colour(dev, chl.chl_id);
					redraw(target);
					listener.GetWidthAndHeight(index, width, height);
					listener.OnPlayStatusChanged(index, 1, tag, 0);
					listener.OnAudiosStatusChanged(index, 1, 0, (int) handle, 0);
					listener.OnCaptureEnable(index);
				}
			}, this, SystemClock.uptimeMillis() + REPORT_DELAY);
			return 0;
		}

		void stop() {
			main.removeCallbacksAndMessages(this);
			synchronized (Players.class) {
				playing.remove(this);
				for (Map.Entry<String, Recorder> e : recorders.entrySet()) {
					if (e.getValue().session == this) {
						recorders.remove(e.getKey()).close();
						break;
					}
				}
				handle = 0;
			}
			colour = Color.BLACK;
			redraw(target);
		}

		/** The JPEG of the frame shown now, null when not playing. */
		byte[] capture() {
			return handle == 0 ? null : frame(dev, chl, stream);
		}

		int captureFile(String path) {
			byte[] jpg = capture();
			if (jpg == null)
				return -1;
			try {
				write(path, jpg);
				return 0;
			} catch (IOException e) {
				Log.w(TAG, "capture to " + path + " failed", e);
				return -2;
			}
		}

		/** Seconds of local wall-clock time of the frame shown now, 0 when not playing. */
		long frameTime() {
			if (handle == 0)
				return 0;
			if (from >= 0)
				return Math.min(to, from + (SystemClock.elapsedRealtime() - since) / 1000);
			long now = System.currentTimeMillis();
			return (now + TimeZone.getDefault().getOffset(now)) / 1000;
		}
	}
}
