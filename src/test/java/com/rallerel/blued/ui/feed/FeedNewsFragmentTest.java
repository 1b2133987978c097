/*
 * Checks the feed notices screen end to end. It seeds a local API server with three feeds and
 * opens the screen through FeedNewsFragment.show. It then builds the started activity under
 * Robolectric and waits for the list to fill. Only posts by the signed-in user that others liked
 * count as notices, and the newest must be on top with the liker's name.
 */
package com.rallerel.blued.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.feed.fragment.FeedNewsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/** The feed notices list who liked the user's posts, newest first. */
@RunWith(RobolectricTestRunner.class)
public class FeedNewsFragmentTest {

    /**
     * Set inside the test, so tearDown checks for null in case the test failed before starting it.
     */
    private ApiServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void likesOfMyPostsAreListed() throws Exception {
        server = TestSupport.startServer();
        String alex = TestSupport.register("alex@example.com", "Alex", "1").getString("uid");
        String me = TestSupport.signIn("me@example.com", "Me");
        // This post is Alex's, so it must not appear as a notice; the two below are the signed-in
        // user's, liked by Alex, the second also by the user.
        server.addFeed(alex, "not mine", me);
        server.addFeed(me, "first post", alex);
        server.addFeed(me, "second post", alex, me);
        Application app = RuntimeEnvironment.getApplication();
        FeedNewsFragment.show(app);
        // show only records a start intent in the application; building TerminalActivity from that
        // intent is what runs the fragment.
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final ListView list = ((RenrenPullToRefreshListView) activity.findViewById(R.id.list_view)).getRefreshableView();
        // Counts data rows only, by taking the header and footer views off the adapter count, and
        // polls for up to 10 seconds because the load is asynchronous.
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 2, 10000));
        // header and footer rows of the pull-to-refresh list wrap the two notices
        int first = list.getHeaderViewsCount();
        assertEquals(2, list.getAdapter().getCount() - first - list.getFooterViewsCount());
        View top = list.getAdapter().getView(first, null, list);
        assertEquals("Alex", ((TextView) top.findViewById(R.id.tv_feed_news_name)).getText().toString());
        assertEquals("second post", ((TextView) top.findViewById(R.id.tv_feed_news_content)).getText().toString());
        // With notices loaded, the empty-state view must be gone.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_nodata_list).getVisibility());
    }
}
