/*
 * Robolectric tests for FeedFragment's three-page ViewPager, run against a local ApiServer seeded
 * with users, feeds and a follow. open() hosts the fragment in a TerminalActivity the way the
 * other screen tests do. followedPage digs the AttentionFeedFragment out of FeedFragment's child
 * fragments, and rows counts a list's data rows while polling. One test checks that the followed
 * page lists only followed authors. The other checks that sending a feed switches the pager to
 * that page and scrolls it to the top.
 */
package com.rallerel.blued.ui.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.BluedConstant;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.feed.fragment.AttentionFeedFragment;
import com.rallerel.blued.ui.feed.fragment.FeedFragment;
import com.rallerel.blued.ui.feed.fragment.NewsFeedPostFragment;
import com.rallerel.blued.user.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/** The feed tab: Hot, Nearby and followed pages; the followed page lists the feeds of the users I follow. */
@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest {

    /**
     * Set by each test and stopped in tearDown when present.
     */
    private ApiServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Starts the TerminalActivity intent for FeedFragment, then builds and sets up the activity
     * from the intent recorded on the shadow application.
     */
    private TerminalActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        TerminalActivity.showFragment(app, FeedFragment.class, null);
        return Robolectric.buildActivity(TerminalActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void followedPageListsTheFeedsOfFollowedUsers() throws Exception {
        server = TestSupport.startServer();
        // Keeps the whole registration JSON, because the follow below needs the friend's uid as
        // well as the token.
        org.json.JSONObject friendUser = TestSupport.register("ff-friend@example.com", "Friend", "1");
        String friend = friendUser.getString("access_token");
        String stranger = TestSupport.register("ff-stranger@example.com", "Stranger", "1").getString("access_token");
        // One feed from the friend and one from the stranger. Only the friend's feed should reach
        // the followed page.
        DiscoverySquareFragmentTest.post(server.url() + "/feeds", friend, "content=from+a+friend&type=1");
        DiscoverySquareFragmentTest.post(server.url() + "/feeds", stranger, "content=from+a+stranger&type=1");
        String me = TestSupport.signIn("ff-me@example.com", "Me");
        // The signed-in user follows the friend, using the id that signIn returned in the path and
        // the access token held by UserInfo.
        DiscoverySquareFragmentTest.post(server.url() + "/users/" + me + "/follow",
                UserInfo.getInstance().getAccessToken(), "target=" + friendUser.getString("uid"));

        TerminalActivity activity = open();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_feed_viewpager);
        // Three pages. The title at index 2 is the one expected for the followed page.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("关注", pager.getAdapter().getPageTitle(2).toString());
        pager.setCurrentItem(2);
        final ListView list = ((RenrenPullToRefreshListView) followedPage(activity).getView()
                .findViewById(R.id.list_view)).getRefreshableView();
        // Exactly one row, so the stranger's feed is left out.
        assertTrue(TestSupport.waitUntil(() -> rows(list) == 1, 10000));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Friend", ((TextView) row.findViewById(R.id.name_view)).getText().toString());
        // Selecting page 2 leaves the static BluedConstant.Feed_Current at 2.
        assertEquals(2, BluedConstant.Feed_Current);
    }

    @Test
    public void aPostedFeedTakesThePageToTheTopOfTheFollowedFeeds() throws Exception {
        server = TestSupport.startServer();
        org.json.JSONObject friend = TestSupport.register("ff-jump-friend@example.com", "Friend", "1");
        // Ten feeds from the followed friend, "f0" to "f9".
        for (int i = 0; i < 10; i++) {
            DiscoverySquareFragmentTest.post(server.url() + "/feeds", friend.getString("access_token"), "content=f" + i + "&type=1");
        }
        String me = TestSupport.signIn("ff-jump@example.com", "Me");
        DiscoverySquareFragmentTest.post(server.url() + "/users/" + me + "/follow",
                UserInfo.getInstance().getAccessToken(), "target=" + friend.getString("uid"));
        TerminalActivity activity = open();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_feed_viewpager);
        pager.setCurrentItem(2);
        final ListView list = ((RenrenPullToRefreshListView) followedPage(activity).getView()
                .findViewById(R.id.list_view)).getRefreshableView();
        assertTrue(TestSupport.waitUntil(() -> rows(list) == 10, 10000));
        // Scrolls the followed list away from the top and then moves the pager to page 0, so the
        // post below has to undo both.
        list.setSelection(8);
        pager.setCurrentItem(0);

        Application app = RuntimeEnvironment.getApplication();
        NewsFeedPostFragment.launch(app, 0);
        TerminalActivity composer = Robolectric.buildActivity(TerminalActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) composer.findViewById(R.id.et_news_feed)).setText("my new feed");
        composer.findViewById(R.id.ctt_right).performClick();
        // Checked right after the click, with no wait, so the pager switch back to page 2 happens
        // as part of the send.
        assertEquals(2, pager.getCurrentItem());
        // The followed list returns to its first position.
        assertTrue(TestSupport.waitUntil(() -> list.getFirstVisiblePosition() == 0, 5000));
        // the feed the server created heads the list
        assertTrue(TestSupport.waitUntil(() -> rows(list) == 11, 10000));
        assertTrue(((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.content_view)).getText().toString().contains("my new feed"));
    }

    /**
     * Returns the first child fragment of FeedFragment that is an AttentionFeedFragment, and fails
     * the test if there is none.
     */
    private static Fragment followedPage(TerminalActivity activity) {
        FeedFragment feed = (FeedFragment) activity.getSupportFragmentManager().findFragmentByTag("init_fragment");
        for (Fragment f : feed.getChildFragmentManager().getFragments()) {
            if (f instanceof AttentionFeedFragment) {
                return f;
            }
        }
        throw new AssertionError("no followed page");
    }

    /**
     * Returns -1 while the list has no adapter, so a wait for any count of 0 or more keeps polling
     * instead of matching too early.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
