package com.rallerel.blued.ui.feed.fragment;

import android.content.Context;
import android.content.Intent;

import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;

/** "More hot comments" of a feed: the feed's comments on its detail page (DynamicDetailsActivity). */
public class HotCommentsFragment {

    public static void show(Context context, BluedIngSelfFeed feed) {
        if (context == null || feed == null) {
            return;
        }
        Intent intent = FeedDetailsFragment.intent(context, feed.feed_id, null, null);
        intent.putExtra(FeedDetailsFragment.EXTRA_SHOW_COMMENT, true);
        context.startActivity(intent);
    }
}
