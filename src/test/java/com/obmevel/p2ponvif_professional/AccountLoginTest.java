/*
 * Walks the log-in screen's side routes: registering by e-mail and by phone, resetting a password
 * for phone and e-mail accounts, the third-party sign-in button, and the hidden server-address
 * panel. Verification codes are read back through Host.code. Success is judged by what
 * SaveParammeter holds once MainActivity comes up. phone builds numbers from the clock for the
 * phone-based tests.
 */
package com.obmevel.p2ponvif_professional;

import android.app.Dialog;
import android.view.View;
import android.widget.ViewFlipper;

import com.obmevel.register.RegisterActivity;
import com.obmevel.resetpass.ResetpassActivity;
import com.obmevel.view_more.SaveParammeter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vv.ppview.PpviewClientInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The log-in screen's other ways in: registering, a forgotten password, QQ, the server-address panel. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
	/**
	 * Returns the most recent toast, which can be left over from an earlier step if the step under
	 * test shows none.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Outside China registering is by e-mail: get a code, register, and the dialog's button logs in. */
	@Test
	public void registerByEmailThenLogIn() throws Exception {
		LoginActivity login = Host.launch();
		login.findViewById(R.id.btn_register).performClick();
		RegisterActivity reg = Host.next(RegisterActivity.class);
		Host.type(reg, R.id.register_user, "no-address");
		reg.findViewById(R.id.register_get_code).performClick();
		// The malformed address is rejected on the spot; no Host.run is needed before the toast is
		// read.
		assertEquals(reg.getString(R.string.email_error), toast());

		String email = Host.newName("reg") + "@example.com";
		Host.type(reg, R.id.register_user, email);
		reg.findViewById(R.id.register_get_code).performClick();
		Host.run(300);
		// The code for this address is fetched from Host after the request has had time to go out.
		String code = Host.code(email);
		Host.type(reg, R.id.register_verification_code, code);
		reg.findViewById(R.id.register_done).performClick();
		Host.run(300);
		Dialog dialog = ShadowDialog.getLatestDialog();
		String shown = Host.text(dialog, R.id.dlg_bottom_title);
		// The success dialog's title carries both the new account name and the code; shown doubles
		// as the failure message.
		assertTrue(shown, shown.contains(email) && shown.contains(code));
		dialog.findViewById(R.id.dlg_bottom_cancel).performClick();
		Host.next(MainActivity.class);
		// The stored user name is now the e-mail address, so the dialog's cancel button logged in
		// with the new account.
		assertEquals(email, SaveParammeter.getInstance().getStrUserName());

		// the same address again: the code's message for a taken address, on both requests
		Host.launch().findViewById(R.id.btn_register).performClick();
		reg = Host.next(RegisterActivity.class);
		Host.type(reg, R.id.register_user, email);
		reg.findViewById(R.id.register_get_code).performClick();
		Host.run(300);
		// Both the code request and the registration with the old code give the same
		// register_418_2 message.
		assertEquals(reg.getString(R.string.register_418_2), toast());
		Host.type(reg, R.id.register_verification_code, code);
		reg.findViewById(R.id.register_done).performClick();
		Host.run(300);
		assertEquals(reg.getString(R.string.register_418_2), toast());
	}

	/** In Chinese the form takes a mobile number first. */
	@Test
	@Config(qualifiers = "zh-rCN")
	public void registerByPhoneChecksTheNumber() throws Exception {
		Host.launch().findViewById(R.id.btn_register).performClick();
		RegisterActivity reg = Host.next(RegisterActivity.class);
		// "12345" fails the number check before any request is made, so the phone_error toast
		// comes at once.
		Host.type(reg, R.id.register_user, "12345");
		reg.findViewById(R.id.register_get_code).performClick();
		assertEquals(reg.getString(R.string.phone_error), toast());
		String phone = phone();
		Host.type(reg, R.id.register_user, phone);
		reg.findViewById(R.id.register_get_code).performClick();
		Host.run(300);
		Host.type(reg, R.id.register_verification_code, Host.code(phone));
		reg.findViewById(R.id.register_done).performClick();
		Host.run(300);
		String shown = Host.text(ShadowDialog.getLatestDialog(), R.id.dlg_bottom_title);
		assertTrue(shown, shown.contains(phone));
	}

	private static String phone() {
		// A clock reading of 12345678901234 leaves 678901234 after the modulo, giving
		// "13678901234". %09d pads a small remainder such as 42 to "13000000042", so the number
		// always has eleven digits.
		return "13" + String.format("%09d", System.nanoTime() % 1000000000L);
	}

	/** Forgotten password of a phone account: SMS code, new password, and the app logs in with it. */
	@Test
	public void resetByPhoneLogsIn() throws Exception {
		PpviewClientInterface cloud = PpviewClientInterface.getInstance();
		String phone = phone();
		// The account is created through the cloud client rather than the screens, using the SMS
		// code that Host.code reports for the number.
		cloud.c2s_get_sms_vcode_fun(true, phone);
		Host.run(200);
		String code = Host.code(phone);
		cloud.c2s_user_regist_fun(phone, code, phone, "", phone, "uuid", code);
		Host.run(200);

		ResetpassActivity reset = forgot(phone);
		ViewFlipper pages = (ViewFlipper) reset.findViewById(R.id.repass_vf);
		Host.run(300);
		// For a phone account the reset moves on to page 1, the SMS-code page.
		assertEquals(1, pages.getDisplayedChild());
		View page = pages.getChildAt(1);
		page.findViewById(R.id.repass_get_code).performClick();
		Host.run(300);
		// A made-up code is rejected with reset_pass_code_error, and the flipper stays on page 1.
		Host.type(page, R.id.repass_verification_code, "000000");
		page.findViewById(R.id.repass_next).performClick();
		Host.run(300);
		assertEquals(reset.getString(R.string.reset_pass_code_error), toast());
		Host.type(page, R.id.repass_verification_code, Host.code(phone));
		page.findViewById(R.id.repass_next).performClick();
		Host.run(300);
		// The correct code moves on to page 2, where the new password is typed.
		assertEquals(2, pages.getDisplayedChild());
		Host.type(pages.getChildAt(2), R.id.repass_password, "newpass1");
		pages.getChildAt(2).findViewById(R.id.repass_done).performClick();
		Host.next(MainActivity.class);
		// Finishing the reset logs in with the new password, which is stored as the current one.
		assertEquals("newpass1", SaveParammeter.getInstance().getStrUserPass());
	}

	/** From the launcher's form: "forgot password" for the user, past its first page (the user). */
	private static ResetpassActivity forgot(String user) throws InterruptedException {
		LoginActivity login = Host.launch();
		Host.type(login, R.id.edt_user, user);
		login.findViewById(R.id.login_forgot_pass).performClick();
		ResetpassActivity reset = Host.next(ResetpassActivity.class);
		((ViewFlipper) reset.findViewById(R.id.repass_vf)).getChildAt(0).findViewById(R.id.repass_next).performClick();
		// The returned activity is already past page 0, where the typed user name was submitted.
		return reset;
	}

	/** Forgotten password of an account name with an e-mail: the last page shows where it went. */
	@Test
	public void resetByEmailShowsTheAddress() throws Exception {
		String name = Host.newName("mail");
		Host.register(name);
		ResetpassActivity reset = forgot(name);
		ViewFlipper pages = (ViewFlipper) reset.findViewById(R.id.repass_vf);
		Host.run(500);
		// An e-mail account goes to page 3 instead of the SMS pages.
		assertEquals(3, pages.getDisplayedChild());
		String shown = Host.text(pages.getChildAt(3), R.id.repass_email);
		assertTrue(shown, shown.contains(name + "@example.com"));
	}

	/** QQ sign-in is not available: the app shows the sign-in service's error. */
	@Test
	public void qqLogInShowsTheError() throws Exception {
		LoginActivity login = Host.launch();
		login.findViewById(R.id.btn_qqLogin).performClick();
		Host.run(300);
		// The toast is compared with literal text, not with a string resource.
		assertEquals("QQ sign-in is not available here", toast());
	}

	/** Five quick taps open the server-address panel; a log-in then goes to the typed address. */
	@Test
	public void debugPanelAddressIsUsed() throws Exception {
		String name = Host.newName("dbg");
		String pass = Host.register(name);
		LoginActivity login = Host.launch();
		View panel = login.findViewById(R.id.login_ll_debug);
		// The five taps come back to back; the panel's visibility is polled with Host.until before
		// the hard check.
		for (int i = 0; i < 5; i++)
			login.findViewById(R.id.login_btn_debug).performClick();
		Host.until(1500, () -> panel.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// The typed address is what ends up stored as the web URL, checked once MainActivity
		// opens.
		Host.type(login, R.id.login_et_vv, "http://127.0.0.1:8899/api/");
		Host.type(login, R.id.edt_user, name);
		Host.type(login, R.id.edt_pass, pass);
		login.findViewById(R.id.btn_login).performClick();
		Host.next(MainActivity.class);
		assertEquals("http://127.0.0.1:8899/api/", SaveParammeter.getInstance().getWebUrl());
	}
}
