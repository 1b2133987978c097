/*
 * Checks the about screen's version check against ApiServer. Each test starts a server and sets up
 * AboutBluedActivity, and the server is stopped after the test. A click on ll_version_update asks
 * the server: with no update set a toast says the version is current, otherwise an AlertDialog
 * offers the update. The dialog's negative button only closes an optional update and leaves the
 * screen open, while on a forced one it finishes the activity.
 */
package com.rallerel.blued.activity;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AboutBluedActivityTest {
	private ApiServer server;
	private AboutBluedActivity about;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		about = Robolectric.setupActivity(AboutBluedActivity.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Clicks the version row, waits up to 10 s for the dialog, and checks that its message is the
	 * one the test passed to setUpdate.
	 */
	private AlertDialog checkVersion() throws Exception {
		about.findViewById(R.id.ll_version_update).performClick();
		assertTrue(waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本来了", shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void upToDateSaysSo() throws Exception {
		about.findViewById(R.id.ll_version_update).performClick();

		// No update was set on this server, so the answer is the biao_version_new toast.
		assertTrue(waitUntil(() -> about.getString(R.string.biao_version_new).equals(ShadowToast.getTextOfLatestToast()),
				10000));
	}

	@Test
	public void optionalUpdateCancelledKeepsTheScreen() throws Exception {
		// The first argument "1" makes the update optional; forcedUpdateRefusedLeavesTheApp passes
		// "2" for a forced one.
		server.setUpdate("1", "新版本来了", "http://download.example/blued.apk");
		AlertDialog dialog = checkVersion();

		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		assertTrue(waitUntil(() -> !dialog.isShowing(), 5000));
		assertFalse(about.isFinishing());
	}

	@Test
	public void forcedUpdateRefusedLeavesTheApp() throws Exception {
		server.setUpdate("2", "新版本来了", "http://download.example/blued.apk");

		checkVersion().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		assertTrue(waitUntil(about::isFinishing, 5000));
	}
}
