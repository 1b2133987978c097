/*
 * Exercises the feed list adapter under Robolectric, with a local API server running and a reader
 * signed in. Each test builds feeds with the feed helper and hands them to the adapter through
 * setData. It then inflates rows through row or getView and reads their views. Like, vote and
 * removal announcements go through the FeedDataObserver singleton. The tests then check the very
 * objects they passed in, so they rely on the adapter updating those objects in place.
 */
package com.rallerel.blued.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.feed.adapter.FeedListAdapter;
import com.rallerel.blued.ui.feed.observer.FeedDataObserver;
import com.rallerel.blued.ui.viewpoint.model.BluedViewPoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/** The profile's feed list: a feed shows as a row; changes announced elsewhere reach the rows. */
@RunWith(RobolectricTestRunner.class)
public class FeedListAdapterTest {
    private Activity activity;
    private FeedListAdapter adapter;

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // rows compare their author with the signed-in user
        server = TestSupport.startServer();
        TestSupport.signIn("reader@blued.example", "Reader");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The lambda and the trailing 1 are passed as they stand; no test varies them.
        adapter = new FeedListAdapter(activity, () -> true, 1);
    }

    @After
    public void tearDown() {
        // Unregisters the adapter from the singleton observer, so announcements made in later
        // tests do not also reach this test's adapter.
        FeedDataObserver.getInstance().unregister(adapter);
        server.stop();
    }

    /**
     * Every feed built here has the same author uid "7", so rows differ only by id, author name
     * and content; all other fields keep their defaults.
     */
    private static BluedViewPoint feed(String id, String name, String content) {
        BluedViewPoint feed = new BluedViewPoint();
        feed.feed_id = id;
        feed.feed_uid = "7";
        feed.user_name = name;
        feed.feed_content = content;
        return feed;
    }

    /**
     * Passes no view to reuse, so each call inflates a fresh row under a new FrameLayout parent.
     */
    private View row(int position) {
        return adapter.getView(position, null, new FrameLayout(activity));
    }

    @Test
    public void aTextFeedShowsItsAuthorAndText() {
        List<BluedViewPoint> feeds = new ArrayList<>();
        feeds.add(feed("11", "Author", "First light over the river"));
        adapter.setData(feeds);

        assertEquals(1, adapter.getCount());
        View row = row(0);
        assertEquals("Author", ((TextView) row.findViewById(R.id.name_view)).getText().toString());
        assertEquals("First light over the river", ((TextView) row.findViewById(R.id.content_view)).getText().toString());
    }

    @Test
    public void theFeedTimeShowsHowLongAgo() {
        List<BluedViewPoint> feeds = new ArrayList<>();
        feeds.add(feed("11", "Author", "one"));
        // The timestamp is a string of seconds: now in milliseconds divided by 1000, minus 5 * 60
        // = 300 seconds, which the row must render as five minutes ago.
        feeds.get(0).feed_timestamp = String.valueOf(System.currentTimeMillis() / 1000 - 5 * 60);
        adapter.setData(feeds);
        assertEquals("5 minutes ago", ((TextView) row(0).findViewById(R.id.time_view)).getText().toString());
    }

    @Test
    public void likesAndRemovalsAnnouncedElsewhereReachTheList() {
        List<BluedViewPoint> feeds = new ArrayList<>();
        feeds.add(feed("11", "Author", "one"));
        feeds.add(feed("12", "Author", "two"));
        adapter.setData(feeds);

        // A like on feed 12, whose count starts at 0, sets iliked to 1 and raises feed_dig from 0
        // to 1; feed 11 is untouched.
        FeedDataObserver.getInstance().notifyLikeChanged("12", 1);
        assertEquals(1, feeds.get(1).iliked);
        assertEquals(1, feeds.get(1).feed_dig);
        // an unlike never takes the count below zero
        FeedDataObserver.getInstance().notifyLikeChanged("11", 0);
        assertEquals(0, feeds.get(0).feed_dig);

        // Removing feed 11 drops the count from 2 to 1, and position 0 then shows feed 12's
        // content.
        FeedDataObserver.getInstance().notifyFeedRemoved("11");
        assertEquals(1, adapter.getCount());
        assertEquals("two", ((TextView) row(0).findViewById(R.id.content_view)).getText().toString());
    }

    @Test
    public void aVoteReachesItsFeedWhenTheListAlsoHoldsARowWithoutAnId() {
        List<BluedViewPoint> feeds = new ArrayList<>();
        // The first row has a null id, so matching the vote by id has to pass over it and still
        // reach feed 12 at index 1.
        feeds.add(feed(null, "Picks", "recommended for you"));
        feeds.add(feed("12", "Author", "tea or coffee?"));
        adapter.setData(feeds);

        // The vote is a separate object carrying the new values; the listed feed with id 12 must
        // end up with them.
        BluedViewPoint vote = feed("12", "Author", "tea or coffee?");
        vote.ivoted = 1;
        vote.a_vote_count = 1;
        vote.vote_count = 1;
        FeedDataObserver.getInstance().notifyVoteChanged(vote);
        assertEquals(1, feeds.get(1).ivoted);
        assertEquals(1, feeds.get(1).a_vote_count);
    }

    @Test
    public void aRowReusedForAFeedNotLikedShowsTheEmptyHeart() {
        List<BluedViewPoint> feeds = new ArrayList<>();
        feeds.add(feed("11", "Author", "one"));
        feeds.get(0).iliked = 1;
        adapter.setData(feeds);
        FrameLayout parent = new FrameLayout(activity);
        // The row is built once under a kept parent so it can be handed back as the view to reuse.
        View row = adapter.getView(0, null, parent);
        ImageView heart = (ImageView) row.findViewById(R.id.icon_like);
        assertEquals(R.drawable.icon_feed_liked, shadowOf(heart.getDrawable()).getCreatedFromResId());

        List<BluedViewPoint> others = new ArrayList<>();
        others.add(feed("12", "Author", "two"));
        adapter.setData(others);
        // Handing back the old row must return that same view, so the heart is rebound in place; a
        // liked drawable left over from the first feed would fail the next check.
        assertEquals(row, adapter.getView(0, row, parent));
        assertEquals(R.drawable.icon_feed_like, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }
}
