package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obmevel.view_more.SaveParammeter;
import com.zxing.activity.CaptureActivity;
import com.zxing.encoding.EncodingHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vv.ppview.PpviewClientInterface;
import vv.ppview.Roster;
import vv.tool.gsonclass.s2c_get_cam_list;

import static org.junit.Assert.assertEquals;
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

	/** Runs the main looper as run() does until done holds, for at most ms milliseconds. */
	public static void until(long ms, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
			run(10);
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

	/** A new registered user ({name, password}) with these devices of the roster bound. */
	public static String[] user(String prefix, String... devices) throws InterruptedException {
		String name = newName(prefix);
		String[] user = { name, register(name) };
		for (String dev : devices)
			bind(user[0], user[1], dev, Roster.find(dev).pass);
		return user;
	}

	/** Deletes the user's devices, so that the roster's devices are free again for the next test of the class. */
	public static void unbind(String[] user, String... devices) throws InterruptedException {
		PpviewClientInterface cloud = PpviewClientInterface.getInstance();
		cloud.setOnDevDeleteCallback(null);
		for (String dev : devices)
			cloud.c2s_delete_dev_fun(user[0], user[1], dev, null);
		run(300);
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
		type(login, R.id.edt_user, name);
		type(login, R.id.edt_pass, pass);
		login.findViewById(R.id.btn_login).performClick();
		return next(MainActivity.class);
	}

	/** Logs in a user made by user(). */
	public static MainActivity login(String[] user) throws InterruptedException {
		return login(user[0], user[1]);
	}

	/** Starts the launcher with no stored password (as after a log-out), so it shows the form. */
	public static LoginActivity launch() throws InterruptedException {
		SaveParammeter.getInstance(RuntimeEnvironment.getApplication()).setStrUserPass("");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View form = login.findViewById(R.id.linearLayout2);
		until(3000, () -> form.getVisibility() == View.VISIBLE);
		return login;
	}

	/** Takes the screen the app started last from the host's list (null when there is none). */
	public static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Builds the screen the app started last, which must be of the given class (waits up to 5 s for the app to start it). */
	public static <T extends Activity> T next(Class<T> screen) throws InterruptedException {
		return next(screen, 5000);
	}

	/** As next(screen), waiting up to ms. */
	public static <T extends Activity> T next(Class<T> screen, long ms) throws InterruptedException {
		until(ms, () -> {
			Intent last = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return last != null && last.getComponent() != null && screen.getName().equals(last.getComponent().getClassName());
		});
		Intent intent = started();
		assertNotNull("no screen started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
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
		return texts(a.getWindow().getDecorView());
	}

	/** The texts of the shown views under v. */
	public static String texts(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v instanceof TextView && v.isShown())
			b.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), b);
	}

	/** Types text into the field id under parent. */
	public static void type(View parent, int id, String text) {
		((EditText) parent.findViewById(id)).setText(text);
	}

	public static void type(Activity a, int id, String text) {
		type(a.getWindow().getDecorView(), id, text);
	}

	public static void type(Dialog d, int id, String text) {
		type(d.getWindow().getDecorView(), id, text);
	}

	/** Types text into the screen's field id, presses its OK (btn_sure) and lets the answer come. */
	public static void sure(Activity a, int id, String text) throws InterruptedException {
		type(a, id, text);
		a.findViewById(R.id.btn_sure).performClick();
		run(500);
	}

	/** Fills the change-password dialog (old password, new one, new one again) and presses OK. */
	public static void changePass(Dialog dlg, String old, String pass, String again) {
		type(dlg, R.id.edt_old_pass, old);
		type(dlg, R.id.edt_new_pass, pass);
		type(dlg, R.id.edt_new_pass_again, again);
		dlg.findViewById(R.id.dlg_modifypass_btn_ok).performClick();
	}

	/** The text of the view id under parent. */
	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(Dialog d, int id) {
		return text(d.getWindow().getDecorView(), id);
	}

	/** Opens a tab of the main screen and returns its page. */
	public static View tab(MainActivity main, int tab) {
		main.findViewById(tab).performClick();
		return ((ViewFlipper) main.findViewById(R.id.main_vf)).getCurrentView();
	}

	/** The view the list's adapter gives for that row (laid out or not). */
	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The laid-out row of a list that shows the text. */
	public static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		throw new AssertionError("no row " + text + " in " + texts(list));
	}

	/**
	 * Types into a search box and picks the one entry it offers; returns the entry's text. Android's
	 * Filter hands performFiltering a String copy of the text, Robolectric's shadow the Editable, so
	 * the filtering is started here.
	 */
	public static String pick(AutoCompleteTextView search, String typed) throws InterruptedException {
		search.setText(typed, false);
		((Filterable) search.getAdapter()).getFilter().filter(typed, search);
		run(500);
		assertEquals(1, search.getAdapter().getCount());
		TextView entry = (TextView) search.getAdapter().getView(0, null, null);
		search.getOnItemClickListener().onItemClick(null, entry, 0, 0);
		return entry.getText().toString();
	}

	/** The phone's Wi-Fi connection as the system reports it. */
	public static void wifi(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	/** Gives the phone an accelerometer; the app's shake listeners register with it from then on. */
	public static void accelerometer() {
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	/** Shakes the phone: one accelerometer reading of about three times gravity. */
	public static void shake() {
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 30, 0, 9.8f }).build());
	}

	private static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** Puts the picture before the camera of the QR scanner's stand-in. */
	public static void show(Bitmap picture) throws IOException {
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.setProperty("vv.qr.picture", png.getPath());
	}

	/** Shows the scanner the asker just started a QR code of text, and hands its answer back to the asker. */
	public static void scan(Activity asker, String text) throws Exception {
		scan(asker, EncodingHandler.createQRCode(text, 300));
	}

	public static void scan(Activity asker, Bitmap picture) throws Exception {
		show(picture);
		Intent intent = started();
		assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
		CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		shadowOf(asker).receiveResult(intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		run(300);
	}
}
