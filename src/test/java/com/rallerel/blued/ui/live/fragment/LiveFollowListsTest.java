/*
 * Exercises the two follow-list fragments against a local ApiServer seeded with users, follows and
 * lives, with the session uid set to the seeded user "me". Each test opens a fragment in a
 * TerminalActivity and waits for rows loaded from the server. It then checks one of three things:
 * the listed data and a tap that starts the room, an unfollow that drops a row, or the empty page.
 * Teardown clears the float manager's live-room flag before stopping the server, so that flag does
 * not carry into the next test.
 */
package com.rallerel.blued.ui.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.live.model.BluedLiveListData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;
import unnamed.UnfollowDialogCallback;
import unnamed.UserSession;

/** The followed users' lives in their TerminalActivity host: listed from the server, opened, unfollowed. */
@RunWith(RobolectricTestRunner.class)
public class LiveFollowListsTest {
    private ApiServer server;
    /**
     * User ids returned by the server; me is also the session uid.
     */
    private String me, ann, bob;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        me = server.addUser("Me");
        ann = server.addUser("Ann");
        bob = server.addUser("Bob");
        UserSession.setUid(me);
    }

    @After
    public void tearDown() {
        com.rallerel.blued.ui.live.manager.LiveFloatManager.getInstance().setLiveRoomInit(false);
        server.stop();
    }

    private TerminalActivity open(Class<? extends android.support.v4.app.Fragment> page) {
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity.newWrapIntent(
                RuntimeEnvironment.getApplication(), page, new Bundle()).getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ListView list(TerminalActivity activity) {
        return ((RenrenPullToRefreshListView) activity.findViewById(R.id.livevideo_listview)).getRefreshableView();
    }

    /**
     * Counts only the data rows, because the adapter's count includes header and footer views.
     * With one header, two lives and one footer, the count is 4 and this returns 4 - 1 - 1 = 2. A
     * list with no adapter yet counts as 0.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void theFollowedOnAirAreListedAndATapOpensTheRoom() throws Exception {
        server.addFollow(me, ann);
        server.addFollow(me, bob);
        server.addLive(ann, "Ann sings", "1", 3, false);
        String bobLive = server.addLive(bob, "Bob cooks", "1", 30, false);
        // Carl's live, from a user nobody follows, must stay out of the two counted rows.
        server.addLive(server.addUser("Carl"), "Not followed", "1", 99, false);
        server.setLivePermission(me, 1, 1);
        TerminalActivity activity = open(LiveFollowLivingListFragment.class);
        ListView list = list(activity);
        assertTrue(TestSupport.waitUntil(() -> rows(list) == 2, 10000));
        // Headers come before the data in the adapter, so the header count is the adapter position
        // of the first live.
        int first = list.getHeaderViewsCount();
        assertEquals("Bob cooks", ((BluedLiveListData) list.getAdapter().getItem(first)).title);
        View row = list.getAdapter().getView(first, null, new FrameLayout(activity));
        assertEquals("Bob", ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
        assertTrue(TestSupport.waitUntil(() -> activity.findViewById(R.id.title_icon_right_two).getVisibility() == View.VISIBLE, 10000));

        // The click only records the start intent. A second host built from that intent lets the
        // player fragment resolve the stream URL, which is the fixed rtmp prefix followed by Bob's
        // live id.
        list.performItemClick(row, first, 0);
        Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PlayingOnliveFragment playing = (PlayingOnliveFragment) Robolectric.buildActivity(TerminalActivity.class, room).setup().get()
                .getSupportFragmentManager().getFragments().get(0);
        assertTrue(TestSupport.waitUntil(() -> ("rtmp://127.0.0.1/live/" + bobLive).equals(playing.getStreamUrl()), 10000));
    }

    @Test
    public void unfollowingAHostTakesTheirLiveOffTheFollowList() throws Exception {
        server.addFollow(me, ann);
        server.addFollow(me, bob);
        server.addLive(ann, "Ann sings", "1", 3, false);
        server.addLive(bob, "Bob cooks", "1", 30, false);
        TerminalActivity activity = open(LiveFollowListFragment.class);
        LiveFollowListFragment page = (LiveFollowListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The page is marked visible by hand, as a pager would do when showing it, because no
        // pager hosts it here.
        page.setUserVisibleHint(true);
        ListView list = list(activity);
        assertTrue(TestSupport.waitUntil(() -> rows(list) == 2, 10000));

        // Runs the unfollow for position 0 as if its dialog button had been pressed. Ann's row is
        // the one expected to remain, so position 0 held Bob's live.
        new UnfollowDialogCallback(page, 0).onClick(null, 0);
        assertTrue(TestSupport.waitUntil(() -> rows(list) == 1, 10000));
        assertEquals("Ann sings", ((BluedLiveListData) list.getAdapter().getItem(list.getHeaderViewsCount())).title);
        // Reloading from the server and then pausing checks that the unfollow holds on the server,
        // not just in the adapter.
        page.refreshFirstPage();
        TestSupport.waitUntil(() -> false, 500);
        assertEquals(1, rows(list));
    }

    @Test
    public void followingNobodyOnAirShowsTheEmptyPageWithoutTheGoLiveEntryForOthers() throws Exception {
        // No follows and no live permission are seeded, so both the list and the go-live entry
        // start from nothing.
        TerminalActivity activity = open(LiveFollowLivingListFragment.class);
        View empty = activity.findViewById(R.id.liveEmptyLayout);
        assertTrue(TestSupport.waitUntil(() -> empty.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_start_live).getVisibility());
    }
}
