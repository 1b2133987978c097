/*
 * Hosts LiveFragment in a TerminalActivity, moves its pager to page 1, and checks the tag tabs
 * read from the server and the room grid under each tab. Tabs are seeded with addLiveTab, and
 * rooms are tied to a tab by the tab id passed to addLive, so each grid should hold exactly its
 * own room. The grid helper scans the pages the ViewPager has created and is polled until the
 * wanted grid appears. A living-count notice through LivingCountRefreshObserver should show on the
 * page. A stopped server must leave the failed layout shown and the tab pager hidden.
 */
package com.rallerel.blued.ui.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.similarity.view.pulltorefresh.PullToRefreshRecyclerView;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.live.adapter.LiveRecommendNewAdapter;
import com.rallerel.blued.ui.live.manager.LivingCountRefreshObserver;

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

/** The live tags page as the live home's page 1 (LiveFragment in TerminalActivity): the server's tabs, each a grid of its rooms. */
@RunWith(RobolectricTestRunner.class)
public class LiveRecommendFragmentTest {
    private ApiServer server;
    /**
     * Kept so tearDown can take the activity through pause, stop and destroy. It stays null when a
     * test fails before open() builds it.
     */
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
                RuntimeEnvironment.getApplication(), LiveFragment.class, new Bundle()).getIntent()).setup();
        // The first idle lets LiveFragment, added under the init_fragment tag, finish its setup so
        // its view pager exists. The second idle runs the work started by switching to page 1.
        shadowOf(Looper.getMainLooper()).idle();
        ((LiveFragment) controller.get().getSupportFragmentManager().findFragmentByTag("init_fragment")).getViewPager().setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Returns the grid holding exactly one room with the given title, or null, so waitUntil keeps
     * polling until that tab has loaded. Only pages the ViewPager has already created as children
     * are searched.
     */
    private static RecyclerView grid(ViewPager pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView grid = ((PullToRefreshRecyclerView) pager.getChildAt(i).findViewById(R.id.grid_view)).getRefreshableView();
            if (grid.getAdapter().getItemCount() == 1 && title.equals(((LiveRecommendNewAdapter) grid.getAdapter()).getItem(0).title)) return grid;
        }
        return null;
    }

    @Test
    public void theServersTabsAreShownAndTheFirstListsItsRooms() throws Exception {
        server.addLiveTab("5", "Music", 0, 0);
        server.addLiveTab("6", "Games", 0, 2);
        // Piano goes to tab 5 (Music) and Chess to tab 6 (Games), so each tab's grid should show a
        // single room.
        server.addLive(server.addUser("A"), "Piano", "5", 9, false);
        server.addLive(server.addUser("B"), "Chess", "6", 9, false);
        TerminalActivity activity = open();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_live_list);
        assertTrue(TestSupport.waitUntil(() -> pager.getAdapter().getCount() == 2, 10000));
        assertEquals("Music", pager.getAdapter().getPageTitle(0));
        assertEquals("Games", pager.getAdapter().getPageTitle(1));

        // The first tab lists its rooms when shown; selecting the next lists its own.
        assertTrue(TestSupport.waitUntil(() -> grid(pager, "Piano") != null, 10000));
        // Moving to page 1 makes Games the shown tab, which should bring its own room list.
        pager.setCurrentItem(1);
        assertTrue(TestSupport.waitUntil(() -> grid(pager, "Chess") != null, 10000));

        // The count is delivered straight to the observer, and its label is checked at once with
        // no wait, so the view is expected to be updated synchronously.
        LivingCountRefreshObserver.getInstance().notifyObserver(3);
        TextView count = (TextView) activity.findViewById(R.id.tv_living_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertTrue(count.getText().toString().contains("3"));
    }

    @Test
    public void whenTheTabsCannotBeLoadedTheFailedPageShows() throws Exception {
        // Stopped before the activity is built, so the very first tab request already fails.
        server.stop();
        TerminalActivity activity = open();
        View failed = activity.findViewById(R.id.ll_load_failed);
        assertTrue(TestSupport.waitUntil(() -> failed.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, activity.findViewById(R.id.vp_live_list).getVisibility());
    }
}
