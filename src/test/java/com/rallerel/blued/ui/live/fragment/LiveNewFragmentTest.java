/*
 * Tests the live home fragment in a TerminalActivity against a local ApiServer, with the session
 * uid set to a seeded user. The tests cover the go-live icon and its tap under each live
 * permission, and the hot rooms grid. They also cover switching to the follow page through
 * LiveListSetSelectedTab and opening a followed room there, plus the ranking's visitor dot, backed
 * by preferences, until the ranking is opened. Teardown clears the float manager's live-room flag
 * before stopping the server.
 */
package com.rallerel.blued.ui.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.similarity.view.pulltorefresh.PullToRefreshRecyclerView;
import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.customview.LiveHotPullToRefreshLayout;
import com.rallerel.blued.ui.discover.observer.LiveListSetSelectedTab;
import com.rallerel.blued.ui.live.manager.LiveFloatManager;
import com.rallerel.blued.ui.live.model.BluedLiveListData;
import com.rallerel.blued.utils.BluedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;
import unnamed.UserSession;

/** The live home tab in its TerminalActivity host: its pages, the hot rooms, the go-live button, the follow page. */
@RunWith(RobolectricTestRunner.class)
public class LiveNewFragmentTest {
    private ApiServer server;
    private String me;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        me = server.addUser("Me");
        UserSession.setUid(me);
    }

    @After
    public void tearDown() {
        LiveFloatManager.getInstance().setLiveRoomInit(false);
        server.stop();
    }

    private TerminalActivity open() {
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity.newWrapIntent(
                RuntimeEnvironment.getApplication(), LiveNewFragment.class, new Bundle()).getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static int createdFrom(ImageView view) {
        // Robolectric records which resource a drawable was created from, so the icon is checked
        // by resource id rather than by its pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheHotRoomsAndOpensAFollowedRoomFromTheFollowPage() throws Exception {
        String ann = server.addUser("Ann");
        server.addLive(server.addUser("Zed"), "Crowd", "1", 300, false);
        String annLive = server.addLive(ann, "Ann sings", "1", 40, false);
        server.addFollow(me, ann);
        server.setLivePermission(me, 1, 1);
        TerminalActivity activity = open();

        ImageView goLive = activity.findViewById(R.id.ctt_right);
        assertTrue(TestSupport.waitUntil(() -> createdFrom(goLive) == R.drawable.icon_title_start_live, 10000));
        RecyclerView hot = ((PullToRefreshRecyclerView) activity.findViewById(R.id.grid_view)).getRefreshableView();
        // Both lives, Zed's and Ann's, are expected in the hot grid whether or not they are
        // followed.
        assertTrue(TestSupport.waitUntil(() -> hot.getAdapter() != null && hot.getAdapter().getItemCount() == 2, 10000));

        LiveNewFragment home = (LiveNewFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Selecting tab 1 moves the pager straight to the follow page, as the next assertion
        // checks without any wait.
        LiveListSetSelectedTab.getInstance().notifySetTab(1);
        assertEquals(1, home.getViewPager().getCurrentItem());
        ListView follow = ((RenrenPullToRefreshListView) activity.findViewById(R.id.livevideo_listview)).getRefreshableView();
        // Only Ann is followed, so one data row is expected once headers and footers are
        // subtracted from the count.
        assertTrue(TestSupport.waitUntil(() -> follow.getAdapter() != null
                && follow.getAdapter().getCount() - follow.getHeaderViewsCount() - follow.getFooterViewsCount() == 1, 10000));
        int first = follow.getHeaderViewsCount();
        assertEquals("Ann sings", ((BluedLiveListData) follow.getAdapter().getItem(first)).title);
        View row = follow.getAdapter().getView(first, null, new FrameLayout(activity));
        // The click queues the room's start intent. A host built from it lets the player fragment
        // resolve the rtmp prefix plus Ann's live id.
        follow.performItemClick(row, first, 0);
        Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PlayingOnliveFragment playing = (PlayingOnliveFragment) Robolectric.buildActivity(TerminalActivity.class, room).setup().get()
                .getSupportFragmentManager().getFragments().get(0);
        assertTrue(TestSupport.waitUntil(() -> ("rtmp://127.0.0.1/live/" + annLive).equals(playing.getStreamUrl()), 10000));
    }

    @Test
    public void goLiveOpensTheStartScreenWithPermissionAndToastsWithout() throws Exception {
        // The permission values 0, 1 should give the apply-live icon, and a tap should only toast
        // the no-permission text.
        server.setLivePermission(me, 0, 1);
        ImageView refused = open().findViewById(R.id.ctt_right);
        assertTrue(TestSupport.waitUntil(() -> createdFrom(refused) == R.drawable.icon_title_apply_live, 10000));
        refused.performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.live_no_permission), ShadowToast.getTextOfLatestToast());
        // Null here means the refused tap started no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        server.setLivePermission(me, 1, 1);
        // A fresh page is opened so that it loads the newly granted permission.
        ImageView goLive = open().findViewById(R.id.ctt_right);
        assertTrue(TestSupport.waitUntil(() -> createdFrom(goLive) == R.drawable.icon_title_start_live, 10000));
        goLive.performClick();
        // The started intent wraps StartOnliveFragment, named by its arg_fragment_class_name
        // extra.
        assertEquals(StartOnliveFragment.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getStringExtra("arg_fragment_class_name"));
    }

    @Test
    public void aChangedRankingShowsTheVisitorDotUntilTheRankingIsOpened() throws Exception {
        server.addLive(server.addUser("Zed"), "Crowd", "1", 300, false);
        TerminalActivity activity = open();
        View dot = activity.findViewById(R.id.img_new_remind_visitor);
        // On the first load the ranking counts as new, so both the dot and the preference flag are
        // expected.
        assertTrue(TestSupport.waitUntil(() -> dot.getVisibility() == View.VISIBLE, 10000));
        assertTrue(BluedPreferences.hasNewVisitorRemind());

        // Opening the ranking should clear the dot and the flag, and should store the current rank
        // flag as the seen one.
        activity.findViewById(R.id.ctt_left).performClick();
        assertEquals(View.GONE, dot.getVisibility());
        assertTrue(!BluedPreferences.hasNewVisitorRemind());
        assertEquals(BluedPreferences.getLiveRankFlag(), BluedPreferences.getSeenLiveRankFlag());

        // the same ranking again (a refresh) does not bring the dot back
        LiveHotPullToRefreshLayout refresh = activity.findViewById(R.id.refreshlayout);
        // The first load's refresh must end before a second one is started.
        assertTrue(TestSupport.waitUntil(() -> !refresh.isRefreshing(), 10000));
        refresh.setRefreshing();
        assertTrue(TestSupport.waitUntil(() -> !refresh.isRefreshing(), 10000));
        // The refreshed ranking matches the seen flag, so the dot stays gone.
        assertEquals(View.GONE, dot.getVisibility());
    }
}
