/*
 * Tests the welcome screen. It covers the countdown, where the screen goes next with and without a
 * stored account, and the cleanup of a partly stored session. It also covers downloading pictures
 * sized for the screen and the update dialog shown when cached pictures can't be decoded. launch
 * builds and sets up the activity through a controller kept in a field, so tearDown can pause,
 * stop and destroy it before stopping the server. A test that destroys the activity itself sets
 * the field to null. nextScreen waits for a start and then takes it.
 */
package com.rallerel.blued.activity;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import server.ApiServer;
import unnamed.FileCache;
import unnamed.PushConfig;
import unnamed.UserSession;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	private ApiServer server;
	/**
	 * This field is null when no activity was launched or the test already destroyed it, and
	 * tearDown checks for that.
	 */
	private ActivityController<WelcomeActivity> controller;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	private WelcomeActivity launch(Intent intent) {
		controller = Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
		return controller.get();
	}

	private static Intent nextScreen(WelcomeActivity welcome, long millis) throws InterruptedException {
		// The wait's result is ignored: if nothing started in time, the method returns null, and
		// the leaving test relies on that.
		waitUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null, millis);
		return shadowOf(welcome).getNextStartedActivity();
	}

	@Test
	public void countdownWithoutAccountEndsOnLoginAndRegister() throws Exception {
		WelcomeActivity welcome = launch(new Intent());
		TextView countdown = welcome.findViewById(R.id.tv_daotime);
		// The countdown text reads 5 once the picture is up, and at that point nothing has been
		// started yet.
		assertTrue("picture and countdown shown", waitUntil(() -> "5".contentEquals(countdown.getText()), 10000));
		assertNull(shadowOf(welcome).peekNextStartedActivity());

		// When the countdown runs out, the screen opens login-and-register because no account is
		// stored.
		Intent next = nextScreen(welcome, 10000);
		assertEquals(LoginAndRegisterActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void tapOnPictureWithAccountOpensMainOnTheRequestedTab() {
		// A uid, a token and an account together make a complete stored login.
		UserSession.saveUid("10001");
		UserSession.saveToken("token");
		UserSession.setAccount("a@blued.example", "token");
		WelcomeActivity welcome = launch(new Intent().putExtra(MainActivity.CURRENT_TAB_EXTRA, "tab_msg"));

		// Tapping the picture skips the countdown, and the start happens synchronously, so there
		// is no wait.
		welcome.findViewById(R.id.iv_pictrue).performClick();

		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The tab extra given to the welcome screen is passed unchanged to the main screen.
		assertEquals("tab_msg", next.getStringExtra(MainActivity.CURRENT_TAB_EXTRA));
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void halfStoredUidIsClearedAndPushRegisteredAgain() {
		// Only a uid is saved, with no token or account, and push is marked as started.
		UserSession.saveUid("10001");
		PushConfig.setPushStarted(RuntimeEnvironment.getApplication(), true);

		launch(new Intent());

		// Launching clears the lone uid and resets the push flag, so push is registered again.
		assertEquals("", UserSession.getSavedUid());
		assertFalse(PushConfig.isPushStarted(RuntimeEnvironment.getApplication()));
	}

	/** 360dp at xxhdpi is 1080 pixels wide: the 1080x1920 pictures. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void picturesForTheScreenAreDownloadedAndStaleOnesDeleted() throws Exception {
		// Of the three seeded files, only old_pic-480x800 must be removed: welcome_a at another
		// size and a name with no size suffix both stay.
		File dir = new File(FileCache.getDir("welcomepic"));
		File stale = write(new File(dir, "old_pic-480x800"), "old");
		File otherSize = write(new File(dir, "welcome_a-480x800"), "small");
		File noSize = write(new File(dir, "readme"), "kept");

		launch(new Intent());

		File first = new File(dir, "welcome_a-1080x1920");
		File second = new File(dir, "welcome_b-1080x1920");
		assertTrue("both downloaded", waitUntil(() -> first.exists() && second.exists(), 10000));
		byte[] jpeg = Files.readAllBytes(first.toPath());
		// The first two bytes, FF D8, are the JPEG start-of-image marker, which shows a real image
		// was written.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		assertFalse(stale.exists());
		assertTrue(otherSize.exists());
		assertTrue(noSize.exists());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void brokenPictureAsksTheServerWhoseOptionalUpdateOpensTheDownloadThenGoesOn() throws Exception {
		// Sets the update answer the server gives, and the dialog must show this message.
		server.setUpdate("1", "有新版本", "http://download.example/blued.apk");
		AlertDialog dialog = showUpdateDialog("有新版本");

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		WelcomeActivity welcome = controller.get();
		// Accepting the update opens the download link, and the screen still moves on and
		// finishes.
		assertTrue(waitUntil(welcome::isFinishing, 5000));
		// The most recent start comes first: the next screen after the download page.
		assertEquals(LoginAndRegisterActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		// The second take is the earlier start, the ACTION_VIEW intent for the download URL.
		Intent download = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://download.example/blued.apk", download.getDataString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void refusedForcedUpdateClosesWithoutGoingOn() throws Exception {
		server.setUpdate("2", "必须更新", "http://download.example/blued.apk");
		AlertDialog dialog = showUpdateDialog("必须更新");

		// Declining this update finishes the screen without opening any other.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		WelcomeActivity welcome = controller.get();
		assertTrue(waitUntil(welcome::isFinishing, 5000));
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void leavingDuringTheCountdownOpensNothingLater() throws Exception {
		WelcomeActivity welcome = launch(new Intent());
		// Destroys the activity while its countdown is still running.
		controller.pause().stop().destroy();
		controller = null;

		// The fallback poll would move on after 6 s.
		assertNull(nextScreen(welcome, 7500));
	}

	/** Cached pictures that can't be decoded: at the first poll the app asks the server instead. */
	private AlertDialog showUpdateDialog(String message) throws Exception {
		// Two text files carrying the default screen's size suffix make the cached pictures
		// undecodable.
		File dir = new File(FileCache.getDir("welcomepic"));
		write(new File(dir, "welcome_a-480x800"), "not a picture");
		write(new File(dir, "welcome_b-480x800"), "not a picture");
		launch(new Intent());
		assertTrue("update dialog shown", waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's message must match what the server was set to send.
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	private static File write(File file, String text) throws Exception {
		// Writes the text as UTF-8 bytes, replacing any existing file.
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}
}
