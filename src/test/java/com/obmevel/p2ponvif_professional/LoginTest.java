package com.obmevel.p2ponvif_professional;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/** A registered user with a bound camera logs in: MainActivity shows the camera page with that camera. */
	@Test
	public void logInShowsTheUsersCameras() throws Exception {
		String name = Host.newName("start");
		String pass = Host.register(name);
		Host.bind(name, pass, "VV0000002", "888888");
		MainActivity main = Host.login(name, pass);
		String shown = Host.texts(main);
		assertTrue(shown, shown.contains("Garden"));
	}
}
