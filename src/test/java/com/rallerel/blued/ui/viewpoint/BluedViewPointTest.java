/*
 * Unit tests that turn a BluedIngSelfFeed into a BluedViewPoint with getDataFromFeed and check the
 * item type it reports for the row layout. The first test changes one feed step by step and
 * converts it again after each change, so every assertion sees all the flags set up to that point.
 * The repost test checks that the content data is the reposted feed itself and that its fields,
 * not the outer feed's, decide the type. The last test works on a converted point and shows that
 * its type stays fixed until feed_type is set again.
 */
package com.rallerel.blued.ui.viewpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;
import com.rallerel.blued.ui.feed.model.FeedExtra;
import com.rallerel.blued.ui.viewpoint.model.BluedViewPoint;

import org.junit.Test;

/** Which row layout a feed shown as a viewpoint gets, and what it takes over from the feed. */
public class BluedViewPointTest {

    /**
     * Each test calls this again after changing the feed, so each assertion sees the feed's fields
     * as they stand at that moment.
     */
    private static BluedViewPoint fromFeed(BluedIngSelfFeed feed) {
        return BluedViewPoint.getDataFromFeed(feed);
    }

    @Test
    public void layoutFollowsTheFeedsContent() {
        BluedIngSelfFeed feed = new BluedIngSelfFeed();
        feed.feed_id = "11";
        feed.feed_content = "hello";
        // Text only, with no pictures and no flags, gives type 0.
        assertEquals(0, fromFeed(feed).getItemType());

        // Four pictures give type 1 and three give type 2, so the picture count alone changes the
        // layout.
        feed.feed_pics = new String[] { "a", "b", "c", "d" };
        assertEquals(1, fromFeed(feed).getItemType());
        feed.feed_pics = new String[] { "a", "b", "c" };
        assertEquals(2, fromFeed(feed).getItemType());
        // is_ads is set together with a single picture and stays set for the rest of the test, so
        // the later asserts see it as well.
        feed.is_ads = 1;
        feed.feed_pics = new String[] { "a" };
        assertEquals(5, fromFeed(feed).getItemType());

        // The flags add up on the same feed: with is_ads and one picture still set, is_vote gives
        // 8, then is_circle gives 12, so each later flag wins over the ones before it.
        feed.is_vote = 1;
        assertEquals(8, fromFeed(feed).getItemType());
        feed.is_circle = 1;
        assertEquals(12, fromFeed(feed).getItemType());
    }

    @Test
    public void repostIsJudgedByTheRepostedPost() {
        // Only the reposted feed carries the video flag; the outer feed has nothing but is_repost
        // and the reference.
        BluedIngSelfFeed original = new BluedIngSelfFeed();
        original.is_videos = "1";
        BluedIngSelfFeed feed = new BluedIngSelfFeed();
        feed.is_repost = 1;
        feed.repost = original;
        BluedViewPoint point = fromFeed(feed);
        // assertSame requires the content data to be the reposted object itself.
        assertSame(original, point.getContentData());
        assertEquals(3, point.getItemType());

        // a link needs its extras as well
        original.is_videos = null;
        original.is_url = 1;
        // With is_url set but no feed_extras, the type falls back to 0, the same as plain text.
        assertEquals(0, fromFeed(feed).getItemType());
        // A FeedExtra with all its fields at their defaults is enough to reach type 4.
        original.feed_extras = new FeedExtra();
        assertEquals(4, fromFeed(feed).getItemType());
    }

    @Test
    public void typeIsKeptUntilReset() {
        // An empty feed gives type 0.
        BluedViewPoint point = fromFeed(new BluedIngSelfFeed());
        assertEquals(0, point.getItemType());
        // Setting raw_id after the first call leaves the type at 0, so getItemType returns a
        // stored value rather than recomputing it from the fields.
        point.raw_id = "v1";
        assertEquals(0, point.getItemType());
        // Setting feed_type to -1 makes the next call work the type out again: with raw_id now set
        // it is 7, and dataType becomes 2.
        point.feed_type = -1;
        assertEquals(7, point.getItemType());
        assertEquals(2, point.dataType);
        // isDetailsComment takes effect only after feed_type is set to -1 once more, which then
        // gives 11.
        point.isDetailsComment = true;
        point.feed_type = -1;
        assertEquals(11, point.getItemType());
    }
}
