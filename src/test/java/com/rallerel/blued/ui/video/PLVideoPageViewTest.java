/*
 * Builds a PLVideoPageView in a bare activity and feeds it one feed through initPlayData, with a
 * cover, a video url, a byte size and a malformed height. It then reads back the chosen url, the
 * position, the visible views and the size tip.
 */
package com.rallerel.blued.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A feed's video page: the cover shown before playing and the mobile-data size tip from the feed's video size. */
@RunWith(RobolectricTestRunner.class)
public class PLVideoPageViewTest {

    @Test
    public void aFeedVideoShowsItsCoverAndItsSizeInKilobytes() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PLVideoPageView view = new PLVideoPageView(activity);
        BluedIngSelfFeed feed = new BluedIngSelfFeed();
        feed.feed_id = "f1";
        // Index 0 is the cover and index 1 is the video url, which becomes videoUrl.
        feed.feed_videos = new String[] { "http://127.0.0.1/cover.jpg", "http://127.0.0.1/v.mp4" };
        // 2457600 bytes / 1024 = 2400, which is why the tip must contain "2400K".
        feed.feed_video_size = "2457600";
        feed.feed_videos_width = new String[] { "720" };
        // A non-numeric height must not stop initPlayData from completing.
        feed.feed_videos_height = new String[] { "bad" };
        view.initPlayData(feed, 3);
        assertEquals("http://127.0.0.1/v.mp4", view.videoUrl);
        assertEquals(3, view.feedPosition);
        assertEquals(View.VISIBLE, view.findViewById(R.id.preview).getVisibility());
        // The volume bar stays hidden before playback starts.
        assertEquals(View.INVISIBLE, view.volumeBar.getVisibility());
        assertTrue(((TextView) view.findViewById(R.id.pl_tip)).getText().toString().contains("2400K"));
    }
}
