/*
 * Robolectric tests that start a local ApiServer, seed it with feeds and then open
 * DiscoverySquareFragment inside a TerminalActivity. Each test builds that activity from the
 * intent that TerminalActivity.showFragment records on the shadow application. It then polls the
 * fragment's RecyclerView adapter with TestSupport.waitUntil until the expected rows arrive,
 * because loading happens off the test thread. Every test stores its server in the shared field so
 * tearDown can stop it. The public static post helper sends authenticated form requests and is
 * reused by the other screen tests in this package to seed feeds and follows.
 */
package com.rallerel.blued.ui.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.discover.fragment.DiscoverySquareFragment;
import com.rallerel.blued.ui.feed.adapter.FeedListAdapterForRecyclerView;
import com.rallerel.blued.ui.feed.fragment.HotFeedFragment;
import com.rallerel.blued.ui.feed.fragment.NewsFeedPostFragment;
import com.rallerel.blued.ui.home.HomeTabClick;
import com.rallerel.blued.ui.viewpoint.model.BluedViewPoint;
import com.rallerel.blued.view.tip.CommonAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

/**
 * The discovery square lists the server's feeds newest first, with the hot topics row before the third;
 * a feed deleted on another list leaves it; a feed just sent goes on top.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverySquareFragmentTest {

    /**
     * Set by each test. A null value tells tearDown there is nothing to stop.
     */
    private ApiServer server;

    @After
    public void tearDown() {
        // The null check covers a test that stopped and cleared the server itself, as the
        // load-more test does, and a startServer call that threw before the assignment.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void squareListsFeedsAndHotTopics() throws Exception {
        server = TestSupport.startServer();
        String token = TestSupport.register("sq@example.com", "Sam", "1").getString("access_token");
        // Posts four feeds. The first body is form-encoded, so "%23sunny%23+day" reaches the
        // server as "#sunny# day". The others reach it as "feed 2" to "feed 4".
        for (int i = 1; i <= 4; i++) {
            post(server.url() + "/feeds", token, "content=" + (i == 1 ? "%23sunny%23+day" : "feed+" + i) + "&type=1");
            // Spaces consecutive posts 5 ms apart, so the four feeds get distinct posting times
            // for the newest-first order checked below.
            Thread.sleep(5);
        }
        // The list is viewed by a second, signed-in user rather than by the author whose token
        // seeded the feeds.
        TestSupport.signIn("me@example.com", "Me");
        Application app = RuntimeEnvironment.getApplication();
        // showFragment only starts an intent. The activity is built from the next started activity
        // on the shadow, and setup() carries it through create, start and resume.
        TerminalActivity.showFragment(app, DiscoverySquareFragment.class, null);
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The hosted fragment is looked up under the tag "init_fragment", the same tag every test
        // here uses for TerminalActivity's content.
        DiscoverySquareFragment page = (DiscoverySquareFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("init_fragment");
        // the home shell shows the tab and then taps it: the square loads
        page.setUserVisibleHint(true);
        HomeTabClick.onTabClicked("feed", false);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        final FeedListAdapterForRecyclerView adapter = (FeedListAdapterForRecyclerView) list.getAdapter();
        // Five rows are the four feeds plus one topics row. The wait gives up after 10000 ms.
        assertTrue(TestSupport.waitUntil(() -> adapter.getItemCount() == 5, 10000));
        // newest first; the topics row (dataType 4) sits before the third feed
        assertEquals("feed 4", adapter.getData().get(0).feed_content);
        // Worked order: index 0 "feed 4", index 1 "feed 3", index 2 the topics row, index 3 "feed
        // 2", index 4 the "#sunny# day" feed.
        BluedViewPoint row = adapter.getData().get(2);
        assertEquals(4, row.dataType);
        // Only the first feed carried a hash-delimited topic, so the topic adapter holds exactly
        // one entry, "sunny".
        assertEquals(1, adapter.hotTopicAdapter.getItemCount());
        assertEquals("sunny", adapter.hotTopicAdapter.getItem(0).name);
        assertEquals("feed 2", adapter.getData().get(3).feed_content);
    }

    @Test
    public void loadMoreGoesOnAfterTheLastFeedAndAFailedPageIsAskedAgain() throws Exception {
        server = TestSupport.startServer();
        String token = TestSupport.register("sq2@example.com", "Sam", "1").getString("access_token");
        // With 41 feeds, page one brings "feed 41" down to "feed 22" and page two brings "feed 21"
        // down to "feed 2". That puts "feed 2" at index 39 and leaves "feed 1" for a third page.
        for (int i = 1; i <= 41; i++) {
            post(server.url() + "/feeds", token, "content=feed+" + i + "&type=1");
        }
        TestSupport.signIn("me2@example.com", "Me");
        Application app = RuntimeEnvironment.getApplication();
        TerminalActivity.showFragment(app, DiscoverySquareFragment.class, null);
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final DiscoverySquareFragment page = (DiscoverySquareFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("init_fragment");
        final FeedListAdapterForRecyclerView adapter =
                (FeedListAdapterForRecyclerView) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
        // Loads through the presenter directly, without the visibility and tab-click steps of the
        // first test.
        page.getPresenter().refreshData();
        // no topics were written: just the 20 newest feeds
        assertTrue(TestSupport.waitUntil(() -> adapter.getItemCount() == 20, 10000));
        page.getPresenter().loadMoreData();
        assertTrue(TestSupport.waitUntil(() -> adapter.getItemCount() == 40, 10000));
        assertEquals("feed 2", adapter.getData().get(39).feed_content);
        // Two pages have loaded, so the presenter's page counter reads 2.
        assertEquals(2, page.getPresenter().getPage());
        // Stops the server so the next page request fails.
        server.stop();
        page.getPresenter().loadMoreData();
        // After the failed request the counter still reads 2 and the list keeps its 40 rows, so a
        // later load asks for the same page again.
        assertTrue(TestSupport.waitUntil(() -> page.getPresenter().getPage() == 2, 10000));
        assertEquals(40, adapter.getItemCount());
        // Already stopped above, so clearing the field keeps tearDown from stopping it a second
        // time.
        server = null;
    }

    @Test
    public void aFeedDeletedInTheFeedTabLeavesTheOpenDiscoveryTab() throws Exception {
        server = TestSupport.startServer();
        // signIn returns the signed-in user's id, which addFeed uses to store two feeds for that
        // user directly on the server.
        String me = TestSupport.signIn("sq-del@example.com", "Me");
        server.addFeed(me, "first");
        server.addFeed(me, "second");
        Application app = RuntimeEnvironment.getApplication();
        TerminalActivity.showFragment(app, DiscoverySquareFragment.class, null);
        TerminalActivity square = Robolectric.buildActivity(TerminalActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((DiscoverySquareFragment) square.getSupportFragmentManager().findFragmentByTag("init_fragment"))
                .getPresenter().refreshData();
        final FeedListAdapterForRecyclerView rows =
                (FeedListAdapterForRecyclerView) ((RecyclerView) square.findViewById(R.id.recycler_view)).getAdapter();
        assertTrue(TestSupport.waitUntil(() -> rows.getItemCount() == 2, 10000));

        // Opens the feed tab in a second activity while the square activity and its adapter stay
        // alive, so the square can be watched for the delete.
        TerminalActivity.showFragment(app, HotFeedFragment.class, null);
        TerminalActivity feedTab = Robolectric.buildActivity(TerminalActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final ListView list = ((RenrenPullToRefreshListView) feedTab.findViewById(R.id.list_view)).getRefreshableView();
        // Data rows are the adapter count minus the list's header and footer views. Two rows means
        // both feeds have loaded.
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2, 10000));
        // Builds the view for the first data row, which sits right after the header views.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // Keeps the text of the row about to be deleted, for the final check on the square.
        String gone = ((TextView) row.findViewById(R.id.content_view)).getText().toString();
        // the row's menu: its first item deletes, then OK in the confirmation
        row.findViewById(R.id.report_view).performClick();
        // The menu sheet is the latest dialog. Its content view's first child is the group of menu
        // items.
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) sheet.getChildAt(0)).getChildAt(0).performClick();
        // The confirmation is now the latest dialog, and its OK button carries
        // CommonAlertDialog.ID_OK.
        ShadowDialog.getLatestDialog().findViewById(CommonAlertDialog.ID_OK).performClick();
        // The square drops from 2 rows to 1 without being refreshed by the test.
        assertTrue(TestSupport.waitUntil(() -> rows.getItemCount() == 1, 10000));
        // The remaining row's content must not be part of the deleted row's text, so the deleted
        // feed is the one that left.
        assertTrue(!gone.contains(rows.getData().get(0).feed_content));
    }

    @Test
    public void aFeedSentFromThePostScreenHeadsTheOpenDiscoveryTab() throws Exception {
        server = TestSupport.startServer();
        String me = TestSupport.signIn("sq-new@example.com", "Me");
        server.addFeed(me, "older");
        Application app = RuntimeEnvironment.getApplication();
        TerminalActivity.showFragment(app, DiscoverySquareFragment.class, null);
        TerminalActivity square = Robolectric.buildActivity(TerminalActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((DiscoverySquareFragment) square.getSupportFragmentManager().findFragmentByTag("init_fragment"))
                .getPresenter().refreshData();
        final FeedListAdapterForRecyclerView rows =
                (FeedListAdapterForRecyclerView) ((RecyclerView) square.findViewById(R.id.recycler_view)).getAdapter();
        assertTrue(TestSupport.waitUntil(() -> rows.getItemCount() == 1, 10000));

        // Opens the post screen in a third activity while the square stays open with its one row.
        NewsFeedPostFragment.launch(app, 0);
        TerminalActivity composer = Robolectric.buildActivity(TerminalActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) composer.findViewById(R.id.et_news_feed)).setText("my new feed");
        // The title bar's right button sends the typed feed.
        composer.findViewById(R.id.ctt_right).performClick();
        // The square grows from 1 row to 2 with no refresh call from the test.
        assertTrue(TestSupport.waitUntil(() -> rows.getItemCount() == 2, 10000));
        assertEquals("my new feed", rows.getData().get(0).feed_content);
        // The new top row carries a non-empty feed_id.
        assertTrue(rows.getData().get(0).feed_id.length() > 0);
    }

    /**
     * Sends a POST with a bearer token and a form body that the caller must already have
     * URL-encoded. The test fails unless the server answers 200.
     */
    public static void post(String url, String token, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + token);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Writing the body after setDoOutput(true) makes the request a POST with this UTF-8 form
        // as its payload.
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // Reading the response code completes the exchange, so the call returns only after the
        // server has handled the request.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
