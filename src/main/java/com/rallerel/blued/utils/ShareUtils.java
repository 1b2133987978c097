package com.rallerel.blued.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.rallerel.blued.http.BluedHttpUrl;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;

/** Sharing feeds and viewpoints through ShareTool (the system share sheet). */
public class ShareUtils {
    private static final ShareUtils instance = new ShareUtils();

    public static ShareUtils getInstance() {
        return instance;
    }

    /**
     * Shares a feed: its text and the link of its page. The log arguments (from, page source, list
     * name, row) are those of the list it was shared from.
     */
    public void shareFeed(Context context, View transitionView, String imageUrl, Bitmap thumb, BluedIngSelfFeed feed,
                          String shareFrom, boolean isRepost, int pageSource, String logFrom, int index, int position) {
        if (feed == null) {
            return;
        }
        ShareTool.ShareContent c = ShareTool.getInstance().buildShareContent(context, imageUrl, transitionView, thumb,
                BluedHttpUrl.getH5BaseUrl() + "/feed/" + feed.feed_id, feed.user_name,
                feed.feed_content == null ? "" : feed.feed_content, feed.feed_content, feed);
        ShareTool.getInstance().share(context, c);
    }

    /** Shares a page (a viewpoint...) with its picture, link, title and text; type names the page kind. */
    public void sharePage(Context context, String imageUrl, View view, String url, String title, String description,
                          int type, Object source) {
        ShareTool.ShareContent c = ShareTool.getInstance().buildShareContent(context, imageUrl, view, null, url, title,
                description, description, source);
        ShareTool.getInstance().share(context, c);
    }
}
