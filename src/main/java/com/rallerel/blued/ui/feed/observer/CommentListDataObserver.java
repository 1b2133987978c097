/*
 * Keeps one shared list of comment-list observers and sends each like, delete or add to all of
 * them in registration order. Every method locks the shared instance, and callbacks run while that
 * lock is held, so another thread registering at that moment waits until the callbacks finish.
 */
package com.rallerel.blued.ui.feed.observer;

import com.rallerel.blued.ui.feed.model.FeedComment;

import java.util.ArrayList;

/** Process-wide registry telling open comment lists that a feed comment was liked, deleted or added. */
public class CommentListDataObserver {
    private static final CommentListDataObserver instance = new CommentListDataObserver();
    private final ArrayList<ICommentDataObserver> observers = new ArrayList<>();

    public static CommentListDataObserver getInstance() {
        return instance;
    }

    /**
     * A null observer, or one already registered (by equals), is ignored, so each list hears every
     * change once.
     */
    public synchronized void register(ICommentDataObserver o) {
        if (o != null && !observers.contains(o)) {
            observers.add(o);
        }
    }

    public synchronized void unregister(ICommentDataObserver o) {
        observers.remove(o);
    }

    public synchronized void notifyCommentLiked(String commentId, int iliked) {
        // Loops over a copy, so a callback that unregisters its own list cannot throw
        // ConcurrentModificationException or skip the next observer.
        for (ICommentDataObserver o : new ArrayList<>(observers)) {
            o.updateCommentLiked(commentId, iliked);
        }
    }

    public synchronized void notifyCommentDeleted(String commentId) {
        for (ICommentDataObserver o : new ArrayList<>(observers)) {
            o.removeComment(commentId);
        }
    }

    public synchronized void notifyCommentAdded(FeedComment comment, String replyToCommentId) {
        for (ICommentDataObserver o : new ArrayList<>(observers)) {
            o.addComment(comment, replyToCommentId);
        }
    }

    public interface ICommentDataObserver {
        void updateCommentLiked(String commentId, int iliked);

        void removeComment(String commentId);

        void addComment(FeedComment comment, String replyToCommentId);
    }
}
