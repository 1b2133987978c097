/*
 * Checks the newest-rooms list, opened on its own in a TerminalActivity, against a local
 * ApiServer. The first test seeds three lives and follows one host. It expects the rooms packed
 * two to a row, newest first, with the followed-on-air count shown. The second checks that the
 * list loads even without a pager marking it visible. The activity controller is kept in a field
 * so that teardown can pause, stop and destroy the activity before the server stops.
 */
package com.rallerel.blued.ui.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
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
import org.robolectric.android.controller.ActivityController;

import server.ApiServer;
import unnamed.UserSession;

/** The newest-rooms list in its TerminalActivity host: rooms two to a row, the followed-on-air header. */
@RunWith(RobolectricTestRunner.class)
public class LiveListNewFragmentTest {
    private ApiServer server;
    private String me;
    /**
     * Stays null until a test builds an activity, which is why teardown checks it first.
     */
    private ActivityController<TerminalActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        me = server.addUser("Me");
        UserSession.setUid(me);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void threeRoomsFillTwoRowsNewestFirstAndTheFollowedCountShows() throws Exception {
        String a = server.addUser("Ann");
        server.addLive(a, "Old", "1", 9, false);
        // Bob's 12000 viewers are expected below as "1.2万": 12000 divided by ten thousand gives
        // 1.2, followed by the ten-thousand unit.
        server.addLive(server.addUser("Bob"), "Mid", "1", 12000, false);
        server.addLive(server.addUser("Cy"), "New", "1", 3, false);
        server.addFollow(me, a);
        controller = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity.newWrapIntent(
                RuntimeEnvironment.getApplication(), LiveListNewFragment.class, null).getIntent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        TerminalActivity activity = controller.get();
        // Marks the fragment found under "init_fragment" as visible, as a pager would when showing
        // it.
        activity.getSupportFragmentManager().findFragmentByTag("init_fragment").setUserVisibleHint(true);
        ListView list = ((RenrenPullToRefreshListView) activity.findViewById(R.id.rptrlv_live_list)).getRefreshableView();
        TextView living = activity.findViewById(R.id.tv_living_count);
        // Once headers are added, the list's adapter is a HeaderViewListAdapter, so rooms are
        // counted on the wrapped adapter. Three rooms at two per row give 2 rows. The living count
        // must also be visible and contain 1, for the single followed host.
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2 && living.getVisibility() == View.VISIBLE
                && living.getText().toString().contains("1"), 10000));
        // Newest first means row 0 holds "New" on the left and Bob's "Mid" on the right, leaving
        // "Old" alone in row 1.
        View first = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        assertEquals("New", ((TextView) first.findViewById(R.id.cv_live_left).findViewById(R.id.tv_live_description)).getText());
        View right = first.findViewById(R.id.cv_live_right);
        assertEquals("Bob", ((TextView) right.findViewById(R.id.tv_username)).getText());
        assertEquals("1.2万", ((TextView) right.findViewById(R.id.tv_audience_count)).getText());
    }

    @Test
    public void openedOnItsOwnTheListLoadsWithoutBeingShownByAPager() throws Exception {
        server.addLive(server.addUser("Ann"), "Only", "1", 9, false);
        controller = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity.newWrapIntent(
                RuntimeEnvironment.getApplication(), LiveListNewFragment.class, null).getIntent()).setup();
        // Unlike the first test, there is no looper idle and no visible hint here, so the wait
        // alone must see the single room arrive.
        ListView list = ((RenrenPullToRefreshListView) controller.get().findViewById(R.id.rptrlv_live_list)).getRefreshableView();
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1, 10000));
    }
}
