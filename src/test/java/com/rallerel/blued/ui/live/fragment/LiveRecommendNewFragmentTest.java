/*
 * Hosts LiveRecommendNewFragment on its own in a TerminalActivity and checks the order of the hot
 * list built from the rooms seeded on the server. The adapter's first item is the new room, with
 * liveType 2, and the second is the official room, with liveType 1. The main list follows, most
 * watched first. open() marks the fragment visible and sends a refresh through LiveTabNewObserver.
 * Each test then polls the adapter or the empty layout, because the result arrives asynchronously.
 */
package com.rallerel.blued.ui.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.similarity.view.pulltorefresh.PullToRefreshRecyclerView;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.live.adapter.LiveRecommendNewAdapter;
import com.rallerel.blued.ui.live.manager.LiveTabNewObserver;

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

/** The hot live tab in its TerminalActivity host: new rooms, then official ones, then the rest most watched first. */
@RunWith(RobolectricTestRunner.class)
public class LiveRecommendNewFragmentTest {
    private ApiServer server;
    private ActivityController<TerminalActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        UserSession.setUid(server.addUser("Me"));
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    private TerminalActivity open() {
        controller = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity.newWrapIntent(
                RuntimeEnvironment.getApplication(), LiveRecommendNewFragment.class, new Bundle()).getIntent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Here the fragment does not sit inside a pager, so nothing sets its user-visible hint and
        // it is set by hand. A refresh is then broadcast through LiveTabNewObserver before the
        // list is read.
        controller.get().getSupportFragmentManager().findFragmentByTag("init_fragment").setUserVisibleHint(true);
        LiveTabNewObserver.getInstance().notifyRefresh();
        return controller.get();
    }

    @Test
    public void newAndOfficialRoomsComeBeforeTheMostWatched() throws Exception {
        // The fourth argument is the count the main list is ordered by: Crowd 300, Busy 50,
        // Official 20, Just started 2. The last argument marks Official as an official room.
        server.addLive(server.addUser("A"), "Crowd", "1", 300, false);
        server.addLive(server.addUser("B"), "Busy", "1", 50, false);
        server.addLive(server.addUser("C"), "Just started", "1", 2, false);
        server.addLive(server.addUser("D"), "Official", "1", 20, true);
        TerminalActivity activity = open();
        RecyclerView list = ((PullToRefreshRecyclerView) activity.findViewById(R.id.grid_view)).getRefreshableView();
        // Five items come from four rooms. The new room appears twice, at the head and again at
        // the end of the main list, while the official room is listed only once.
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 5, 10000));
        LiveRecommendNewAdapter adapter = (LiveRecommendNewAdapter) list.getAdapter();
        assertEquals("Just started", adapter.getItem(0).title);
        // liveType tells the leading entries apart: 2 on the new-room entry and 1 on the official
        // one.
        assertEquals(2, adapter.getItem(0).liveType);
        assertEquals("Official", adapter.getItem(1).title);
        assertEquals(1, adapter.getItem(1).liveType);
        assertEquals("Crowd", adapter.getItem(2).title);
        assertEquals("Busy", adapter.getItem(3).title);
        // The new room is also in the main list, least watched last.
        assertEquals("Just started", adapter.getItem(4).title);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void withOnlyNewRoomsOnAirTheyAreListed() throws Exception {
        // A single room with a count of 1 is the new-room case. It is expected to be listed rather
        // than leaving the page empty.
        server.addLive(server.addUser("E"), "First night", "1", 1, false);
        TerminalActivity activity = open();
        RecyclerView list = ((PullToRefreshRecyclerView) activity.findViewById(R.id.grid_view)).getRefreshableView();
        // The adapter is taken before the wait and polled through getData(), so this same adapter
        // instance is expected to receive the loaded rooms.
        LiveRecommendNewAdapter adapter = (LiveRecommendNewAdapter) list.getAdapter();
        assertTrue(TestSupport.waitUntil(() -> adapter.getData().size() > 0 && "First night".equals(adapter.getItem(0).title), 10000));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_default_empty).getVisibility());
    }

    @Test
    public void withNoRoomOnAirTheEmptyPageShows() throws Exception {
        // No addLive call is made, so the server has no room on air.
        TerminalActivity activity = open();
        View empty = activity.findViewById(R.id.ll_default_empty);
        assertTrue(TestSupport.waitUntil(() -> empty.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, ((PullToRefreshRecyclerView) activity.findViewById(R.id.grid_view)).getRefreshableView().getVisibility());
    }
}
