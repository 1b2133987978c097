/*
 * Tests for the account pages, each hosted in a TerminalActivity, run against a local ApiServer
 * that is started before each test and stopped after it. Its URL reaches the app through the
 * "blued.api.host" system property. Each test opens a page with open(), fills its EditTexts with
 * type(), and clicks a button. It then checks one of three things: which page the next started
 * intent would host (read by pageOf), whether the page finishes, or the latest toast. Outcomes
 * that arrive later are awaited with waitUntil, which gives up after 10000 ms and returns false.
 */
package com.rallerel.blued.ui.login_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.MainActivity;
import com.rallerel.blued.ui.setting.fragment.ServerAddressSettingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.ApiServer;
import unnamed.UiHelper;
import unnamed.UserSession;

/** The TerminalActivity account pages: sign-in entry, login, phone and email registration, server address. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

    /**
     * Replaced in every setUp and stopped in tearDown, so each test talks to its own server
     * instance.
     */
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0, false);
        // Set before any page is opened so the app's requests go to this server.
        // serverAddressIsCheckedBeforeItIsApplied also reads this property back to see whether the
        // settings page changed it.
        System.setProperty("blued.api.host", server.url());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Callers wrap the result in assertTrue, so a condition still false after 10000 ms fails
        // the test.
        return com.rallerel.blued.TestSupport.waitUntil(condition, 10000);
    }

    /** Opens a page in TerminalActivity through the host's own launcher intent. */
    private TerminalActivity open(Class<? extends Fragment> page, Bundle args) {
        // Uses the app's own intent builder, so the intent carries the page class under
        // "arg_fragment_class_name" and any arguments under "arg_fragment_args", the same keys
        // pageOf and the email test read.
        Intent intent = TerminalActivity.newWrapIntent(app, page, args).getIntent();
        // setup() drives the activity through create, start and resume so the hosted fragment is
        // attached.
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, intent).setup().get();
        // Runs work posted to the main looper so the fragment's views exist before the tests call
        // findViewById on the activity.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String pageOf(Intent intent) {
        // A null intent gives null, so an expected page that was never started fails in
        // assertEquals rather than with a NullPointerException.
        return intent == null ? null : intent.getStringExtra("arg_fragment_class_name");
    }

    private static void type(TerminalActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void signInOpensLoginRegisterAndServerPages() {
        TerminalActivity activity = open(SignInFragment.class, null);
        // getNextStartedActivity removes the intent it returns, so each of the three clicks is
        // checked against its own launch.
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginV1Fragment.class.getName(), pageOf(shadowOf(activity).getNextStartedActivity()));
        activity.findViewById(R.id.btn_register).performClick();
        assertEquals(RegisterV1ForPhoneFragment.class.getName(), pageOf(shadowOf(activity).getNextStartedActivity()));
        activity.findViewById(R.id.btn_server).performClick();
        assertEquals(ServerAddressSettingFragment.class.getName(), pageOf(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void phoneRegistrationThenLoginSignsInAndOpensMain() throws Exception {
        TerminalActivity register = open(RegisterV1ForPhoneFragment.class, null);
        type(register, R.id.et_phone, "13800001111");
        type(register, R.id.et_name, "phoneuser");
        type(register, R.id.et_password, "secret1");
        // A successful registration finishes this page and starts MainActivity; the wait below
        // covers the reply arriving after the click.
        register.findViewById(R.id.btn_submit).performClick();
        assertTrue(waitUntil(register::isFinishing));
        Intent main = shadowOf(register).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Kept so the login at the end can prove it signs into this same account.
        String uid = UserSession.getUid();
        assertFalse(uid.isEmpty());

        // the same number again is refused with the server's message
        TerminalActivity again = open(RegisterV1ForPhoneFragment.class, null);
        type(again, R.id.et_phone, "13800001111");
        type(again, R.id.et_name, "another");
        type(again, R.id.et_password, "secret1");
        again.findViewById(R.id.btn_submit).performClick();
        // Only a part of the server's refusal message is matched. The page must stay open for a
        // refused registration.
        assertTrue(waitUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("已被注册")));
        assertFalse(again.isFinishing());

        TerminalActivity login = open(LoginV1Fragment.class, null);
        type(login, R.id.et_account, "13800001111");
        type(login, R.id.et_password, "wrong1");
        login.findViewById(R.id.btn_login).performClick();
        // Here the whole toast text must equal the server's wrong-password message, and the page
        // must not finish.
        assertTrue(waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        // The same page is reused after the failure to show that a corrected password then
        // succeeds.
        type(login, R.id.et_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(waitUntil(login::isFinishing));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Logging in restores the uid that registration stored.
        assertEquals(uid, UserSession.getUid());
    }

    @Test
    public void emailRegistrationChecksTheCaptchaBeforeTheSecondStep() throws Exception {
        TerminalActivity activity = open(RegisterV1ForEmailFragment.class, null);
        // The host adds the page under the tag "init_fragment"; the test keeps the instance to
        // poll its captcha.
        RegisterV1ForEmailFragment page = (RegisterV1ForEmailFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("init_fragment");
        // The captcha link is set only after the page's fetch completes, so the test waits for it
        // before reading the token.
        assertTrue(waitUntil(() -> RegisterV1ForEmailFragment.getCaptcha(page) != null));
        String token = tokenOf(page);
        String firstCaptcha = RegisterV1ForEmailFragment.getCaptcha(page);
        // The server has an answer stored for this token, which later proves the wrong answer used
        // it up.
        assertNotNull(server.captchaCode(token));

        type(activity, R.id.et_email, "new@example.com");
        type(activity, R.id.et_password, "secret1");
        type(activity, R.id.et_captcha, "wrong");
        activity.findViewById(R.id.btn_submit).performClick();
        // a wrong answer uses the captcha up and a new one is fetched
        assertTrue(waitUntil(() -> !firstCaptcha.equals(RegisterV1ForEmailFragment.getCaptcha(page))));
        // The old token no longer has an answer on the server.
        assertNull(server.captchaCode(token));
        // No page was started after the wrong answer.
        assertNull(shadowOf(activity).getNextStartedActivity());

        String newToken = tokenOf(page);
        // The correct answer is read straight from the server for the captcha now shown.
        type(activity, R.id.et_captcha, server.captchaCode(newToken));
        activity.findViewById(R.id.btn_submit).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it.
        assertTrue(waitUntil(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null;
        }));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterV1ForEmail2Fragment.class.getName(), pageOf(next));
        // The same bundle is then used to open the second step, just as the app would pass it.
        Bundle args = next.getBundleExtra("arg_fragment_args");
        assertEquals("new@example.com", args.getString(UiHelper.KEY_EMAIL));
        assertEquals("secret1", args.getString(UiHelper.KEY_PASSWORD));
        // The value handed to the second step must differ from the captcha token that was just
        // answered.
        assertNotEquals(newToken, args.getString(UiHelper.KEY_TOKEN_VER));

        // Robolectric does not start launched activities itself, so the second step is built
        // directly from the captured arguments.
        TerminalActivity second = open(RegisterV1ForEmail2Fragment.class, args);
        type(second, R.id.et_name, "mailuser");
        second.findViewById(R.id.btn_submit).performClick();
        assertTrue(waitUntil(second::isFinishing));
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertEquals("new@example.com", UserSession.getEmail());
    }

    /** The captcha token the page holds, read through its own accessor pair. */
    private static String tokenOf(RegisterV1ForEmailFragment page) {
        // Takes the last path segment of the captcha link, e.g. ".../captcha/abc" gives "abc". A
        // link with no slash gives lastIndexOf -1, and the whole string comes back.
        String link = RegisterV1ForEmailFragment.getCaptcha(page);
        return link.substring(link.lastIndexOf('/') + 1);
    }

    @Test
    public void serverAddressIsCheckedBeforeItIsApplied() {
        TerminalActivity activity = open(ServerAddressSettingFragment.class, null);
        // The field opens pre-filled with the host the app is currently using.
        assertEquals(server.url(), ((EditText) activity.findViewById(R.id.et_server_address)).getText().toString());
        type(activity, R.id.et_server_address, "not an address");
        activity.findViewById(R.id.btn_save).performClick();
        // A rejected address leaves the property unchanged and keeps the page open.
        assertEquals(server.url(), System.getProperty("blued.api.host"));
        assertFalse(activity.isFinishing());
        type(activity, R.id.et_server_address, "http://127.0.0.1:9999/");
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("http://127.0.0.1:9999", System.getProperty("blued.api.host"));
        assertTrue(activity.isFinishing());
    }
}
