/*
 * Robolectric test of ViewpointNoticeVoteResultListFragment. Among viewpoints whose end time has
 * passed, the ones the signed-in user voted on must be listed newest first, and the highest
 * notification id shown must be reported back as read. Votes are written straight into the
 * server's private maps by reflection rather than through the vote API. The list is read through
 * its header-wrapped adapter and the read mark through the server's noticeRead map.
 */
package com.rallerel.blued.ui.viewpoint.fragment;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.viewpoint.adapter.ViewPointVoteResultNoticeAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ViewpointNoticeVoteResultListFragmentTest {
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
     * Reads a private field declared on the owner's own class.
     */
    private Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Finds the viewpoint in the server's viewPoints map and puts voter to option into its votes
     * map; calling again for the same voter replaces the earlier choice.
     */
    @SuppressWarnings("unchecked")
    private void vote(String vid, String voter, String option) throws Exception {
        Object viewpoint = ((Map<String, ?>) field(server, "viewPoints")).get(vid);
        ((Map<String, String>) field(viewpoint, "votes")).put(voter, option);
    }

    @Test
    public void closedViewpointsIVotedOnAreListedAndMarkedRead() throws Exception {
        String alex = TestSupport.register("alex@result.example", "Alex", "1").getString("uid");
        String me = TestSupport.signIn("voter@result.example", "Voter");
        // One hour before now in seconds, used as an end time that has already passed.
        long past = System.currentTimeMillis() / 1000 - 3600;
        String closedA = server.addViewPoint(alex, "Cats or dogs?", "", past, "Cats", "Dogs");
        String open = server.addViewPoint(alex, "Tea or coffee?", "", 0, "Tea", "Coffee");
        String closedB = server.addViewPoint(alex, "Sea or mountains?", "", past, "Sea", "Mountains");
        String notMine = server.addViewPoint(alex, "Summer or winter?", "", past, "Summer", "Winter");
        // Only closedA and closedB are both closed and voted on by me, so the list must hold two
        // rows.
        vote(closedA, me, closedA + "-1");
        vote(open, me, open + "-2");
        vote(closedB, me, closedB + "-2");
        vote(notMine, alex, notMine + "-1");

        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity.newWrapIntent(
                RuntimeEnvironment.getApplication(), ViewpointNoticeVoteResultListFragment.class, null).getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((RenrenPullToRefreshListView) activity.findViewById(R.id.list_view)).getRefreshableView();
        assertTrue(waitUntil(() -> list.getAdapter() != null && results(list).getCount() == 2, 10000));
        // closedB was added after closedA and comes first, so the rows run newest first.
        assertEquals("Sea or mountains?", results(list).getDetail(0).name);
        assertEquals("Cats or dogs?", results(list).getDetail(1).name);
        Map<?, ?> read = (Map<?, ?>) field(server, "noticeRead");
        // The highest notification id in the adapter must end up stored under me + ":notification"
        // in noticeRead.
        long newest = results(list).getMaxNotificationId();
        assertTrue(waitUntil(() -> Long.valueOf(newest).equals(read.get(me + ":notification")), 10000));
    }

    /**
     * Casts without a null check, so callers must first make sure the list has an adapter.
     */
    private static ViewPointVoteResultNoticeAdapter results(ListView list) {
        return (ViewPointVoteResultNoticeAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
