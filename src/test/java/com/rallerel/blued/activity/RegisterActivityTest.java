/*
 * Covers both registration steps. secondStep fills the first form and waits until RegisterActivity
 * starts UploadPhotosActivity, and the tests launch that intent as step two. pickBirthdayAndSize
 * confirms the birthday and size pickers with their preset values, and a photo is chosen by
 * answering the gallery request with a file URI. Each test starts a local API server and clears
 * UserSession, so an empty uid afterwards means nobody was signed in.
 */
package com.rallerel.blued.activity;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.ApiServer;
import unnamed.StringUtils;
import unnamed.UserSession;

/** Both registration steps: RegisterActivity (email, password, nickname) and UploadPhotosActivity. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		UserSession.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Fills all three fields, always with the password 123456, and clicks next. The outcome, a
	 * toast or a started activity, comes asynchronously.
	 */
	private static void next(RegisterActivity activity, String email, String name) {
		((EditText) activity.findViewById(R.id.et_useremail)).setText(email);
		((EditText) activity.findViewById(R.id.et_userpwd)).setText("123456");
		((EditText) activity.findViewById(R.id.et_usernickname)).setText(name);
		activity.findViewById(R.id.bt_next_register).performClick();
	}

	private static Intent secondStep(String email, String name) throws Exception {
		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		next(register, email, name);
		// Peeking lets the wait check for a start without consuming the intent, which
		// getNextStartedActivity then takes.
		assertTrue(waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null, 10000));
		Intent intent = shadowOf(register).getNextStartedActivity();
		assertEquals(UploadPhotosActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Birthday and height/weight through their pickers, as offered (1994-1-1, 172/60). */
	private static void pickBirthdayAndSize(UploadPhotosActivity upload) throws Exception {
		upload.findViewById(R.id.tv_userbirthday).performClick();
		// Confirms the birthday dialog with whatever date it opened on.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
		upload.findViewById(R.id.tv_userhweight).performClick();
		// Accepts the height and weight dialog with its preset choice.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The condition never holds, so this always waits the full 100 ms, and its false result is
		// ignored.
		waitUntil(() -> false, 100);
	}

	@Test
	public void registerWithAPhotoOpensTheMainScreen() throws Exception {
		Intent step2 = secondStep("new@blued.example", "新人");
		UploadPhotosActivity upload = Robolectric.buildActivity(UploadPhotosActivity.class, step2).setup().get();
		pickBirthdayAndSize(upload);
		upload.findViewById(R.id.bt_one).performClick();

		// TestSupport.writeJpeg writes a JPEG into the app cache directory to serve as the chosen
		// photo.
		File photo = TestSupport.writeJpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg"));
		upload.findViewById(R.id.iv_replace).performClick();
		// Item 1 of the photo source dialog starts an activity for result, and the next line
		// captures that request as the gallery intent.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(upload).getNextStartedActivityForResult().intent;
		// Delivers the file's URI as if the gallery had returned it, so the activity takes that
		// file as the photo.
		shadowOf(upload).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		upload.findViewById(R.id.bt_finish_register).performClick();

		assertTrue(waitUntil(upload::isFinishing, 10000));
		Intent main = shadowOf(upload).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("new@blued.example", UserSession.getAccountName());
		assertFalse(StringUtils.isEmpty(UserSession.getUid()));
		// The avatar URL must point under the local server's /files/ path, which shows the photo
		// was uploaded and not just kept locally.
		assertTrue("avatar uploaded", UserSession.getLoginResult().getAvatar().startsWith(server.url() + "/files/"));
	}

	@Test
	public void finishingWithoutAPhotoAsksForOneAndSendsNothing() throws Exception {
		UploadPhotosActivity upload = Robolectric
				.buildActivity(UploadPhotosActivity.class, secondStep("new@blued.example", "新人")).setup().get();
		pickBirthdayAndSize(upload);

		upload.findViewById(R.id.bt_finish_register).performClick();

		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		// Finishing without a photo shows a notice dialog instead of sending a request, so no
		// activity starts and no uid is saved.
		assertEquals(upload.getString(R.string.register_notice_content), shadowOf(notice).getMessage().toString());
		assertNull(shadowOf(upload).getNextStartedActivity());
		assertEquals("", UserSession.getUid());
	}

	@Test
	public void takenEmailAndTakenNicknameAreRefused() throws Exception {
		TestSupport.register("taken@blued.example", "老王", "1");
		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);

		next(register, "taken@blued.example", "新人");
		// The server refuses the taken email with a toast, and the wait matches the exact text
		// because the request is asynchronous.
		assertTrue(waitUntil(() -> "该邮箱已被注册".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The same form is reused with a free email but the taken nickname, to reach the second
		// refusal.
		next(register, "free@blued.example", "老王");
		assertTrue(waitUntil(() -> "该昵称已被使用".equals(ShadowToast.getTextOfLatestToast()), 10000));

		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void untickedTermsStopTheRegistration() throws Exception {
		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		// One click on the terms control leaves it unticked for this test.
		register.findViewById(R.id.bt_acceptterm).performClick();

		next(register, "new@blued.example", "新人");

		assertEquals(register.getString(R.string.register_agreement), ShadowToast.getTextOfLatestToast());
		// The refusal happens locally, and after a one-second wait nothing has been started.
		assertFalse(waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null, 1000));
	}
}
