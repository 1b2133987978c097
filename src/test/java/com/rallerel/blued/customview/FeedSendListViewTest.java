/*
 * Checks FeedSendListView with FeedSendManager's shared list of feeds being sent. A feed placed in
 * that list shows in the view's adapter. notifyUpdate with state 2 adds the finished feed to the
 * HotFeedListAdapter given to setData only when the type is Attention, not Hot. tearDown clears
 * the shared list, since the manager's instance outlives each test.
 */
package com.rallerel.blued.customview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;

import com.rallerel.blued.BluedConstant;
import com.rallerel.blued.ui.feed.adapter.HotFeedListAdapter;
import com.rallerel.blued.ui.feed.manager.FeedSendManager;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The send list shows the feeds being sent; a sent feed joins the followed-feeds list only. */
@RunWith(RobolectricTestRunner.class)
public class FeedSendListViewTest {

    @After
    public void tearDown() {
        FeedSendManager.getInstance().getSendingFeeds().clear();
    }

    /**
     * Builds a small feed with an id, content, the current time in seconds and a distance.
     */
    private static BluedIngSelfFeed feed(String id) {
        BluedIngSelfFeed feed = new BluedIngSelfFeed();
        feed.feed_id = id;
        feed.feed_content = "post " + id;
        feed.feed_timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        feed.distance = "1";
        return feed;
    }

    @Test
    public void sentFeedGoesToTheFollowedListOnly() {
        Application app = RuntimeEnvironment.getApplication();
        FeedSendManager.getInstance().getSendingFeeds().add(feed("1"));
        FeedSendListView view = new FeedSendListView(app);
        // The view picks up the feed already in the sending list when it is built.
        assertEquals(1, view.getAdapter().getCount());

        HotFeedListAdapter attention = new HotFeedListAdapter(app, null, (ListView) null, "1");
        view.setData(attention, BluedConstant.Attention);
        // Both calls pass state 2, so the only thing that differs is the type given to setData.
        view.notifyUpdate(feed("2"), 2);
        // Idles the looper so work posted by notifyUpdate runs before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, attention.getCount());

        HotFeedListAdapter hot = new HotFeedListAdapter(app, null, (ListView) null, "1");
        view.setData(hot, BluedConstant.Hot);
        view.notifyUpdate(feed("3"), 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, hot.getCount());
    }
}
