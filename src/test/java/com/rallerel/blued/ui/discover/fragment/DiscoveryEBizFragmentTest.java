/*
 * Signs in, opens the shop discovery fragment in a TerminalActivity, and checks that its web
 * fragment loads the server's /discovery/ebiz page. It also checks that showing the page reports a
 * visit for the signed-in user. A repeat showing within 500 ms of the last is not counted, while
 * one after the window is, bringing the count to 2.
 */
package com.rallerel.blued.ui.discover.fragment;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryEBizFragmentTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void shopPageLoadsAndShowingsAreReportedAtMostTwiceASecond() throws Exception {
        String me = TestSupport.signIn("shopper@vip.example", "Shopper");
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity.newWrapIntent(
                RuntimeEnvironment.getApplication(), DiscoveryEBizFragment.class, null).getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DiscoveryEBizFragment page = (DiscoveryEBizFragment) activity.getSupportFragmentManager().findFragmentByTag("init_fragment");
        // The web fragment's webView is set only after setup has run, so the test waits for it
        // instead of reading it once.
        assertTrue(waitUntil(() -> page.webFragment.webView != null, 5000));
        assertEquals(server.url() + "/discovery/ebiz", shadowOf(page.webFragment.webView).getLastLoadedUrl());
        // ebizVisits counts the reports the server received for the user id returned by signIn.
        assertTrue(waitUntil(() -> server.ebizVisits(me) == 1, 10000));

        // Shown again at once: inside the 500 ms window, not reported again.
        page.setUserVisibleHint(true);
        // A real 300 ms sleep gives a wrongly sent report time to reach the server before the
        // count is checked.
        Thread.sleep(300);
        assertEquals(1, server.ebizVisits(me));
        // Advancing the Robolectric clock by 600 ms puts the next showing past the 500 ms window,
        // so that showing must be reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        page.setUserVisibleHint(true);
        assertTrue(waitUntil(() -> server.ebizVisits(me) == 2, 10000));
    }
}
