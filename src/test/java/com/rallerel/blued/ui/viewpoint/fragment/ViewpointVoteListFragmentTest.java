/*
 * Robolectric tests of ViewpointVoteListFragment, which lists votes by others on the signed-in
 * user's viewpoints in a RecyclerView filled through VoteListPresenter. Votes are written straight
 * into the server's maps by reflection. The fragment's presenter and noDataView are read from
 * MVPBaseFragment fields, through the fragment tagged init_fragment. The tests cover newest-first
 * order with the read mark sent back, the empty view when there are no votes, and a load-more that
 * fails while the API host points at an unused port and then succeeds when retried.
 */
package com.rallerel.blued.ui.viewpoint.fragment;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.customview.NoDataAndLoadFailView;
import com.rallerel.blued.ui.viewpoint.adapter.VoteListAdapter;
import com.rallerel.blued.ui.viewpoint.model.ViewPointNotice;
import com.rallerel.blued.ui.viewpoint.presenter.VoteListPresenter;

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
public class ViewpointVoteListFragmentTest {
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
     * Puts voter to option into the viewpoint's votes map; a second call for the same voter
     * replaces the first choice.
     */
    @SuppressWarnings("unchecked")
    private void vote(String vid, String voter, String option) throws Exception {
        Object viewpoint = ((Map<String, ?>) field(server, "viewPoints")).get(vid);
        ((Map<String, String>) field(viewpoint, "votes")).put(voter, option);
    }

    /**
     * Builds the wrapping activity and idles the main looper so creation work runs; the tests then
     * wait for the fragment's own first load.
     */
    private static TerminalActivity open() {
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity.newWrapIntent(
                RuntimeEnvironment.getApplication(), ViewpointVoteListFragment.class, null).getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void votesOnMyViewpointsAreListedNewestFirstAndMarkedRead() throws Exception {
        String alex = TestSupport.register("alex@vote.example", "Alex", "1").getString("uid");
        String bob = TestSupport.register("bob@vote.example", "Bob", "1").getString("uid");
        String me = TestSupport.signIn("asker@vote.example", "Asker");
        String mine = server.addViewPoint(me, "Cats or dogs?", "", 0, "Cats", "Dogs");
        String theirs = server.addViewPoint(alex, "Tea or coffee?", "", 0, "Tea", "Coffee");
        // Three votes in this order: two on my viewpoint and one on another user's. Only the two
        // on mine are listed, and the one added last leads.
        vote(mine, alex, mine + "-1");
        vote(theirs, bob, theirs + "-1");
        vote(mine, bob, mine + "-2");

        TerminalActivity activity = open();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycleView);
        assertTrue(waitUntil(() -> list.getAdapter() != null && ((VoteListAdapter) list.getAdapter()).getData().size() == 2, 10000));
        ViewPointNotice newest = ((VoteListAdapter) list.getAdapter()).getData().get(0);
        // The newest row comes from the last vote on my viewpoint: it holds that voter's name,
        // type "8" as a string and my viewpoint's title in feed_content.
        assertEquals("Bob", newest.name);
        assertEquals("8", newest.type);
        assertEquals("Cats or dogs?", newest.feed_content);
        Map<?, ?> read = (Map<?, ?>) field(server, "noticeRead");
        // The newest row's notification id must be stored under me + ":voted", which shows the
        // fragment reported the list as read.
        assertTrue(waitUntil(() -> Long.valueOf(newest.notification_id).equals(read.get(me + ":voted")), 10000));
    }

    @Test
    public void withoutVotesTheEmptyViewShows() throws Exception {
        // A new user with no viewpoints, so there are no votes to list.
        TestSupport.signIn("nobody@vote.example", "Nobody");
        TerminalActivity activity = open();
        // The wrapped fragment is added under the tag init_fragment.
        ViewpointVoteListFragment page = (ViewpointVoteListFragment) activity.getSupportFragmentManager().findFragmentByTag("init_fragment");
        // noDataView is declared on MVPBaseFragment, so field2 reads it from that class and not
        // the fragment's own.
        View empty = (View) field2(page, "noDataView");
        assertTrue(waitUntil(() -> empty.getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void aFailedLoadMoreIsRetriedWithTheSamePage() throws Exception {
        String me = TestSupport.signIn("many@vote.example", "Many");
        String mine = server.addViewPoint(me, "Cats or dogs?", "", 0, "Cats", "Dogs");
        // 25 votes from different voter ids: a first page of 20 leaves 5 for the next load.
        for (int i = 0; i < 25; i++) {
            vote(mine, "voter" + i, mine + "-1");
        }
        TerminalActivity activity = open();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycleView);
        assertTrue(waitUntil(() -> list.getAdapter() != null && ((VoteListAdapter) list.getAdapter()).getData().size() == 20, 10000));
        ViewpointVoteListFragment page = (ViewpointVoteListFragment) activity.getSupportFragmentManager().findFragmentByTag("init_fragment");
        VoteListPresenter presenter = (VoteListPresenter) field2(page, "presenter");
        NoDataAndLoadFailView empty = (NoDataAndLoadFailView) field2(page, "noDataView");
        // the network is down for one load-more
        System.setProperty("blued.api.host", "http://127.0.0.1:1");
        // loadVotes(false) asks for the next page; with the host pointed at port 1 it fails, and
        // the no-data view shows its reload prompt.
        presenter.loadVotes(false);
        assertTrue(waitUntil(empty::isReloadShown, 10000));
        System.setProperty("blued.api.host", server.url());
        // Same call after the host is restored: the failed attempt must not have moved the page
        // on, so the 5 remaining votes arrive and the total becomes 20 + 5 = 25.
        presenter.loadVotes(false);
        assertTrue(waitUntil(() -> ((VoteListAdapter) list.getAdapter()).getData().size() == 25, 10000));
    }

    /**
     * Unlike field, this looks the name up on MVPBaseFragment, where presenter and noDataView are
     * declared, and reads it from the given fragment.
     */
    private static Object field2(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = com.rallerel.blued.base.mvp.MVPBaseFragment.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
