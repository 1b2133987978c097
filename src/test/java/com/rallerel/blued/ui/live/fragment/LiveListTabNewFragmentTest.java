/*
 * Tests the live list host fragment, whose tabs come from the shared configuration fetched from a
 * local ApiServer seeded with tabs, banners, lives, follows and red bags. open first waits for a
 * configuration update and then calls show. show destroys any earlier host and builds a new one,
 * so a test can reopen the page and see state kept from an earlier showing. The tests cover the
 * tab set, the banners, the followed-on-air text, the red bag, the configuration fetched at
 * sign-in, each tab's new dot, and the end of pull-to-refresh after a failed reload.
 */
package com.rallerel.blued.ui.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.customview.FloatReddishBag;
import com.rallerel.blued.customview.LiveHotPullToRefreshLayout;
import com.rallerel.blued.customview.PageTabLayout;
import com.rallerel.blued.ui.login_register.LoginRegisterTools;
import com.rallerel.blued.user.BluedConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.ApiServer;
import unnamed.AppInitializer;
import unnamed.UserSession;

/** The live list host in its TerminalActivity host: tabs from the configuration, banners, followed on air, red bags. */
@RunWith(RobolectricTestRunner.class)
public class LiveListTabNewFragmentTest {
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

    /**
     * The update reports through a listener, so a one-element flag records success. If success
     * never comes, including when the empty failure callback runs, the wait times out and the
     * assertion fails.
     */
    private void loadConfig() throws Exception {
        final boolean[] done = new boolean[1];
        BluedConfig.getInstance().update(null, new BluedConfig.UpdateBluedConfigListner() {
            @Override
            public void onUpdateSuccess() {
                done[0] = true;
            }

            @Override
            public void onUpdateFailed() {
            }
        });
        assertTrue(TestSupport.waitUntil(() -> done[0], 10000));
    }

    private LiveListTabNewFragment open() throws Exception {
        loadConfig();
        return show();
    }

    private LiveListTabNewFragment show() {
        // Finishes the previous host first, so only one live list host exists at a time.
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity.newWrapIntent(
                RuntimeEnvironment.getApplication(), LiveListTabNewFragment.class, new Bundle()).getIntent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return (LiveListTabNewFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
    }

    private static boolean dot(PageTabLayout tabs, int i) {
        return tabs.getTabAt(i).getCustomView().findViewById(R.id.img_dot).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsTabsBannersFollowedOnAirAndRedBags() throws Exception {
        // The last argument is the tab version that restartWithTabs later changes for Music.
        server.addLiveTab("0", "Hot", 0, 0);
        server.addLiveTab("5", "Music", 0, 3);
        server.addLiveBanner("hot", "http://127.0.0.1:1/b.png", "http://127.0.0.1:1/event");
        String ann = server.addUser("Ann");
        String annLive = server.addLive(ann, "Ann sings", "5", 40, false);
        server.addFollow(me, ann);
        server.liveHomeAddRedBags(annLive, 2, "http://127.0.0.1:1/bags");
        LiveListTabNewFragment page = open();
        View root = page.getView();

        assertEquals(2, page.tabLayout.getTabCount());
        // Index 1 is Music, so the tabs follow the order in which the server's tabs were added.
        assertEquals("Music", ((TextView) page.tabLayout.getTabAt(1).getCustomView().findViewById(R.id.shape_tv)).getText().toString());
        TextView living = root.findViewById(R.id.tv_living_count);
        assertTrue(TestSupport.waitUntil(() -> root.findViewById(R.id.living_count).getVisibility() == View.VISIBLE, 10000));
        // Ann is the one followed host on air, so the text carries the count 1.
        assertEquals("你关注的1位主播正在直播", living.getText().toString());
        View banners = root.findViewById(R.id.asvp_banner_hot_new);
        assertTrue(TestSupport.waitUntil(() -> banners.getVisibility() == View.VISIBLE, 10000));
        assertEquals(1, ((ViewPager) banners).getAdapter().getCount());
        FloatReddishBag bag = page.floatRedBag;
        // The red bags were attached to Ann's live, the one followed room on air.
        assertTrue(TestSupport.waitUntil(() -> bag.getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void aSignInFetchesTheConfigSoTheLiveHomeShowsTheServersTabs() throws Exception {
        server.addLiveTab("0", "Dance", 0, 0);
        server.addLiveTab("8", "Talk", 0, 0);
        // As in a new process: nobody set up yet.
        java.lang.reflect.Field done = AppInitializer.class.getDeclaredField("initializedUid");
        done.setAccessible(true);
        // Clearing the static initializedUid by reflection puts the app back to a just-started
        // state. The wait below then checks that afterLogin on its own brings the server's tabs
        // into the configuration.
        done.set(null, null);
        LoginRegisterTools.afterLogin();
        assertTrue(TestSupport.waitUntil(() -> BluedConfig.getInstance().getLiveTabs(RuntimeEnvironment.getApplication())
                .stream().anyMatch(tab -> "Talk".equals(tab.name)), 10000));

        // show is used instead of open, so the tabs must come from the configuration fetched at
        // sign-in rather than from a fresh update.
        LiveListTabNewFragment page = show();
        assertEquals(2, page.tabLayout.getTabCount());
        assertEquals("Talk", ((TextView) page.tabLayout.getTabAt(1).getCustomView().findViewById(R.id.shape_tv)).getText().toString());
    }

    @Test
    public void aTabKeepsItsNewDotUntilOpenedAndGetsItBackWhenItsVersionChanges() throws Exception {
        server.addLiveTab("0", "Hot", 0, 0);
        server.addLiveTab("5", "Music", 0, 3);
        LiveListTabNewFragment page = open();
        assertTrue(dot(page.tabLayout, 1));
        assertTrue(!dot(page.tabLayout, 0));

        // a click on the tab (whose frame carries the page's own listener) still turns the pager
        ((View) page.tabLayout.getTabAt(1).getCustomView().getParent()).performClick();
        // Idling lets the posted tab-change work run before the dot is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dot(page.tabLayout, 1));

        // Reopening checks that the opened state outlives the host.
        page = open();
        assertTrue(!dot(page.tabLayout, 1));

        // Music's version moves from 3 to 4, which should bring its dot back on the next open.
        server = restartWithTabs(4);
        page = open();
        assertTrue(dot(page.tabLayout, 1));
    }

    /** The same tabs with Music's version moved to vcode. */
    private ApiServer restartWithTabs(int vcode) throws Exception {
        // The caller must keep the returned server so that teardown stops it.
        server.stop();
        ApiServer next = TestSupport.startServer();
        next.addLiveTab("0", "Hot", 0, 0);
        next.addLiveTab("5", "Music", 0, vcode);
        return next;
    }

    @Test
    public void aFailedReloadStillEndsThePullToRefresh() throws Exception {
        server.addLiveTab("0", "Hot", 0, 0);
        LiveListTabNewFragment page = open();
        LiveHotPullToRefreshLayout refresh = page.getView().findViewById(R.id.refreshlayout);
        // The first load's refresh must end before the failing reload is started.
        assertTrue(TestSupport.waitUntil(() -> !refresh.isRefreshing(), 10000));
        server.stop();
        refresh.setRefreshing();
        assertTrue(TestSupport.waitUntil(() -> !refresh.isRefreshing(), 10000));
        // Starts a server again so that teardown has a running one to stop.
        server = TestSupport.startServer();
    }
}
