/*
 * Tests one live tab's grid, built through its newInstance factory and hosted in a
 * TerminalActivity, against a local ApiServer. Each test opens a tab and starts a load, either
 * with the LiveTabNewObserver singleton's refresh notice or with a presenter's loadMore. It then
 * waits for one of three results: the grid's rooms, the empty page and start button, or the
 * followed-on-air count delivered to LivingCountRefreshObserver. The controller is kept so that
 * teardown can finish the activity before the server stops.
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
import com.rallerel.blued.ui.live.contract.LiveListTabContract;
import com.rallerel.blued.ui.live.manager.LiveTabNewObserver;
import com.rallerel.blued.ui.live.manager.LivingCountRefreshObserver;
import com.rallerel.blued.ui.live.model.LiveListCommonModel;
import com.rallerel.blued.ui.live.presenter.LiveListTabPresenter;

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

/** One live tab's grid in its TerminalActivity host: the tab's rooms from the server, or the empty page. */
@RunWith(RobolectricTestRunner.class)
public class LiveListTabChildFragmentTest {
    private ApiServer server;
    private String me;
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

    private TerminalActivity open(String tabId) {
        // Only this instance's arguments are passed on. The host creates its own fragment from
        // them, so this object is never attached.
        LiveListTabChildFragment page = LiveListTabChildFragment.newInstance(tabId, 0);
        controller = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity.newWrapIntent(
                RuntimeEnvironment.getApplication(), LiveListTabChildFragment.class, page.getArguments()).getIntent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Marks the attached fragment visible, as a pager would, before any test asks for a
        // refresh.
        controller.get().getSupportFragmentManager().findFragmentByTag("init_fragment").setUserVisibleHint(true);
        return controller.get();
    }

    @Test
    public void thePulledTabListsItsRoomsMostWatchedFirst() throws Exception {
        server.addLive(server.addUser("A"), "Quiet room", "5", 4, false);
        server.addLive(server.addUser("B"), "Busy room", "5", 80, false);
        // The tab 6 room must stay out, leaving two rooms in tab 5. The room with 80 viewers is
        // expected ahead of the one with 4.
        server.addLive(server.addUser("C"), "Elsewhere", "6", 99, false);
        TerminalActivity activity = open("5");
        // Starts the load through the observer singleton instead of a pull gesture.
        LiveTabNewObserver.getInstance().notifyRefresh();
        RecyclerView list = ((PullToRefreshRecyclerView) activity.findViewById(R.id.grid_view)).getRefreshableView();
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2, 10000));
        LiveRecommendNewAdapter adapter = (LiveRecommendNewAdapter) list.getAdapter();
        assertEquals("Busy room", adapter.getItem(0).title);
        assertEquals("Quiet room", adapter.getItem(1).title);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_default_empty).getVisibility());
    }

    @Test
    public void anEmptyTabShowsTheEmptyPageAndTheStartButtonToThoseAllowedToGoLive() throws Exception {
        // Permission is granted up front, yet the waits below expect the start button only after a
        // second refresh.
        server.setLivePermission(me, 1, 1);
        TerminalActivity activity = open("7");
        View empty = activity.findViewById(R.id.ll_default_empty);
        LiveTabNewObserver.getInstance().notifyRefresh();
        assertTrue(TestSupport.waitUntil(() -> empty.getVisibility() == View.VISIBLE, 10000));
        // The permission arrives with the first refresh; the next load shows the button.
        TestSupport.waitUntil(() -> false, 500);
        LiveTabNewObserver.getInstance().notifyRefresh();
        View start = activity.findViewById(R.id.tv_live_start_btn);
        assertTrue(TestSupport.waitUntil(() -> start.getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void theFollowedOnAirCountReachesTheCountObservers() throws Exception {
        String a = server.addUser("A"), b = server.addUser("B"), c = server.addUser("C");
        server.addLive(a, "One", "5", 1, false);
        server.addLive(b, "Two", "5", 1, false);
        server.addLive(c, "Not followed", "5", 1, false);
        server.addFollow(me, a);
        server.addFollow(me, b);
        // A one-element array lets the lambda write the count. Starting at -1 means a 0 delivered
        // by default cannot be mistaken for a result.
        int[] seen = { -1 };
        LivingCountRefreshObserver.ILivingCountRefreshObserver observer = count -> seen[0] = count;
        LivingCountRefreshObserver.getInstance().register(observer);
        try {
            TerminalActivity activity = open("5");
            LiveListTabContract.IView view = (LiveListTabContract.IView) activity.getSupportFragmentManager().findFragmentByTag("init_fragment");
            // A separate presenter is built with the hosted fragment as its view, and its loadMore
            // is expected to report the count.
            new LiveListTabPresenter(activity, view, new LiveListCommonModel()).loadMore();
            // Three lives are on air in tab 5, but only two of their hosts are followed, so 2 is
            // expected.
            assertTrue(TestSupport.waitUntil(() -> seen[0] == 2, 10000));
        } finally {
            // Unregistering in finally removes the observer from the singleton even when the wait
            // fails, so later tests never receive it.
            LivingCountRefreshObserver.getInstance().unregister(observer);
        }
    }
}
