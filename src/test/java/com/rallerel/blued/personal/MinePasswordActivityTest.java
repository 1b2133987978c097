/*
 * Changes the password through MinePasswordActivity against the live server, and checks the result
 * by logging in with UserApi.login. The tests take "123456" as the password of the account made by
 * registerAndLogin("Ann"). A success shows a toast and finishes the page. A refusal, local or from
 * the server, shows a toast and leaves the page open.
 */
package com.rallerel.blued.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.rallerel.blued.LiveServerTest;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.MinePasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import unnamed.UserApi;

public class MinePasswordActivityTest extends LiveServerTest {

	/**
	 * Fills the original, new and confirm fields. ShadowToast.reset() runs before the tap, so the
	 * latest toast always belongs to this submit.
	 */
	private MinePasswordActivity submit(String old, String pwd, String confirm) {
		MinePasswordActivity page = Robolectric.buildActivity(MinePasswordActivity.class).setup().get();
		((EditText) page.findViewById(R.id.et_original_pwd)).setText(old);
		((EditText) page.findViewById(R.id.et_modify_pwd)).setText(pwd);
		((EditText) page.findViewById(R.id.et_confirm_pwd)).setText(confirm);
		ShadowToast.reset();
		page.findViewById(R.id.right_title).performClick();
		return page;
	}

	/**
	 * The login answer's code is 200 only when the password matches.
	 */
	private static int loginCode(String password) throws Exception {
		return call(cb -> UserApi.login(cb, "ann@t2.example", password)).getInt("code");
	}

	@Test
	public void changeTwiceInARowAndLogInWithTheNewPassword() throws Exception {
		registerAndLogin("Ann");
		// The second change starts from "abcdef", which shows the first change took effect within
		// the same session.
		MinePasswordActivity page = submit("123456", "abcdef", "abcdef");
		waitFor(page::isFinishing);
		assertEquals(app().getString(R.string.pwd_modify_success), ShadowToast.getTextOfLatestToast());
		assertEquals(200, loginCode("abcdef"));
		MinePasswordActivity again = submit("abcdef", "ghijkl", "ghijkl");
		waitFor(again::isFinishing);
		assertEquals(200, loginCode("ghijkl"));
	}

	@Test
	public void localRulesStopTheRequest() throws Exception {
		registerAndLogin("Ann");
		// The three cases are an empty original, an original that does not match, and a confirm
		// that differs from the new password. They map in order onto the three error strings.
		String[][] cases = { { "", "abcdef", "abcdef" }, { "654321", "abcdef", "abcdef" }, { "123456", "abcdef", "abcdeg" } };
		int[] toasts = { R.string.pwd_errorone, R.string.pwd_errortwo, R.string.pwd_errorthree };
		for (int i = 0; i < cases.length; i++) {
			MinePasswordActivity page = submit(cases[i][0], cases[i][1], cases[i][2]);
			assertEquals(app().getString(toasts[i]), ShadowToast.getTextOfLatestToast());
			// settle() runs queued work, so a late finish would still be caught before the check.
			settle();
			assertFalse(page.isFinishing());
		}
		// None of the three attempts changed the password.
		assertEquals(200, loginCode("123456"));
	}

	@Test
	public void serverRefusalIsShownAndThePageStays() throws Exception {
		registerAndLogin("Ann");
		// "abc" passes the page's own checks. The server refuses it, and its message is shown word
		// for word as the toast.
		MinePasswordActivity page = submit("123456", "abc", "abc");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("新密码至少6位", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		assertTrue(loginCode("123456") == 200);
	}
}
