package com.rallerel.blued.ui.feed.model;

import android.content.Context;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.feed.manager.FeedMethods;
import com.rallerel.blued.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The display texts of one feed in a list, worked out once: its content (and the reposted feed's
 * content for a repost), its first comments, and the like/comment/view counts.
 */
public class FeedParse {
    /** How many comments a list row previews. */
    public static final int PREVIEW_COMMENTS = 2;

    private final Context context;
    private final BluedIngSelfFeed feed;
    private final int pageType;
    private final String parseFrom;
    private CharSequence feedContent;
    private CharSequence repostContent;
    private List<CharSequence> commentList;

    public FeedParse(Context context, BluedIngSelfFeed feed, int pageType) {
        this(context, feed, pageType, "");
    }

    public FeedParse(Context context, BluedIngSelfFeed feed, int pageType, String parseFrom) {
        this.context = context;
        this.feed = feed;
        this.pageType = pageType;
        this.parseFrom = parseFrom;
    }

    /** The text of the feed shown: for a repost the original's text, prefixed "@author: ". */
    public CharSequence getFeedContent() {
        if (feedContent == null) {
            if (feed.isRepost()) {
                BluedIngSelfFeed original = feed.repost;
                String text = original.feed_content == null ? "" : original.feed_content;
                String author = original.user_name == null ? "" : original.user_name;
                feedContent = StringUtils.toDisplayText(author.length() > 0 ? "@" + author + ": " + text : text,
                        false, true, true, parseFrom);
            } else {
                feedContent = StringUtils.toDisplayText(feed.feed_content == null ? "" : feed.feed_content, false, true, true,
                        parseFrom);
            }
        }
        return feedContent;
    }

    /** For a repost, the reposting user's own words. */
    public CharSequence getFeedRepostContent() {
        if (repostContent == null) {
            repostContent = StringUtils.toDisplayText(feed.feed_content == null ? "" : feed.feed_content, false, true, true,
                    parseFrom);
        }
        return repostContent;
    }

    /** The first comments as preview lines ("name: text", replies "name Reply name2: text"). */
    public List<CharSequence> getCommentList() {
        if (commentList == null) {
            commentList = new ArrayList<>();
            if (feed.comments != null) {
                for (FeedComment c : feed.comments) {
                    if (commentList.size() >= PREVIEW_COMMENTS) {
                        break;
                    }
                    if (c == null) {
                        continue;
                    }
                    commentList.add("1".equals(c.is_reply)
                            ? FeedMethods.buildReplyText(context, 0, c, 1, R.color.comment_name)
                            : FeedMethods.buildCommentText(context, 0, c, 1, R.color.comment_name));
                }
            }
        }
        return commentList;
    }

    /** The like count, or the word "Like" when there are none. */
    public String getFeedDig(Context context, int count) {
        return count > 0 ? StringUtils.formatCount(String.valueOf(count)) : context.getString(R.string.feed_like_label);
    }

    /** The comment count, or the word "Comment" when there are none. */
    public String getFeedComment(Context context, int count) {
        return count > 0 ? StringUtils.formatCount(String.valueOf(count)) : context.getString(R.string.feed_comment_label);
    }

    /** "N views". */
    public String getFeedFeedShow(Context context, int count) {
        return context.getString(R.string.feed_views, StringUtils.formatCount(String.valueOf(Math.max(0, count))));
    }
}
