/*
 * Builds LoginActivity through Robolectric's full setup, waits 1500 ms through Host, then checks
 * the visible form.
 */
package com.obmevel.p2ponvif_professional;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/** A first start (nothing stored) shows the log-in form and starts no other screen. */
	@Test
	public void launcherShowsTheLogInForm() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Host.run(1500);
		assertEquals(View.VISIBLE, login.findViewById(R.id.linearLayout2).getVisibility());
		assertTrue(login.findViewById(R.id.edt_user).isShown());
		assertTrue(login.findViewById(R.id.btn_login).isShown());
		// getNextStartedActivity is null only if no screen was started, so a jump away during the
		// wait above fails here.
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
