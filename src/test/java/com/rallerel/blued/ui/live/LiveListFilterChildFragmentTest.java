/*
 * Robolectric tests that open LiveListFilterChildFragment, or LiveRecommendFilterFragment for the
 * hot tab, inside a TerminalActivity built from newWrapIntent, backed by an ApiServer started for
 * each test. They check which rooms the RecyclerView's adapter holds, the order of those rooms,
 * the empty page and the go-live button. setUp resets AppInfo, starts the server and sets the
 * session uid before any page opens. Every host opened is kept in a list so tearDown can end it
 * before the server stops. Room loads arrive asynchronously, so checks poll with
 * TestSupport.waitUntil for up to 10 seconds.
 */
package com.rallerel.blued.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.similarity.view.pulltorefresh.PullToRefreshRecyclerView;
import com.bramevo.android.utils.AppInfo;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.live.adapter.LiveRecommendNewAdapter;
import com.rallerel.blued.ui.live.fragment.LiveListFilterChildFragment;
import com.rallerel.blued.ui.live.fragment.StartOnliveFragment;
import com.rallerel.blued.ui.live.manager.LiveTabNewObserver;
import com.rallerel.blued.ui.live.presenter.LiveListFilterManager;
import com.rallerel.blued.utils.BluedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;
import unnamed.UserSession;

/** A filtered live list tab in its TerminalActivity host: the tab's rooms from the server, or the empty page. */
@RunWith(RobolectricTestRunner.class)
public class LiveListFilterChildFragmentTest {

