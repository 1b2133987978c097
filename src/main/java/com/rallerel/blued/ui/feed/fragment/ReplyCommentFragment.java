package com.rallerel.blued.ui.feed.fragment;

import android.content.Context;

import com.rallerel.blued.ui.feed.model.FeedNotice;
import com.rallerel.blued.ui.viewpoint.fragment.ViewPointDetailFragment;
import com.rallerel.blued.ui.viewpoint.model.ViewPointComment;
import com.rallerel.blued.ui.viewpoint.model.ViewPointNotice;

/** Replying to someone from a notice: the feed's comment page, aimed at that person's comment. */
public class ReplyCommentFragment {

    public static void show(Context context, FeedNotice notice) {
        if (notice == null) {
            return;
        }
        String commentId = notice instanceof ViewPointNotice ? ((ViewPointNotice) notice).comments_id : null;
        CommentFragment.show(context, notice.name, notice.feed_id, commentId, 0);
    }

    /** Replying to a viewpoint comment (fid is the side it is on): the viewpoint's page, where its comments are answered. */
    public static void show(Context context, ViewPointComment comment) {
        if (comment == null) {
            return;
        }
        ViewPointDetailFragment.openDetailById(context, comment.vid);
    }
}
