package com.rallerel.blued.ui.feed.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rallerel.blued.activity.DynamicDetailsActivity;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;

/**
 * A feed's detail page: the program's detail screen is DynamicDetailsActivity (the feed with its
 * likes and comments), opened here for the feed's id.
 */
public class FeedDetailsFragment {
    /** Set on the intent when the page should open on the comments (comment button taps). */
    public static final String EXTRA_SHOW_COMMENT = "show_comment";
    public static final String EXTRA_PAGE_TYPE = "page_type";
    public static final String EXTRA_PHOTO_FROM = "photo_from";

    public static void show(Context context, BluedIngSelfFeed feed, int pageType, int photoFrom) {
        show(context, feed, pageType, photoFrom, false);
    }

    /** Opened from outside the feed lists (a web page, a notice); from names the opener. */
    public static void show(Context context, BluedIngSelfFeed feed, String from, int photoFrom) {
        show(context, feed, -1, photoFrom, false);
    }

    public static void show(Context context, BluedIngSelfFeed feed, int pageType, int photoFrom, boolean showComment) {
        if (context == null || feed == null) {
            return;
        }
        Intent intent = intent(context, feed.feed_id, null, feed.user_name);
        intent.putExtra(EXTRA_SHOW_COMMENT, showComment);
        intent.putExtra(EXTRA_PAGE_TYPE, pageType);
        intent.putExtra(EXTRA_PHOTO_FROM, photoFrom);
        context.startActivity(intent);
    }

    static Intent intent(Context context, String feedId, String replyId, String replyName) {
        Intent intent = new Intent(context, DynamicDetailsActivity.class);
        intent.putExtra(DynamicDetailsActivity.EXTRA_FEED_ID, feedId);
        if (replyId != null) {
            intent.putExtra(DynamicDetailsActivity.EXTRA_REPLY_ID, replyId);
            intent.putExtra(DynamicDetailsActivity.EXTRA_FEED_NAME, replyName);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