    private ApiServer server;
    /**
     * These are the controllers of hosts opened by open(), in opening order. A test that ends a
     * host itself removes it here first, so that tearDown does not destroy it a second time.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<TerminalActivity>> opened = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // AppInfo's static instance is cleared before initApp, so each test's initialisation
        // starts from no instance.
        java.lang.reflect.Field instance = AppInfo.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppInfo.initApp(RuntimeEnvironment.getApplication(), "blued", false);
        server = TestSupport.startServer();
        // The uid must match the one given to setLivePermission, which is "9002" in the empty-tab
        // test.
        UserSession.setUid("9002");
    }

    @After
    public void tearDown() {
        // Destroying the hosts takes their pages off the live list observers.
        for (org.robolectric.android.controller.ActivityController<TerminalActivity> c : opened) {
            c.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * setup() drives the host through creation and resume. Idling the main looper then runs any
     * posted work, so the page is attached before the assertion and before tests read its views.
     */
    private TerminalActivity open(Class<? extends android.support.v4.app.Fragment> page, Bundle args) {
        org.robolectric.android.controller.ActivityController<TerminalActivity> controller = Robolectric.buildActivity(TerminalActivity.class,
                TerminalActivity.newWrapIntent(RuntimeEnvironment.getApplication(), page, args).getIntent()).setup();
        opened.add(controller);
        TerminalActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("init_fragment"));
        return activity;
    }

    /**
     * A filtered tab is identified by its "tab_id" string and its "tab_type" int, which are passed
     * as fragment arguments.
     */
    private TerminalActivity open(String tabId, int tabType) {
        Bundle args = new Bundle();
        args.putString("tab_id", tabId);
        args.putInt("tab_type", tabType);
        return open(LiveListFilterChildFragment.class, args);
    }

    private static RecyclerView list(TerminalActivity activity) {
        // R.id.grid_view is a pull-to-refresh wrapper; the RecyclerView inside it holds the
        // adapter.
        return ((PullToRefreshRecyclerView) activity.findViewById(R.id.grid_view)).getRefreshableView();
    }

    @Test
    public void theShownTabListsItsRoomsMostWatchedFirst() throws Exception {
        // Two rooms are in tab 31, with 12 and 40 as the fourth argument, and one is in tab 32
        // with 99.
        server.addLive("1", "Night talk", "31", 12, false);
        server.addLive("2", "Morning run", "31", 40, false);
        server.addLive("3", "Other tab", "32", 99, false);
        // Its first showing in the host lists the tab's rooms.
        TerminalActivity activity = open("31", 0);
        RecyclerView list = list(activity);
        // Three rooms are expected: the two from tab 31, followed by the tab 32 room.
        boolean three = TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3, 10000);
        assertTrue("rooms: " + list.getAdapter().getItemCount(), three);
        LiveRecommendNewAdapter adapter = (LiveRecommendNewAdapter) list.getAdapter();
        assertEquals("Morning run", adapter.getItem(0).title);
        // Morning run, with 40, comes before Night talk, with 12, which bears out the descending
        // order.
        assertEquals("Night talk", adapter.getItem(1).title);
        // The room outside the tab follows as a recommendation.
        assertEquals("Other tab", adapter.getItem(2).title);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_default_empty).getVisibility());
    }

    @Test
    public void theHotTabListsNewcomersAndOfficialRoomsAboveTheRest() throws Exception {
        // The newcomer has 1, the official room (last argument true) has 3, and Crowd in another
        // tab has 300. Despite those counts the expected order is Just started, Official show,
        // Crowd.
        server.addLive("1", "Just started", "41", 1, false);
        server.addLive("2", "Official show", "41", 3, true);
        server.addLive("3", "Crowd", "42", 300, false);
        // The hot tab is opened with an empty Bundle, so no tab id or type is passed.
        TerminalActivity activity = open(com.rallerel.blued.ui.live.fragment.LiveRecommendFilterFragment.class, new Bundle());

        RecyclerView list = list(activity);
        boolean three = TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3, 10000);
        assertTrue("rooms: " + list.getAdapter().getItemCount(), three);
        LiveRecommendNewAdapter adapter = (LiveRecommendNewAdapter) list.getAdapter();
        assertEquals("Just started", adapter.getItem(0).title);
        assertEquals("Official show", adapter.getItem(1).title);
        assertEquals("Crowd", adapter.getItem(2).title);
        assertNotNull(list.getLayoutManager());

        // The live home's refresh reloads it.
        server.addLive("4", "Late show", "42", 200, false);
        // The singleton observer reaches the page registered on it, which reloads and picks up the
        // fourth room.
        LiveTabNewObserver.getInstance().notifyRefresh();
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 4, 10000));
    }

    @Test
    public void aTabOpenedAgainShowsARoomPutOnAirInBetween() throws Exception {
        server.addLive("1", "Night talk", "34", 12, false);
        TerminalActivity first = open("34", 0);
        assertTrue(TestSupport.waitUntil(() -> list(first).getAdapter().getItemCount() == 1, 10000));
        // Leaving the page ends its host.
        first.onBackPressed();
        // The first host is ended here and taken out of the list.
        opened.remove(0).pause().stop().destroy();

        server.addLive("2", "Morning run", "34", 40, false);
        // A new host must fetch again: two rooms, with the newly added 40-viewer room first.
        RecyclerView list = list(open("34", 0));
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2, 10000));
        assertEquals("Morning run", ((LiveRecommendNewAdapter) list.getAdapter()).getItem(0).title);
    }

    @Test
    public void anEmptyTabOffersGoingLiveToThoseAllowedTo() throws Exception {
        // Permission is set on the server for the session user, and tab 33 has no rooms at all.
        server.setLivePermission("9002", 1, 1);
        TerminalActivity activity = open("33", 0);
        View empty = activity.findViewById(R.id.ll_default_empty);
        TextView start = (TextView) activity.findViewById(R.id.tv_live_start_btn);

        // The test waits for both the empty page and LiveListFilterManager having a state for tab
        // 33 with type 0, since the button below depends on that state.
        assertTrue(TestSupport.waitUntil(() -> empty.getVisibility() == View.VISIBLE
                && LiveListFilterManager.getInstance().getLiveState("33", 0) != null, 10000));
        // The permission came with the first load; the next load shows the button.
        LiveTabNewObserver.getInstance().notifyTabShown();
        assertTrue(TestSupport.waitUntil(() -> start.getVisibility() == View.VISIBLE, 10000));

        // Clicking must record the click in BluedPreferences and start a new host whose wrapped
        // fragment class is StartOnliveFragment.
        start.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BluedPreferences.isLiveStartClicked());
        assertEquals(StartOnliveFragment.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getStringExtra("arg_fragment_class_name"));
    }
}
