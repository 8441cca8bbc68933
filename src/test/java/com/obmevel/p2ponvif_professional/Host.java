package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.obmevel.view_more.SaveParammeter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vv.ppview.PpviewClientInterface;
import vv.tool.gsonclass.s2c_get_cam_list;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: they play the host's part (the main looper, the screens the app starts) and
 * the user's (typing, reading the verification code the cloud's gateway sends). The cloud stand-in
 * lives as long as the test JVM, so each test makes its own users.
 */
public class Host {
	private static final AtomicInteger users = new AtomicInteger();

	/**
	 * Lets the main looper run for about ms milliseconds, while the app's worker threads answer; the
	 * looper's clock moves on as much as the real one did.
	 */
	public static void run(long ms) throws InterruptedException {
		long now = System.currentTimeMillis(), end = now + ms;
		while (now < end) {
			Thread.sleep(10);
			long then = now;
			now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - then)));
		}
	}

	/** A user name no other test has used. */
	public static String newName(String prefix) {
		return prefix + users.incrementAndGet() + "x" + System.nanoTime() % 100000;
	}

	/** The last verification code the cloud's gateway sent to this phone or address (waits up to 5 s for one). */
	public static String code(String to) throws InterruptedException {
		Pattern sent = Pattern.compile(" to " + Pattern.quote(to) + ": your verification code is (\\d+)");
		String code = null;
		for (int tries = 0; code == null && tries < 50; tries++) {
			for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
				Matcher m = sent.matcher(item.msg);
				if (m.find())
					code = m.group(1);
			}
			if (code == null)
				run(100);
		}
		assertNotNull("no code sent to " + to, code);
		return code;
	}

	/** Registers name (e-mail name@example.com) with the cloud as RegisterActivity does; the code is the password. */
	public static String register(String name) throws InterruptedException {
		PpviewClientInterface cloud = PpviewClientInterface.getInstance();
		String email = name + "@example.com";
		cloud.c2s_get_email_vcode_fun(true, email);
		run(200);
		String code = code(email);
		cloud.c2s_user_regist_fun(name, code, name, email, "", "uuid", code);
		run(200);
		return code;
	}

	/** Binds a device of the roster (stubs/devices.json) to the user, as the add-device screen does. */
	public static void bind(String name, String pass, String devId, String devPass) throws InterruptedException {
		PpviewClientInterface cloud = PpviewClientInterface.getInstance();
		long connector = cloud.createConnect(devId, "admin", devPass);
		run(200);
		cloud.Bind_Lang(connector, "", devId, "admin", devPass, name, pass, "en");
		run(200);
	}

	/** Makes a group under the user's root holding the camera, as the move-to-new-group screen asks the cloud. */
	public static void group(String name, String pass, String title, String camId) throws InterruptedException {
		PpviewClientInterface cloud = PpviewClientInterface.getInstance();
		final String[] json = new String[1];
		cloud.setOnCamListCallback((r, camlist, sn) -> json[0] = camlist);
		cloud.setOnCamListChangeCallback(null);
		cloud.c2s_get_cam_list_fun(name, pass, (short) -1);
		run(200);
		s2c_get_cam_list l = new com.google.gson.Gson().fromJson(json[0], s2c_get_cam_list.class);
		cloud.c2s_move_cam_new_group_fun(name, pass, l.sn, title, l.id, camId);
		run(200);
	}

	/**
	 * Types the user and password into the launcher's log-in form and logs in; returns the
	 * MainActivity. A log-in stored by an earlier test of the class is dropped first, as a log-out does.
	 */
	public static MainActivity login(String name, String pass) throws InterruptedException {
		LoginActivity login = launch();
		((EditText) login.findViewById(R.id.edt_user)).setText(name);
		((EditText) login.findViewById(R.id.edt_pass)).setText(pass);
		login.findViewById(R.id.btn_login).performClick();
		run(1000);
		return next(MainActivity.class);
	}

	/** Starts the launcher with no stored password (as after a log-out), so it shows the form. */
	public static LoginActivity launch() throws InterruptedException {
		SaveParammeter.getInstance(RuntimeEnvironment.getApplication()).setStrUserPass("");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		run(1500);
		return login;
	}

	/** Builds the screen the app started last, which must be of the given class. */
	public static <T extends Activity> T next(Class<T> screen) throws InterruptedException {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		screens.add(controller);
		run(1000);
		return controller.get();
	}

	private static final List<ActivityController<?>> screens = new ArrayList<>();

	/**
	 * Ends the screens next() built, newest first, as the system does once they are left (they
	 * stay running otherwise, with their listeners registered): for a test's @After.
	 */
	public static void closeAll() {
		for (int i = screens.size() - 1; i >= 0; i--)
			if (!screens.get(i).get().isDestroyed())
				screens.remove(i).pause().stop().destroy();
			else
				screens.remove(i);
	}

	/** Ends the newest screen next() built (as its finish() or Back does) and resumes the one under it. */
	public static void back() throws InterruptedException {
		screens.remove(screens.size() - 1).pause().stop().destroy();
		if (!screens.isEmpty())
			screens.get(screens.size() - 1).pause().resume();
		run(300);
	}

	/** The texts of all views under a screen, for checks of what it shows. */
	public static String texts(Activity a) {
		StringBuilder b = new StringBuilder();
		collect(a.getWindow().getDecorView(), b);
		return b.toString();
	}

	private static void collect(android.view.View v, StringBuilder b) {
		if (v instanceof android.widget.TextView && v.isShown())
			b.append(((android.widget.TextView) v).getText()).append('\n');
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				collect(((android.view.ViewGroup) v).getChildAt(i), b);
	}
}
