/*
 * Runs user screens inside a TerminalActivity under Robolectric, against a local ApiServer that is
 * started before each test and stopped after it. Each screen test sets up accounts and data
 * through TestSupport and UserApi, opens a fragment with open(), and finds widgets below the
 * fragment's root view with the depth-first find(). It then polls with waitUntil for the
 * asynchronous result. Toast text is read back from ShadowToast and compared with the activity's
 * string resources. The mention test needs no server and works on AtChooseUserHelper and a bare
 * EditText.
 */
package com.rallerel.blued.ui.user;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.tag_show.UserTagCombineFragment;
import com.rallerel.blued.ui.user.fragment.ReportFragmentNew;
import com.rallerel.blued.utils.AtChooseUserHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import server.ApiServer;
import unnamed.ResponseCallback;
import unnamed.UserApi;

/** User screens and helpers: report, the users of a tag, @-mentions. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Wraps the fragment class and its arguments in a TerminalActivity intent and runs the
     * activity through Robolectric's setup (create, start, resume). It then idles the main looper
     * so work posted during startup has run before the caller reads any view.
     */
    private TerminalActivity open(Class<? extends Fragment> cls, Bundle args) {
        Intent intent = TerminalActivity.newWrapIntent(RuntimeEnvironment.getApplication(), cls, args).getIntent();
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Pre-order, depth-first search: the view itself is checked first, then each child in index
     * order. It returns the first view of the given type, or null when there is none, so with
     * several matches the earliest in that order wins.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private TerminalActivity openReport(String uid) {
        Bundle args = new Bundle();
        args.putInt("report_type", ReportFragmentNew.TYPE_USER);
        args.putString("report_id", uid);
        args.putString("report_name", "Bob");
        return open(ReportFragmentNew.class, args);
    }

    /** The submit button (radio buttons are Buttons too, so the plain one is picked). */
    private static View submitButton(TerminalActivity activity) {
        // Only direct children of the fragment root are scanned, and the class must equal Button
        // exactly; a nested button or a Button subclass ends in the AssertionError below.
        ViewGroup root = (ViewGroup) root(activity);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getClass() == android.widget.Button.class) {
                return root.getChildAt(i);
            }
        }
        throw new AssertionError("no submit button");
    }

    private static View root(TerminalActivity activity) {
        // The wrapped fragment is found by the tag init_fragment; if it is missing, getView is
        // called on null and the test fails with a NullPointerException.
        return activity.getSupportFragmentManager().findFragmentByTag("init_fragment").getView();
    }

    @Test
    public void reportOfAUserReachesTheServerAndClosesThePage() throws Exception {
        // The reported account is registered before the reporter signs in, and only its uid is
        // kept.
        String bob = TestSupport.register("bob@example.com", "Bob", "1").getString("uid");
        TestSupport.signIn("amy@example.com", "Amy");
        TerminalActivity activity = openReport(bob);
        RadioGroup reasons = find(root(activity), RadioGroup.class);
        ((RadioButton) reasons.getChildAt(0)).setChecked(true);
        // A reason is checked first; without one the page only shows report_choose, as the next
        // test shows.
        submitButton(activity).performClick();
        // Success shows as the activity finishing, with 10000 given to waitUntil as its limit; the
        // toast is checked only after that.
        assertTrue(waitUntil(activity::isFinishing, 10000));
        assertEquals(activity.getString(R.string.report_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportWithoutAReasonOrOfAnUnknownUserStaysOpen() throws Exception {
        TestSupport.signIn("amy@example.com", "Amy");
        TerminalActivity activity = openReport("999999");
        submitButton(activity).performClick();
        // Asserted with no wait, so the choose-a-reason toast is shown during the click itself.
        assertEquals(activity.getString(R.string.report_choose), ShadowToast.getTextOfLatestToast());
        RadioGroup reasons = find(root(activity), RadioGroup.class);
        ((RadioButton) reasons.getChildAt(1)).setChecked(true);
        submitButton(activity).performClick();
        // 999999 was never registered in this test; the page is expected to show the common
        // network error toast and not finish.
        assertTrue(waitUntil(() -> activity.getString(R.string.common_net_error).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tagPageListsOnlyTheUsersCarryingTheTag() throws Exception {
        TestSupport.signIn("amy@example.com", "Amy");
        // Set from the UserApi callback; polling it keeps the test from going on before the tags
        // request has answered.
        AtomicBoolean set = new AtomicBoolean();
        UserApi.setMyTags(new ResponseCallback<String>() {
            @Override
            public void callback(String response, boolean isCache) {
                set.set(true);
            }
        }, new String[]{"7", "9"});
        assertTrue(waitUntil(set::get, 10000));
        // Views the tag as a second account; the list must then hold just the one account that set
        // tag 7.
        TestSupport.signIn("carl@example.com", "Carl");

        Bundle args = new Bundle();
        args.putString(UserTagCombineFragment.ARG_TAG_ID, "7");
        args.putString(UserTagCombineFragment.ARG_TAG_NAME, "Sporty");
        TerminalActivity activity = open(UserTagCombineFragment.class, args);
        ListView list = find(root(activity), ListView.class);
        // Headers and footers count in the adapter, so they are subtracted to compare only data
        // rows with 1.
        assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount() == 1, 10000));
        assertEquals("Sporty", activity.getTitle().toString());
    }

    @Test
    public void chosenUserIsInsertedAfterTheTypedAtAndDeletedAsAWhole() {
        AtChooseUserHelper helper = new AtChooseUserHelper(RuntimeEnvironment.getApplication());
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.setText("hi @");
        // Cursor at 4, just after the typed @.
        edit.setSelection(4);
        Intent chosen = new Intent().putExtra(AtChooseUserHelper.EXTRA_NAME, "Tom").putExtra(AtChooseUserHelper.EXTRA_UID, "5");
        helper.insertChosenUser(edit, chosen, null);
        // 'hi @' plus 'Tom ' is 8 characters, and the cursor ends at 8, the end of the text.
        assertEquals("hi @Tom ", edit.getText().toString());
        assertEquals(8, edit.getSelectionStart());

        // Backspace on the "m" of the mention: the rest of "@Tom" goes too.
        String before = edit.getText().toString();
        Editable text = edit.getText();
        // Removes index 6, the m, leaving 'hi @To '; 6 is the cursor passed below.
        text.delete(6, 7);
        // A true result means the helper took over the edit: removing the leftover '@To' from 'hi
        // @To ' keeps the space before it and the one after, giving 'hi  '.
        assertTrue(helper.handleAtInput(null, before, text.toString(), text, 6));
        assertEquals("hi  ", edit.getText().toString());

        // An ordinary deletion is left to the page.
        edit.setText("hello");
        Editable plain = edit.getText();
        plain.delete(4, 5);
        // 'hello' to 'hell' touches no mention, so the helper returns false.
        assertFalse(helper.handleAtInput(null, "hello", "hell", plain, 4));
        // Before sending, a chosen mention is kept apart from the next word.
        assertEquals("@Tom hi", helper.formatAtContent("@Tomhi"));
    }

    @Test
    public void followedAndFansOpensOnTheAskedTabForThatUser() throws Exception {
        String bob = TestSupport.register("bob@example.com", "Bob", "1").getString("uid");
        // signIn returns the signed-in uid, used here as the follower.
        String amy = TestSupport.signIn("amy@example.com", "Amy");
        AtomicBoolean followed = new AtomicBoolean();
        // The signed-in account follows the registered one, which gives that account exactly one
        // fan.
        UserApi.follow(new ResponseCallback<String>() {
            @Override
            public void callback(String response, boolean isCache) {
                followed.set(true);
            }
        }, amy, bob);
        assertTrue(waitUntil(followed::get, 10000));

        Bundle args = new Bundle();
        args.putString("uid", bob);
        args.putString("", "fans");
        TerminalActivity activity = open(com.rallerel.blued.ui.user.fragment.FollowedAndFansFragment.class, args);
        com.rallerel.blued.ui.user.fragment.FollowedAndFansFragment page = (com.rallerel.blued.ui.user.fragment.FollowedAndFansFragment)
                activity.getSupportFragmentManager().findFragmentByTag("init_fragment");
        // Tab index 1 is the one whose content fragment in followed_fans_content is FansList.
        assertEquals(1, page.getCurrentTab());
        Fragment list = page.getChildFragmentManager().findFragmentById(R.id.followed_fans_content);
        assertTrue(list instanceof com.rallerel.blued.ui.user.fragment.FollowedAndFansFragment.FansList);
        ListView fans = find(list.getView(), ListView.class);
        // Once loaded, the fans list shows one data row, the follow made above.
        assertTrue(waitUntil(() -> fans.getAdapter() != null && fans.getAdapter().getCount() - fans.getHeaderViewsCount()
                - fans.getFooterViewsCount() == 1, 10000));
    }
}
