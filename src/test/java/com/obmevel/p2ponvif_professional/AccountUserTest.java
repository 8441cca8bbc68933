/*
 * Covers the account side of the app: logging out from two pages, viewing and editing user
 * details, changing the password through the settings dialog and through UserRePassActivity, the
 * personal QR code, and push events. Accounts come from Host.register and Host.login. Pushes are
 * provoked through the shared cloud client and seen as toasts, as a forced log-out, or as
 * notifications once screenOff has taken the app out of the foreground. assertLoggedOut is the
 * common check after each log-out path.
 */
package com.obmevel.p2ponvif_professional;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.obmevel.friend.FriendAddActivity;
import com.obmevel.friend.FriendManageActivity;
import com.obmevel.service.PushService;
import com.obmevel.view_more.SaveParammeter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vv.ppview.PpviewClientInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account behind the "me" page: log-out, user info and its edits, my QR code, pushes. */
@RunWith(RobolectricTestRunner.class)
public class AccountUserTest {
	/**
	 * Calls through this client change the account or a camera from outside the app's screens.
	 */
	private final PpviewClientInterface cloud = PpviewClientInterface.getInstance();

	/** The launcher after a log-out: the form with the name, no password and no automatic log-in. */
	private static void assertLoggedOut(String name) throws Exception {
		LoginActivity login = Host.next(LoginActivity.class);
		// The log-in button is polled with Host.until's 1500 limit before the hard checks.
		Host.until(1500, () -> login.findViewById(R.id.btn_login).isShown());
		assertTrue(login.findViewById(R.id.btn_login).isShown());
		assertEquals(name, Host.text(login, R.id.edt_user));
		// The password field is empty after a log-out.
		assertEquals("", Host.text(login, R.id.edt_pass));
		// No started intent means the launcher did not move on to the main screen by itself.
		assertNull(Host.started());
	}

	@Test
	public void logOutFromMoreAndSettingsPages() throws Exception {
		String name = Host.newName("out");
		String pass = Host.register(name);
		// The same account logs in afresh for each page, because the log-out ends the previous
		// session.
		for (int page : new int[] { R.id.main_tab_more, R.id.main_tab_setup }) {
			Host.tab(Host.login(name, pass), page).findViewById(R.id.btn_setup_logout).performClick();
			assertLoggedOut(name);
		}
	}

