package com.rallerel.blued.ui.circle.fragment;

import android.content.Context;

import com.bramevo.das.client.feed.FeedProtos;
import com.rallerel.blued.ui.feed.fragment.FeedDetailsFragment;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;

/** A circle post's details: circle posts are feeds, so the feed's detail page shows it. */
public class CirclePostDetailsFragment {

    public static void show(Context context, String postId, FeedProtos.NoteSource source) {
        if (postId == null || postId.isEmpty()) {
            return;
        }
        BluedIngSelfFeed feed = new BluedIngSelfFeed();
        feed.feed_id = postId;
        FeedDetailsFragment.show(context, feed, -1, 0);
    }
}
