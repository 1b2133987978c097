package com.rallerel.blued.ui.feed.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;

import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.net.StringHttpResponseHandler;
import com.bramevo.das.message.MessageProtos;
import com.rallerel.blued.R;
import com.rallerel.blued.http.FeedHttpUtils;
import com.rallerel.blued.ui.feed.fragment.NewsFeedPostFragment;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;
import com.rallerel.blued.ui.feed.model.FeedComment;
import com.rallerel.blued.utils.StringUtils;

/**
 * Feed helpers shared by the feed lists. Page types of the lists: 0 follow, 1 personal page, 4 nearby,
 * 5 recommended, 6 plaza.
 */
public class FeedMethods {

    /** The page number the logs use for a list's page type (the page type itself; unknown types 0). */
    public static int getPageSource(int pageType) {
        switch (pageType) {
            case 0:
            case 1:
            case 4:
            case 5:
            case 6:
                return pageType;
            default:
                return 0;
        }
    }

    /** Where a chat with the author of a feed in this list starts from. */
    public static MessageProtos.StrangerSource getStrangerSource(int pageType, int inPromotion) {
        if (inPromotion == 1) {
            return MessageProtos.StrangerSource.FEED_PROMOTION;
        }
        switch (pageType) {
            case 0:
                return MessageProtos.StrangerSource.FEED_FOLLOW;
            case 1:
                return MessageProtos.StrangerSource.PERSONAL_PAGE;
            case 4:
                return MessageProtos.StrangerSource.FEED_NEARBY;
            case 5:
            case 6:
                return MessageProtos.StrangerSource.FEED_PLAZA;
            default:
                return MessageProtos.StrangerSource.UNKNOWN_STRANGER_SOURCE;
        }
    }

    /** The "from" a profile opened from a feed of this list is logged with. */
    public static String getUserSource(int pageType, int isVote) {
        String base;
        switch (pageType) {
            case 0:
                base = "feed_follow";
                break;
            case 1:
                base = "feed_personal";
                break;
            case 4:
                base = "feed_nearby";
                break;
            case 5:
                base = "feed_recommend";
                break;
            case 6:
                base = "feed_plaza";
                break;
            default:
                base = "feed";
        }
        return isVote == 1 ? base + "_vote" : base;
    }

    /** A plain comment's text. */
    public static void setCommentContent(TextView view, FeedComment comment, String sourcePage) {
        view.setText(StringUtils.toDisplayText(comment.comment_content, false, true, true, sourcePage));
    }

    /** A reply: "Reply name: text", the replied name in colorRes. */
    public static void setReplyContent(Context context, TextView view, FeedComment comment, String sourcePage, int colorRes) {
        view.setText(replyText(context, comment, colorRes, false));
    }

    /** One preview line under a comment: "name: text", the name in colorRes. */
    public static CharSequence buildCommentText(Context context, int textSize, FeedComment comment, int maxLines, int colorRes) {
        if (comment == null) {
            return "";
        }
        SpannableStringBuilder b = new SpannableStringBuilder();
        appendColored(context, b, StringUtils.getDisplayName(comment.note, comment.user_name), colorRes);
        b.append(": ");
        b.append(StringUtils.toDisplayText(comment.comment_content, false, true, false, ""));
        return b;
    }

    /** One preview reply line: "name Reply name2: text", both names in colorRes. */
    public static CharSequence buildReplyText(Context context, int textSize, FeedComment comment, int maxLines, int colorRes) {
        return comment == null ? "" : replyText(context, comment, colorRes, true);
    }

    private static CharSequence replyText(Context context, FeedComment comment, int colorRes, boolean withAuthor) {
        SpannableStringBuilder b = new SpannableStringBuilder();
        if (withAuthor) {
            appendColored(context, b, StringUtils.getDisplayName(comment.note, comment.user_name), colorRes);
            b.append(" ");
        }
        b.append(context.getString(R.string.comment_reply_to)).append(" ");
        appendColored(context, b, comment.reply_name == null ? "" : comment.reply_name, colorRes);
        b.append(": ");
        b.append(StringUtils.toDisplayText(comment.comment_content, false, true, false, ""));
        return b;
    }

