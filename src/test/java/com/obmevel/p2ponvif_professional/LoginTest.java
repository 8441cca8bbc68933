/*
 * Robolectric tests of signing in through LoginActivity, each ending either with MainActivity
 * started or with a toast that explains the refusal. Accounts come from the Host helper: Host.user
 * and Host.register set them up, and Host.newName is given a different prefix in each test that
 * registers. The launcher test stores a name and password in SaveParammeter before LoginActivity
 * is built. The mobile test sets the ConnectivityManager and TelephonyManager shadows around each
 * launch.
 */
package com.obmevel.p2ponvif_professional;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.obmevel.view_more.SaveParammeter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/** A registered user with a bound camera logs in: MainActivity shows the camera page with that camera. */
	@Test
	public void logInShowsTheUsersCameras() throws Exception {
		// The account is bound to device VV0000002, whose camera the test expects to be listed as
		// Garden.
		MainActivity main = Host.login(Host.user("start", "VV0000002"));
		String shown = Host.texts(main);
		assertTrue(shown, shown.contains("Garden"));
	}

	/** A stored log-in logs in by itself when the launcher starts. */
	@Test
	public void storedLogInStartsByItself() throws Exception {
		String name = Host.newName("auto");
		String pass = Host.register(name);
		// The first call passes the application; the next line reuses that instance through the
		// no-argument getInstance.
		SaveParammeter.getInstance(RuntimeEnvironment.getApplication()).setStrUserName(name);
		SaveParammeter.getInstance().setStrUserPass(pass);
		Robolectric.buildActivity(LoginActivity.class).setup();
		Host.next(MainActivity.class);
	}

	/** An empty field, an unknown user and a wrong password each give the code's message and no log-in. */
	@Test
	public void logInMistakesGiveTheirMessages() throws Exception {
		String name = Host.newName("miss");
		Host.register(name);
		LoginActivity login = Host.launch();
		// Each row holds a user, a password and the exact toast expected; the last two rows append
		// a code to the string resource, so the match includes it.
		String[][] tries = { { "", "x", login.getString(R.string.hint_user_empty) },
				{ name, "", login.getString(R.string.hint_pass_empty) },
				{ name + "no", "x", login.getString(R.string.user_not_exist) + ":412" },
				{ name, "wrong", login.getString(R.string.authentication_failure) + ":203" } };
		for (String[] t : tries) {
			Host.type(login, R.id.edt_user, t[0]);
			Host.type(login, R.id.edt_pass, t[1]);
			login.findViewById(R.id.btn_login).performClick();
			Host.run(500);
			assertEquals(t[2], ShadowToast.getTextOfLatestToast());
		}
		// This check runs once after all four tries, and none of them may have started another
		// activity.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** On a 5G mobile network, and on LTE while roaming, the log-in goes through. */
	@Test
	public void mobileNetworkLogsIn() throws Exception {
		String name = Host.newName("mobile");
		String pass = Host.register(name);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The log-in runs twice, first on NR with roaming off, then on LTE with roaming on.
		for (int subtype : new int[] { TelephonyManager.NETWORK_TYPE_NR, TelephonyManager.NETWORK_TYPE_LTE }) {
			// The active network is replaced before the launch, so the new LoginActivity already
			// starts on the mobile connection.
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_MOBILE, subtype, true, NetworkInfo.State.CONNECTED));
			LoginActivity login = Host.launch();
			boolean roaming = subtype == TelephonyManager.NETWORK_TYPE_LTE;
			shadowOf((TelephonyManager) login.getSystemService(Context.TELEPHONY_SERVICE)).setIsNetworkRoaming(roaming);
			Host.type(login, R.id.edt_user, name);
			Host.type(login, R.id.edt_pass, pass);
			login.findViewById(R.id.btn_login).performClick();
			Host.next(MainActivity.class);
		}
	}
}