	/** User info shows the account; nick and e-mail edits show there; the password changes two ways. */
	@Test
	public void userInfoAndItsEdits() throws Exception {
		String name = Host.newName("info");
		String pass = Host.register(name);
		MainActivity main = Host.login(name, pass);
		View more = Host.tab(main, R.id.main_tab_more);
		more.findViewById(R.id.userLayout).performClick();
		// UserInfoActivity is built through a controller from the started intent, so the test can
		// pause and resume it later.
		ActivityController<UserInfoActivity> infoScreen = Robolectric.buildActivity(UserInfoActivity.class, Host.started()).setup();
		UserInfoActivity info = infoScreen.get();
		String shown = Host.texts(info);
		assertTrue(shown, shown.contains(name) && shown.contains(name + "@example.com"));

		info.findViewById(R.id.nick_layout).performClick();
		UserReNickActivity nick = Host.next(UserReNickActivity.class);
		Host.sure(nick, R.id.cam_rename_et, "Nicky");
		assertTrue(nick.isFinishing());
		// The nick edit also shows on the more tab's userNick.
		assertEquals("Nicky", Host.text(more, R.id.userNick));

		info.findViewById(R.id.email_layout).performClick();
		UserReEmailActivity email = Host.next(UserReEmailActivity.class);
		Host.sure(email, R.id.cam_rename_et, "not-an-address");
		// An invalid address keeps the edit screen open; a valid one finishes it.
		assertFalse(email.isFinishing());
		Host.sure(email, R.id.cam_rename_et, name + "@example.org");
		assertTrue(email.isFinishing());
		// After the pause and resume, the info screen shows the new address.
		infoScreen.pause().resume();
		assertEquals(name + "@example.org", Host.text(info, R.id.userinfo_email));

		// the settings page's dialog: a wrong old password, then a change that keeps the session
		Host.tab(main, R.id.main_tab_setup).findViewById(R.id.btn_modify_pass).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		// Each row holds the old password, the new one, its repeat, and the expected toast; the
		// same dialog takes all four tries, and only the last one changes the password.
		String[][] tries = { { "", "abcdef1", "abcdef1", main.getString(R.string.old_pass_null) },
				{ pass, "abcdef1", "abcdef2", main.getString(R.string.pass_inconformity) },
				{ "wrong1", "abcdef1", "abcdef1", main.getString(R.string.old_pass_error) },
				{ pass, "abcdef1", "abcdef1", main.getString(R.string.updata_ok) } };
		for (String[] t : tries) {
			Host.changePass(dlg, t[0], t[1], t[2]);
			Host.run(500);
			assertEquals(t[3], ShadowToast.getTextOfLatestToast());
		}
		// The dialog's change stores abcdef1 and leaves the user logged in.
		assertEquals("abcdef1", SaveParammeter.getInstance().getStrUserPass());

		// UserRePassActivity: a wrong old password gives its code; a change logs out to log in again
		info.findViewById(R.id.repass_layout).performClick();
		UserRePassActivity repass = Host.next(UserRePassActivity.class);
		Host.type(repass, R.id.cam_repass_password, "wrong1");
		Host.type(repass, R.id.cam_repass_newpassword1, "ghijkl1");
		Host.sure(repass, R.id.cam_repass_newpassword2, "ghijkl1");
		// The failure toast is userinfo_repass_faild followed by 412, and the screen stays open
		// for a second try.
		assertEquals(repass.getString(R.string.userinfo_repass_faild) + 412, ShadowToast.getTextOfLatestToast());
		Host.type(repass, R.id.cam_repass_password, "abcdef1");
		// With the right old password the change goes through, and main_pass_changed arrives as a
		// toast, ending in a log-out.
		repass.findViewById(R.id.btn_sure).performClick();
		Host.until(1000, () -> main.getString(R.string.main_pass_changed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(main.getString(R.string.main_pass_changed), ShadowToast.getTextOfLatestToast());
		assertLoggedOut(name);
		// Logging in with ghijkl1 shows that the new password took effect.
		Host.login(name, "ghijkl1");
	}

	/** My QR code holds the user name, which the add-friend scan turns back into the name. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void myQrCodeScansToTheName() throws Exception {
		String name = Host.newName("qr");
		MainActivity main = Host.login(name, Host.register(name));
		View more = Host.tab(main, R.id.main_tab_more);
		more.findViewById(R.id.userLayout).performClick();
		Host.next(UserInfoActivity.class).findViewById(R.id.code_layout).performClick();
		UserMycodeActivity code = Host.next(UserMycodeActivity.class);
		// The QR bitmap is taken from the image view's drawable while the code screen is open.
		Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.code_img)).getDrawable()).getBitmap();

		more.findViewById(R.id.friendLayout).performClick();
		Host.next(FriendManageActivity.class).findViewById(R.id.friend_add).performClick();
		FriendAddActivity add = Host.next(FriendAddActivity.class);
		add.findViewById(R.id.friend_add_code).performClick();
		// The bitmap is fed to the scan that friend_add_code starts, and the decoded name lands in
		// friend_add_edit.
		Host.scan(add, qr);
		assertEquals(name, Host.text(add, R.id.friend_add_edit));
	}

	/** The password reset on another phone: the push logs this client out. */
	@Test
	public void passwordChangedElsewhereLogsOut() throws Exception {
		String name = Host.newName("else");
		MainActivity main = Host.login(name, Host.register(name));
		// The reset by e-mail through the cloud client changes the password outside this app;
		// main_pass_changed then arrives and the app logs out.
		cloud.c2s_user_resetpass_emailv2_fun(name + "@example.com");
		Host.until(1000, () -> main.getString(R.string.main_pass_changed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(main.getString(R.string.main_pass_changed), ShadowToast.getTextOfLatestToast());
		assertLoggedOut(name);
	}

	private static Notification lastNotification() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reads the notification posted under id 0; the background test reads it twice, so its
		// second event has to replace the first under that id.
		return shadowOf(nm).getNotification(0);
	}

	/** The screen is off: the app is not in the foreground, so events become notifications. */
	private static void screenOff() {
		PowerManager pm = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
		// A non-interactive PowerManager is what these tests use to take the app out of the
		// foreground.
		shadowOf(pm).setIsInteractive(false);
	}

	/** After boot a stored user is registered for pushes: an event on the camera comes as a notification. */
	@Test
	public void bootRegistersPushForTheStoredUser() throws Exception {
		String name = Host.newName("boot");
		String pass = Host.register(name);
		// Host.bind attaches the camera to the account before the boot broadcast.
		Host.bind(name, pass, "VV0000001", "123456");
		SaveParammeter.getInstance().setStrUserName(name);
		// The name and password are stored directly, with no activity started.
		SaveParammeter.getInstance().setStrUserPass(pass);
		screenOff();
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Host.run(200);
		// Robolectric records started services without running them, so the test takes the intent
		// and starts PushService itself.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(PushService.class, service).create().startCommand(0, 1);
		Host.run(300);
		// Changing the camera's alert status through the cloud raises the event, whose
		// notification names the camera "Front door".
		cloud.c2s_set_cam_alert_status_fun(name, pass, "VV0000001", "VV0000001_0", 1);
		Host.run(500);
		Notification n = lastNotification();
		assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Front door"));
	}

	/**
	 * An event while the app is in the background posts a notification, with sound while the alarm
	 * bell is on; its tap opens the main screen on the messages page.
	 */
	@Test
	public void backgroundEventNotifiesAndOpensMessages() throws Exception {
		String name = Host.newName("bg");
		String pass = Host.register(name);
		Host.bind(name, pass, "VV0000002", "888888");
		LoginActivity login = Host.launch();
		Host.type(login, R.id.edt_user, name);
		Host.type(login, R.id.edt_pass, pass);
		login.findViewById(R.id.btn_login).performClick();
		// The log-in goes through the form; the main screen is then built from the resulting
		// intent with a controller, so a new intent can be delivered later.
		Host.run(1000);
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, Host.started()).setup();
		MainActivity main = screen.get();
		Host.run(1000);
		// The screen goes off before the first event, so the event arrives as a notification.
		screenOff();
		cloud.c2s_set_cam_alert_status_fun(name, pass, "VV0000002", "VV0000002_0", 1);
		Host.run(500);
		Notification n = lastNotification();
		// The notification has sound in its defaults while the alarm bell is on.
		assertTrue((n.defaults & Notification.DEFAULT_SOUND) != 0);

		// Toggling alarm_swich removes the sound from the next notification.
		Host.tab(main, R.id.main_tab_more).findViewById(R.id.alarm_swich).performClick();
		cloud.c2s_set_cam_alert_status_fun(name, pass, "VV0000002", "VV0000002_0", 0);
		Host.run(500);
		n = lastNotification();
		assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);

		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertTrue(tap.getBooleanExtra("isevent", false));
		// newIntent delivers the tap to the existing MainActivity; child 2 of main_vf is the
		// messages page, which lists the event for "Garden".
		screen.newIntent(tap);
		Host.run(1000);
		assertEquals(2, ((ViewFlipper) main.findViewById(R.id.main_vf)).getDisplayedChild());
		String shown = Host.texts(main);
		assertTrue(shown, shown.contains("Garden"));
	}
}
