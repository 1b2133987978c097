/*
 * Drives the login screen under Robolectric against a local API server. setUp starts the server
 * and registers one account on it. logIn fills the email and password fields and clicks the login
 * button. The tests then poll for the asynchronous answer with waitUntil and inspect the started
 * activity, the latest toast and the static UserSession. UserSession is cleared before each test
 * so that a session left by an earlier test can't make a failed login look successful.
 */
package com.rallerel.blued.activity;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;
import unnamed.UserSession;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private ApiServer server;
	private String uid;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// Keeps the uid the server assigned at registration, so the success test can compare it
		// with what UserSession holds after login.
		uid = TestSupport.register("li@blued.example", "小李", "1").getString("uid");
		UserSession.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private LoginActivity logIn(String email, String password) {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		((EditText) activity.findViewById(R.id.et_loginemail)).setText(email);
		((EditText) activity.findViewById(R.id.et_loginpwd)).setText(password);
		// The click starts the login request and its result arrives asynchronously, so callers
		// must poll rather than assert right away.
		activity.findViewById(R.id.bt_user_login).performClick();
		return activity;
	}

	@Test
	public void rightPasswordOpensTheMainScreen() throws Exception {
		LoginActivity activity = logIn("li@blued.example", "123456");

		// The activity finishing is the signal that login completed, and up to 10 seconds are
		// allowed for the server round trip.
		assertTrue(waitUntil(activity::isFinishing, 10000));
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(uid, UserSession.getUid());
		assertEquals("li@blued.example", UserSession.getAccountName());
	}

	@Test
	public void wrongPasswordShowsTheErrorAndStays() throws Exception {
		LoginActivity activity = logIn("li@blued.example", "654321");

		assertTrue(waitUntil(() -> ShadowToast.getLatestToast() != null, 10000));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// An empty uid shows that no session was stored after the rejected password.
		assertEquals("", UserSession.getUid());
	}

	@Test
	public void emptyFieldsAreRefusedWithoutAsking() {
		LoginActivity activity = logIn("li@blued.example", "");

		// There is no wait here because the empty password is refused before any request is sent,
		// so the toast is already set when the click returns.
		assertEquals(activity.getString(R.string.noempty), ShadowToast.getTextOfLatestToast());
	}
}