    private static void appendColored(Context context, SpannableStringBuilder b, String text, int colorRes) {
        int start = b.length();
        b.append(text == null ? "" : text);
        b.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), start, b.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Who may read a feed: shown only when it is not public (1 friends, 2 only me). */
    public static void setReadingScope(Context context, int readingScope, ImageView icon, TextView text) {
        if (readingScope == 1 || readingScope == 2) {
            text.setText(readingScope == 1 ? R.string.reading_scope_friends : R.string.reading_scope_self);
            text.setVisibility(View.VISIBLE);
            if (icon != null) {
                icon.setVisibility(View.VISIBLE);
            }
        } else {
            text.setVisibility(View.GONE);
            if (icon != null) {
                icon.setVisibility(View.GONE);
            }
        }
    }

    /** The author picks who may comment (POST /feeds/{id}/comment_setting allow_comments=0|1|2, the keys of the post screen's list). */
    public static void showCommentSetting(FragmentActivity activity, final BluedIngSelfFeed feed, IRequestHost requestHost) {
        final String[] keys = activity.getResources().getStringArray(R.array.feed_comment_authlist_key);
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(R.array.feed_comment_authlist, java.util.Arrays.asList(keys).indexOf("" + feed.allow_comments), (dialog, which) -> {
                    dialog.dismiss();
                    final int allow = Integer.parseInt(keys[which]);
                    FeedHttpUtils.setAllowComments(new StringHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            if (FeedHttpUtils.isOk(content)) {
                                feed.allow_comments = allow;
                                AppMethods.showToastRes(R.string.feed_setting_done);
                            }
                        }
                    }, feed.feed_id, allow, requestHost);
                })
                .setNegativeButton(R.string.common_cancel, null).show();
    }

    /** The author picks who may read the feed (POST /feeds/{id}/reading_scope scope=0|1|2). */
    public static void showReadingScopeSetting(FragmentActivity activity, final BluedIngSelfFeed feed, IRequestHost requestHost) {
        String[] items = {activity.getString(R.string.reading_scope_public), activity.getString(R.string.reading_scope_friends),
                activity.getString(R.string.reading_scope_self)};
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(items, Math.max(0, Math.min(2, feed.reading_scope)), (dialog, which) -> {
                    dialog.dismiss();
                    FeedHttpUtils.setReadingScope(new StringHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            if (FeedHttpUtils.isOk(content)) {
                                feed.reading_scope = which;
                                AppMethods.showToastRes(R.string.feed_setting_done);
                            }
                        }
                    }, feed.feed_id, which, requestHost);
                })
                .setNegativeButton(R.string.common_cancel, null).show();
    }

    /** Opens the posting screen for a new feed, without a topic. */
    public static void startFeedPost(Context context) {
        startFeedPost(context, 0, "");
    }

    /** Opens the feed posting screen with a topic in the text, written as #name#. */
    public static void startFeedPost(Context context, int type, String topic) {
        NewsFeedPostFragment.launch(context, type, StringUtils.isEmpty(topic) ? topic : "#" + topic + "#");
    }

    /** The source a feed video's play log names for a list's page type (as getPageSource). */
    public static int getLogSource(int pageType) {
        return getPageSource(pageType);
    }

    /** Opens the posting screen to repost a feed. */
    public static void startRepost(Context context, BluedIngSelfFeed feed) {
        NewsFeedPostFragment.launch(context, feed);
    }

    /** The ids of the ads the user closed whose close time has not run out, comma-joined (type: where they showed; all kept alike). */
    public static String getSavedFilteredClosedAD(Context context, int type) {
        StringBuilder ids = new StringBuilder();
        long now = System.currentTimeMillis();
        for (com.rallerel.blued.ui.feed.model.BluedADExtra ad : com.rallerel.blued.utils.BluedPreferences.getClosedAds()) {
            if (ad.ads_id != 0 && ad.local_closed_time + ad.close_time * 1000L >= now) {
                ids.append(ids.length() == 0 ? "" : ",").append(ad.ads_id);
            }
        }
        return ids.toString();
    }
}
