/*
 * Robolectric tests that open ViewPointDetailFragment inside TerminalActivity against a local
 * ApiServer and check what the screen shows and what the server records. setUp registers an
 * author, signs in a reader, creates a viewpoint with two options and adds one comment by the
 * author. Each test opens the page by the viewpoint id, waits for the title and then acts on the
 * vote icons or the comment input. Results arrive asynchronously, so checks poll with waitUntil
 * instead of asserting right after a click, and tearDown stops whichever server is current.
 */
package com.rallerel.blued.ui.viewpoint;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.viewpoint.fragment.ViewPointDetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/** The viewpoint page: opened by id it shows the viewpoint from the server; a vote reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class ViewPointDetailFragmentTest {
    /**
     * These fields are shared by setUp, the tests and open(); one test replaces all three before
     * it opens the page.
     */
    private ApiServer server;
    private String me;
    private String vid;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        String author = TestSupport.register("author@blued.example", "Author", "1").getString("uid");
        me = TestSupport.signIn("reader@blued.example", "Reader");
        // The end time is in seconds, one hour after now. The options get the ids vid + "-1" and
        // vid + "-2" in the order given, and the vote checks rely on that.
        vid = server.addViewPoint(author, "Tea or coffee?", "Pick your morning drink",
                System.currentTimeMillis() / 1000 + 3600, "Tea", "Coffee");
        // The comment is linked to the first option, and its text is what hasComment searches for.
        server.addViewPointComment(vid, author, vid + "-1", "Tea wakes me up");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Passes the viewpoint id under the key ID, builds and sets up the wrapping activity, then
     * idles the main looper so work posted during creation runs before the test goes on.
     */
    private TerminalActivity open() {
        Bundle args = new Bundle();
        args.putString("ID", vid);
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class,
                TerminalActivity.newWrapIntent(RuntimeEnvironment.getApplication(), ViewPointDetailFragment.class, args)
                        .getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns null rather than throwing while the view is not there yet, so it can be polled
     * inside waitUntil.
     */
    private static String text(TerminalActivity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void viewpointAndItsCommentShowThenAVoteReachesTheServer() throws Exception {
        TerminalActivity activity = open();
        // The title and the comment show up separately, so the test waits for each in turn, up to
        // 30 seconds each.
        assertTrue(waitUntil(() -> "Tea or coffee?".equals(text(activity, R.id.tv_title)), 30000));
        assertTrue(waitUntil(() -> hasComment(activity), 30000));

        // The right icon stands for the second option, so the server must record vid + "-2" for
        // the signed-in reader.
        activity.findViewById(R.id.img_right_vote_icon).performClick();
        assertTrue(waitUntil(() -> (vid + "-2").equals(server.voteOf(vid, me)), 30000));
    }

    @Test
    public void aSecondVoteDoesNotChangeTheFirst() throws Exception {
        TerminalActivity activity = open();
        assertTrue(waitUntil(() -> "Tea or coffee?".equals(text(activity, R.id.tv_title)), 30000));
        activity.findViewById(R.id.img_left_vote_icon).performClick();
        assertTrue(waitUntil(() -> (vid + "-1").equals(server.voteOf(vid, me)), 30000));
        activity.findViewById(R.id.img_right_vote_icon).performClick();
        // A condition that is never true makes waitUntil simply pause for 1.5 seconds. Any request
        // from the second click has that long to finish before the test checks that the first vote
        // still stands.
        waitUntil(() -> false, 1500);
        assertEquals(vid + "-1", server.voteOf(vid, me));
    }

    @Test
    public void theDemoViewpointIsOpenForVotes() throws Exception {
        // Replaces the shared server with one from ApiServer.start(0), points the app at it
        // through the blued.api.host property and signs in again there; tearDown then stops this
        // new server.
        server.stop();
        server = ApiServer.start(0);
        System.setProperty("blued.api.host", server.url());
        me = TestSupport.signIn("voter@blued.example", "Voter");
        vid = "7001"; // the demo set's one viewpoint
        TerminalActivity activity = open();
        assertTrue(waitUntil(() -> "Cats or dogs?".equals(text(activity, R.id.tv_title)), 30000));
        activity.findViewById(R.id.img_left_vote_icon).performClick();
        assertTrue(waitUntil(() -> (vid + "-1").equals(server.voteOf(vid, me)), 30000));
    }

    @Test
    public void backFromTheEmoticonPanelBringsTheBottomBarBack() throws Exception {
        TerminalActivity activity = open();
        assertTrue(waitUntil(() -> "Tea or coffee?".equals(text(activity, R.id.tv_title)), 30000));
        // The page under test is the first fragment in the support manager. Keyboard state changes
        // are passed to it directly instead of coming from a real keyboard.
        ViewPointDetailFragment page = (ViewPointDetailFragment) activity.getSupportFragmentManager().getFragments().get(0);
        page.onKeyboardStateChanged(-3); // the keyboard opens for a comment
        activity.findViewById(R.id.expression_btn).performClick(); // emoticons instead of the keyboard
        // The second state value is passed only after the emoticon click, so the page receives the
        // two changes in this order.
        page.onKeyboardStateChanged(-2);
        activity.onBackPressed();
        // Moves the main looper clock on by one second so that delayed posts from the back press
        // run before the visibilities are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // After back, the emoticon panel and the keyboard view must be gone and the bottom button
        // bar visible again.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.emoticon_layout).getVisibility());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.ll_btm_btn).getVisibility());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.keyboard_view).getVisibility());
    }

    /**
     * Searches the whole window rather than a single view id.
     */
    private static boolean hasComment(TerminalActivity activity) {
        return findText(activity.getWindow().getDecorView(), "Tea wakes me up");
    }

    /**
     * Depth-first search: a TextView matches on exact text, a ViewGroup checks its children in
     * order and stops at the first match, and any other view returns false.
     */
    static boolean findText(android.view.View view, String wanted) {
        if (view instanceof TextView && wanted.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (findText(group.getChildAt(i), wanted)) {
                    return true;
                }
            }
        }
        return false;
    }
}
