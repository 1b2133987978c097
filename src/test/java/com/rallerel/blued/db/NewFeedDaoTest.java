/*
 * Saves a feed draft with its repost, forward and shared-link fields set, reads it back by load
 * name through NewFeedDao, and checks every one of those fields survived the round trip.
 */
package com.rallerel.blued.db;

import static org.junit.Assert.assertEquals;

import com.rallerel.blued.db.model.NewFeedModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The feed drafts: a draft read back is the draft that was saved. */
@RunWith(RobolectricTestRunner.class)
public class NewFeedDaoTest {

    @Test
    public void aRepostOfASharedLinkComesBackAsSaved() {
        NewFeedModel draft = new NewFeedModel();
        draft.setContent("look at this");
        // The load name is the key getNewFeeds reads by; this draft is expected to be the only one
        // under it.
        draft.setLoadName(4242L);
        draft.setTime(1000L);
        draft.is_url = 1;
        draft.extraJSON = "{\"url\":\"https://example.com/a\"}";
        draft.feed_id = "88";
        draft.is_repost = 1;
        draft.is_ads = 1;
        draft.forwardName = "Ann";
        draft.forwardContent = "Paris in spring";
        draft.forwardImage = "https://example.com/p.jpg";
        draft.isForwardHeader = 1;
        NewFeedDao.getInstance().createNewFeed(draft);

        List<NewFeedModel> drafts = NewFeedDao.getInstance().getNewFeeds(4242L);
        // Deleted before any assertion runs, so a failing check cannot leave the draft behind for
        // later tests.
        NewFeedDao.getInstance().delNewFeed(draft);
        assertEquals(1, drafts.size());
        NewFeedModel read = drafts.get(0);
        assertEquals("look at this", read.getContent());
        assertEquals(1, read.is_url);
        assertEquals("{\"url\":\"https://example.com/a\"}", read.extraJSON);
        assertEquals("88", read.feed_id);
        assertEquals(1, read.is_repost);
        assertEquals(1, read.is_ads);
        assertEquals("Ann", read.forwardName);
        assertEquals("Paris in spring", read.forwardContent);
        assertEquals("https://example.com/p.jpg", read.forwardImage);
        assertEquals(1, read.isForwardHeader);
    }
}
