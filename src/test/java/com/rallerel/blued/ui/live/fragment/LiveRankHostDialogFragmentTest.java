/*
 * Opens the host's recording room for a live seeded on the ApiServer, then shows the rank dialog
 * over it and checks the page the dialog displays. openRank must open the room first, because the
 * dialog's arguments carry the room's liveMsgManager along with the live id. It also picks the
 * starting tab through the static currentId before the dialog is created. Gift totals come from
 * addConsume records, summed per giver and listed highest first, and the follow control on a row
 * is expected to flip its label once the server answers. The second test covers the empty all-time
 * page, and the error page once the server is stopped.
 */
package com.rallerel.blued.ui.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.chat.data.LiveChatInitData;
import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;
import unnamed.UserSession;

/** The host's rank dialog over the host's live room: the givers of this live from the server, following one. */
@RunWith(RobolectricTestRunner.class)
public class LiveRankHostDialogFragmentTest {
    private ApiServer server;
    /**
     * Ids returned by the server for the three users and the live. lid stays a string and is
     * parsed to long wherever a fragment wants a number.
     */
    private String host, ann, bob, lid;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        host = server.addUser("Host");
        ann = server.addUser("Ann");
        bob = server.addUser("Bob");
        // The live belongs to host, and setUid(host) below makes the session that same user, so
        // the dialog is the host's view of its own room.
        lid = server.addLive(host, "Evening", "1", 3, false);
        UserSession.setUid(host);
        // currentId is static and openRank writes it, so it is put back to 0 before every test.
        // Otherwise a test that opened tab 1 would leave the next test starting there.
        LiveRankHostDialogFragment.currentId = 0;
    }

    @After
    public void tearDown() {
        // The room screens mark a live room open until destroyed: nothing stays open for the next tests.
        com.rallerel.blued.ui.live.manager.LiveFloatManager.getInstance().setLiveRoomInit(false);
        com.rallerel.blued.ui.live.manager.LiveFloatManager.getInstance().setLandLayout(false);
        server.stop();
    }

    /** Opens the host room through its launcher, then the rank dialog over it; returns the shown page. */
    private LiveRankHostFragment openRank(int tab) throws Exception {
        LiveChatInitData data = new LiveChatInitData();
        data.streamUrl = "rtmp://127.0.0.1/live/" + lid;
        // The launcher only asks the application to start an activity. Robolectric records that
        // intent instead of running it, so it is taken back with getNextStartedActivity and built
        // by hand.
        RecordingOnliveFragment.show(RuntimeEnvironment.getApplication(), (short) 1, Long.parseLong(lid), "Evening", "", data, 0, 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, intent).setup().get();
        RecordingOnliveFragment room = (RecordingOnliveFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Confirms the first fragment really is the room, titled from the launcher arguments,
        // before its liveMsgManager is handed to the dialog.
        assertEquals("Evening", room.titleView.getText().toString());

        // Set before the dialog is built and shown. In the tests below, tab 0 lists this live's
        // givers and tab 1 is the all-time tab.
        LiveRankHostDialogFragment.currentId = tab;
        LiveRankHostDialogFragment dialog = new LiveRankHostDialogFragment();
        Bundle args = new Bundle();
        args.putLong(LiveRankHostDialogFragment.LID, Long.parseLong(lid));
        args.putSerializable(LiveRankHostDialogFragment.LIVE_MSG_MANAGER, room.liveMsgManager);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "rank");
        // Runs the pending main-looper work, so show() commits and the dialog adds its child pages
        // before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the child page whose user-visible hint is set is returned. If no page has it, the
        // helper fails rather than testing a hidden page.
        for (android.support.v4.app.Fragment f : dialog.getChildFragmentManager().getFragments()) {
            if (f.getUserVisibleHint()) return (LiveRankHostFragment) f;
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void theLivesGiversAreListedMostBeansFirstAndCanBeFollowed() throws Exception {
        server.addConsume(lid, ann, 50);
        server.addConsume(lid, bob, 120);
        // Ann gives twice, 50 + 10 = 60 in total, which is still under Bob's 120. So Bob is
        // expected first and Ann second with 60.
        server.addConsume(lid, ann, 10);
        LiveRankHostFragment page = openRank(0);
        ListView list = ((RenrenPullToRefreshListView) page.getView().findViewById(R.id.rptrlv_live_list)).getRefreshableView();
        // Rows arrive asynchronously. The wait requires at least two entries and a non-null item
        // at the first position after the header views.
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2
                && list.getAdapter().getItem(list.getHeaderViewsCount()) != null, 10000));
        ListAdapter adapter = list.getAdapter();
        // Adapter positions count the list's header views first, so the first giver sits at
        // getHeaderViewsCount(), not at 0.
        int first = list.getHeaderViewsCount();
        View row = adapter.getView(first, null, list);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.live_user_name)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.live_user_score)).getText().toString().contains("120"));
        View second = adapter.getView(first + 1, null, list);
        assertTrue(((TextView) second.findViewById(R.id.live_user_score)).getText().toString().contains("60"));

        TextView follow = (TextView) second.findViewById(R.id.tv_attention);
        assertEquals(page.getString(R.string.add_follow), follow.getText().toString());
        // Following Ann goes through the server, so the label's change to live_followed is polled
        // for up to ten seconds.
        second.findViewById(R.id.ll_add_attention).performClick();
        assertTrue(TestSupport.waitUntil(() -> page.getString(R.string.live_followed).equals(follow.getText().toString()), 10000));
    }

    @Test
    public void theAllTimeTabWithoutGiftsShowsTheEmptyPageAndAFailedLoadTheRetry() throws Exception {
        // Tab 1 with no addConsume calls, so the all-time ranking has nothing to show.
        LiveRankHostFragment page = openRank(1);
        View empty = page.getView().findViewById(R.id.ll_nodata_rank);
        assertTrue(TestSupport.waitUntil(() -> empty.getVisibility() == View.VISIBLE, 10000));

        // With the server down, the request made by the reload click fails, and the error layout
        // is expected to become visible.
        server.stop();
        page.getView().findViewById(R.id.tv_live_reload).performClick();
        View error = page.getView().findViewById(R.id.ll_nodata_error);
        assertTrue(TestSupport.waitUntil(() -> error.getVisibility() == View.VISIBLE, 10000));
    }
}
