package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.obmevel.view_more.SaveParammeter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vv.ppview.PpviewClientInterface;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: they play the host's part (the main looper, the screens the app starts) and
 * the user's (typing, reading the verification code the cloud's gateway sends). The cloud stand-in
 * lives as long as the test JVM, so each test makes its own users.
 */
public class Host {
	private static final AtomicInteger users = new AtomicInteger();

	/** Lets the main looper run for about ms milliseconds, while the app's worker threads answer. */
	public static void run(long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(10))
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/** A user name no other test has used. */
	public static String newName(String prefix) {
		return prefix + users.incrementAndGet() + "x" + System.nanoTime() % 100000;
	}

	/** The last verification code the cloud's gateway sent to this phone or address. */
	public static String code(String to) {
		String code = null;
		Matcher m;
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if ((m = Pattern.compile(" to " + Pattern.quote(to) + ": your verification code is (\\d+)").matcher(item.msg)).find())
				code = m.group(1);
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

	/**
	 * Types the user and password into the launcher's log-in form and logs in; returns the
	 * MainActivity. A log-in stored by an earlier test of the class is dropped first, as a log-out does.
	 */
	public static MainActivity login(String name, String pass) throws InterruptedException {
		SaveParammeter.getInstance(RuntimeEnvironment.getApplication()).setStrUserPass("");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		run(1500);
		((EditText) login.findViewById(R.id.edt_user)).setText(name);
		((EditText) login.findViewById(R.id.edt_pass)).setText(pass);
		login.findViewById(R.id.btn_login).performClick();
		run(1000);
		return next(MainActivity.class);
	}

	/** Builds the screen the app started last, which must be of the given class. */
	public static <T extends Activity> T next(Class<T> screen) throws InterruptedException {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		run(1000);
		return activity;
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
