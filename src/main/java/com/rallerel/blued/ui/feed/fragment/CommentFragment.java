package com.rallerel.blued.ui.feed.fragment;

import android.content.Context;
import android.content.Intent;

/**
 * The replies to one feed comment: the feed's detail page (DynamicDetailsActivity) opened with
 * that comment as the one being replied to.
 */
public class CommentFragment {
    public static final String EXTRA_TITLE = "comment_title";
    public static final String EXTRA_FROM_TYPE = "comment_from_type";

    public static void show(Context context, String title, String feedId, String commentId, int fromType) {
        if (context == null) {
            return;
        }
        Intent intent = FeedDetailsFragment.intent(context, feedId, commentId, title);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_FROM_TYPE, fromType);
        intent.putExtra(FeedDetailsFragment.EXTRA_SHOW_COMMENT, true);
        context.startActivity(intent);
    }
}
