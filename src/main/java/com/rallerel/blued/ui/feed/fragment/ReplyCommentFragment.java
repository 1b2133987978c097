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

    /** Replying to a viewpoint comment: its feed's comment page aimed at it, or the viewpoint itself without a feed. */
    public static void show(Context context, ViewPointComment comment) {
        if (comment == null) {
            return;
        }
        if (comment.fid == null || comment.fid.isEmpty()) {
            ViewPointDetailFragment.openDetailById(context, comment.vid);
            return;
        }
        CommentFragment.show(context, null, comment.fid, comment.replied_id, 0);
    }
}
