/*
 * Opens the hot men fragment in a TerminalActivity against its own ApiServer and reads users
 * through the DiscoverUserAdapter behind the pull-to-refresh ListView. The first test uses demo
 * data and checks the popularity order. The second adds 65 followed users and expects 60 on first
 * load. It makes one load-more fail against a closed port, then retries to get all 65 distinct
 * users, and checks that a refresh goes back to 60. Each test sets the "blued.api.host" property
 * before opening the page.
 */
package com.rallerel.blued.ui.discover.fragment;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.HashSet;
import java.util.Set;

import server.ApiServer;
import unnamed.DiscoverUserAdapter;

@RunWith(RobolectricTestRunner.class)
public class HotManFragmentTest {
    private ApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter when it has headers or footers. This
     * unwraps it in that case and casts directly otherwise.
     */
    private static DiscoverUserAdapter adapter(ListView list) {
        return list.getAdapter() instanceof HeaderViewListAdapter
                ? (DiscoverUserAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()
                : (DiscoverUserAdapter) list.getAdapter();
    }

    @Test
    public void hotMenAreListedMostPopularFirst() throws Exception {
        // Demo data: 小明 and Alex have two followers and liked feeds, 阿杰 one follower.
        server = ApiServer.start(0, true);
        System.setProperty("blued.api.host", server.url());
        TestSupport.signIn("looker@vip.example", "Looker");
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity.newWrapIntent(
                RuntimeEnvironment.getApplication(), HotManFragment.class, null).getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((RenrenPullToRefreshListView) activity.findViewById(R.id.gird_view)).getRefreshableView();
        // getAdapter() is null until the list's adapter is set, hence the null check before
        // unwrapping.
        assertTrue(waitUntil(() -> list.getAdapter() != null && adapter(list).getUserCount() == 3, 10000));
        assertEquals("小明", adapter(list).getUser(0).name);
        assertEquals("Alex", adapter(list).getUser(1).name);
        assertEquals("阿杰", adapter(list).getUser(2).name);
    }

    @Test
    public void loadMoreAppendsTheSecondPageAndRefreshLoadsTheFirstAgain() throws Exception {
        server = ApiServer.start(0, false);
        System.setProperty("blued.api.host", server.url());
        TestSupport.signIn("looker@vip.example", "Looker");
        // addUser returns the new user's id. Each of the 65 new users is linked to fan through
        // addFollow.
        String fan = server.addUser("fan");
        for (int i = 0; i < 65; i++) {
            server.addFollow(fan, server.addUser("man" + i));
        }
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity.newWrapIntent(
                RuntimeEnvironment.getApplication(), HotManFragment.class, null).getIntent()).setup().get();
        RenrenPullToRefreshListView pull = (RenrenPullToRefreshListView) activity.findViewById(R.id.gird_view);
        ListView list = pull.getRefreshableView();
        // The first load holds 60 of the 65 users, leaving 5 for the next page.
        assertTrue(waitUntil(() -> list.getAdapter() != null && adapter(list).getUserCount() == 60, 10000));

        // A load-more that fails (nothing answers at the address) asks for the same page next time.
        int closedPort;
        // A ServerSocket on port 0 takes a free port, and try-with-resources closes it, leaving a
        // port where nothing listens.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The footer's click target is the parent of pulldown_footer_content.
        View footer = (View) activity.findViewById(R.id.pulldown_footer_content).getParent();
        // Only this one click is made while the property points at the closed port; the next line
        // restores it.
        System.setProperty("blued.api.host", "http://127.0.0.1:" + closedPort);
        footer.performClick();
        System.setProperty("blued.api.host", server.url());
        // The condition clicks the footer on every check, so load-more is retried until 65 users
        // are shown. performClick returns true when a click listener handled the click, so the &&
        // goes on to the count.
        assertTrue(waitUntil(() -> footer.performClick() && adapter(list).getUserCount() >= 65, 10000));
        // Distinct uids show that the repeated clicks did not append the second page twice.
        Set<String> uids = new HashSet<String>();
        for (int i = 0; i < adapter(list).getUserCount(); i++) {
            uids.add(adapter(list).getUser(i).uid);
        }
        assertEquals(65, adapter(list).getUserCount());
        assertEquals(65, uids.size());

        // A refresh replaces the list. The count leaves 65 only once the new answer is in, and it
        // must drop back to the first page's 60.
        pull.setRefreshing();
        assertTrue(waitUntil(() -> adapter(list).getUserCount() != 65, 10000));
        assertEquals(60, adapter(list).getUserCount());
    }
}
