/*
 * Tests the settings page and the gesture lock creator hosted in TerminalActivity. setUp starts an
 * API server and points the API host property at it. It then registers an account through UserApi
 * and stores its uid, token and password in UserSession, so each test starts signed in; tearDown
 * stops the server. Asynchronous results are awaited with waitUntil, callback answers are passed
 * out through one-element arrays, and dialogs are confirmed through the latest Robolectric alert
 * dialog.
 */
package com.rallerel.blued.ui.setting.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.LoginAndRegisterActivity;
import com.rallerel.blued.fragment.CommonWriteTextFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.ApiServer;
import unnamed.ResponseCallback;
import unnamed.SettingsPrefs;
import unnamed.UserApi;
import unnamed.UserSession;

/** The settings page in TerminalActivity, with a signed-in user on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private ApiServer server;
    /**
     * The uid of the account registered in setUp; the privacy checks look it up on the server.
     */
    private String uid;

    /**
     * Fixes the shared helper's time limit at 10 seconds.
     */
    private static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        return com.rallerel.blued.TestSupport.waitUntil(condition, 10000);
    }

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0, false);
        // Set before the first API call so that requests go to this server.
        System.setProperty("blued.api.host", server.url());
        // The callback cannot assign a local variable, so the answer goes into a one-element array
        // that stays null until the callback runs.
        final String[] answer = new String[1];
        UserApi.register(new ResponseCallback<String>() {
            @Override
            public void callback(String response, boolean isCache) {
                // A null response becomes "" so the wait still ends; parsing "" below would then
                // throw and fail the test.
                answer[0] = response == null ? "" : response;
            }
        }, "set@example.com", "setter", "123456", "", "", "", "");
        assertTrue(waitUntil(() -> answer[0] != null));
        // The account is the first element of the response's data array, which carries uid and
        // access_token.
        JSONObject user = new JSONObject(answer[0]).getJSONArray("data").getJSONObject(0);
        uid = user.getString("uid");
        // Both the saved and the in-memory uid are set, along with the token and password, so the
        // page sees a signed-in user.
        UserSession.saveUid(uid);
        UserSession.setUid(uid);
        UserSession.saveToken(user.getString("access_token"));
        UserSession.setPassword("123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SettingFragment open() throws InterruptedException {
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class,
                TerminalActivity.newWrapIntent(RuntimeEnvironment.getApplication(), SettingFragment.class, null)
                        .getIntent()).setup().get();
        // The wrapper adds its page under the tag init_fragment.
        SettingFragment page = (SettingFragment) activity.getSupportFragmentManager().findFragmentByTag("init_fragment");
        // isLoading is a static flag that stays set while the page loads. Waiting on it keeps
        // later checks from racing the load.
        assertTrue(waitUntil(() -> !SettingFragment.isLoading));
        return page;
    }

    private static void confirmLatestDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click may only post work to the main looper, so idling it runs that work before the
        // caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageShowsItsStateAndUnitChoiceIsKept() throws Exception {
        SettingFragment page = open();
        Activity activity = page.getActivity();
        assertEquals("Settings", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The cache size text ends in a byte unit, so any size shows with a trailing B.
        assertTrue(((TextView) activity.findViewById(R.id.tv_cache_size)).getText().toString().endsWith("B"));
        assertEquals("Not set", ((TextView) activity.findViewById(R.id.tv_lock_status)).getText().toString());

        activity.findViewById(R.id.ll_unit).performClick();
        // Item 1 of the unit dialog is the imperial choice; it shows as ft/lb and is stored as
        // UNIT_IMPERIAL.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("ft/lb", ((TextView) activity.findViewById(R.id.tv_unit)).getText().toString());
        assertEquals(SettingsPrefs.UNIT_IMPERIAL, SettingsPrefs.getUnitSetting());

        // a stored gesture password with the lock off shows "Off"
        SettingsPrefs.setGesturePassword("1235");
        // onResume is called by hand so the page reads the lock state again; the password was
        // stored without turning the lock on.
        page.onResume();
        assertEquals("Off", ((TextView) activity.findViewById(R.id.tv_lock_status)).getText().toString());
    }

    @Test
    public void signatureAndPrivacyResultsReachTheServer() throws Exception {
        SettingFragment page = open();
        Intent written = new Intent().putExtra(CommonWriteTextFragment.ARG_TEXT, "hello there");
        // Request code 100 with ARG_TEXT is a written signature; the page sends it and shows Saved
        // once the server answers.
        page.onActivityResult(100, Activity.RESULT_OK, written);
        assertTrue(waitUntil(() -> "Saved".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(UserSession.getLoginResult().toString().length() > 0);

        Intent privacy = new Intent().putExtra(PrivacySettingFragment.EXTRA_PRIVACY, "0").putExtra(PrivacySettingFragment.EXTRA_CHAT_PRIVACY, "1");
        // Request code 17 carries both privacy values. The wait targets the first value, and then
        // both are compared.
        page.onActivityResult(17, Activity.RESULT_OK, privacy);
        assertTrue(waitUntil(() -> server.privacyOf(uid)[0].equals("0")));
        assertArrayEquals(new String[] { "0", "1" }, server.privacyOf(uid));

        // a cancelled edit sends nothing
        ShadowToast.reset();
        // Same request code and text, but with RESULT_CANCELED. The reset above makes a null
        // latest toast prove that no toast was shown after the looper is idled.
        page.onActivityResult(100, Activity.RESULT_CANCELED, written);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutForgetsTheSessionAndOpensLoginAndRegister() throws Exception {
        SettingFragment page = open();
        Activity activity = page.getActivity();
        activity.findViewById(R.id.ll_logout).performClick();
        // Logout asks for confirmation first.
        confirmLatestDialog();
        assertTrue(waitUntil(activity::isFinishing));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginAndRegisterActivity.class.getName(), next.getComponent().getClassName());
        // A null and an empty saved token both count as the session being forgotten.
        assertEquals("", UserSession.getSavedToken() == null ? "" : UserSession.getSavedToken());
    }

    @Test
    public void deletedAccountCanNoLongerLogIn() throws Exception {
        SettingFragment page = open();
        Activity activity = page.getActivity();
        activity.findViewById(R.id.tv_delete_account).performClick();
        // Deleting also asks for confirmation, and the page finishes once it is done.
        confirmLatestDialog();
        assertTrue(waitUntil(activity::isFinishing));
        final String[] answer = new String[1];
        // A fresh login with the same email and password must not come back with code 200.
        UserApi.login(new ResponseCallback<String>() {
            @Override
            public void callback(String response, boolean isCache) {
                answer[0] = response == null ? "" : response;
            }
        }, "set@example.com", "123456");
        assertTrue(waitUntil(() -> answer[0] != null));
        assertFalse(answer[0].contains("\"code\":200"));
    }

    @Test
    public void gesturePatternMustBeRepeatedBeforeItIsStored() {
        // isValidPattern refuses a three-digit string, a string that repeats a digit and a string
        // containing 0, and it accepts four distinct nonzero digits.
        assertFalse(LockPatternCreateFragment.isValidPattern("123"));
        assertFalse(LockPatternCreateFragment.isValidPattern("1231"));
        assertFalse(LockPatternCreateFragment.isValidPattern("1230"));
        assertTrue(LockPatternCreateFragment.isValidPattern("1478"));

        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class,
                TerminalActivity.newWrapIntent(RuntimeEnvironment.getApplication(), LockPatternCreateFragment.class, null)
                        .getIntent()).setup().get();
        LockPatternCreateFragment page = (LockPatternCreateFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("init_fragment");
        // patternEdit and nextButton are driven directly: the first entry is 1478 and the repeat
        // is 1479.
        page.patternEdit.setText("1478");
        page.nextButton.performClick();
        page.patternEdit.setText("1479");
        page.nextButton.performClick();
        // A repeat that does not match stores nothing, so the password stays empty.
        assertEquals("", SettingsPrefs.getGesturePassword());
        page.patternEdit.setText("1478");
        page.nextButton.performClick();
        page.patternEdit.setText("1478");
        page.nextButton.performClick();
        // A matching pair stores the pattern, turns the lock on and closes the page.
        assertEquals("1478", SettingsPrefs.getGesturePassword());
        assertTrue(SettingsPrefs.isGestureLockEnabled());
        assertTrue(activity.isFinishing());
    }
}
