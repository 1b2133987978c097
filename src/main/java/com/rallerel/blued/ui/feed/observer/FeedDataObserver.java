package com.rallerel.blued.ui.feed.observer;

import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;
import com.rallerel.blued.ui.feed.model.FeedComment;
import com.rallerel.blued.ui.feed.model.FeedRepost;
import com.rallerel.blued.utils.UserRelationshipUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Announces changes to feeds (likes, comments, reposts, votes, removals, relationships) to every
 * registered list, so that a change made on one screen shows on the others.
 */
public class FeedDataObserver {

    /**
     * A list showing feeds; each callback has a default so a list takes only what it shows. The discovery
     * tab's names (onFeedDeleted, onFeedRemoved, onLidAdded, onLidRemoved, onAttentionChanged) are reached
     * from the announced ones by the defaults, so a list overriding either name hears each change once.
     */
    public interface IFeedDataObserver {
        default void updateAllowComments(String feedId, int allowComments) {}
        default void updateReadingScope(String feedId, int readingScope) {}
        default void removeFeed(String feedId) {
            onFeedDeleted(feedId);
        }
        default void removeComment(String feedId, String commentId) {}
        /** like: 1 liked, 0 unliked. */
        default void updateLikeStatus(String feedId, int like) {
            if (like == 1) {
                onLidAdded(feedId, null);
            } else if (like == 0) {
                onLidRemoved(feedId, null);
            }
        }
        default void onCommentAdded(FeedComment comment) {}
        default void onRepostAdded(FeedRepost repost) {}
        default void onRepostRemoved(String feedId) {}
        default void updateRelationship(String uid, String status) {
            onAttentionChanged(uid, UserRelationshipUtils.isFollowing(status) ? 1 : 0);
        }
        default void updateVoteStatus(BluedIngSelfFeed feed) {}
        default void onLikeCountChanged(String feedId, int count) {}
        default void onCommentCountChanged(String feedId, int count) {}
        default void onFeedDeleted(String feedId) {
            onFeedRemoved(feedId);
        }
        /** I liked the feed; lid names the like (null when the announcement has none). */
        default void onLidAdded(String feedId, String lid) {}
        default void onLidRemoved(String feedId, String lid) {}
        /** isAttention: 1 I now follow the user uid (the feeds' author), 0 not. */
        default void onAttentionChanged(String uid, int isAttention) {}
        default void onFeedRemoved(String feedId) {}
    }

    private static final FeedDataObserver INSTANCE = new FeedDataObserver();

    private final CopyOnWriteArrayList<IFeedDataObserver> observers = new CopyOnWriteArrayList<>();

    public static FeedDataObserver getInstance() {
        return INSTANCE;
    }

    public void register(IFeedDataObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregister(IFeedDataObserver observer) {
        observers.remove(observer);
    }

    public void registerObserver(IFeedDataObserver observer) {
        register(observer);
    }

    public void unregisterObserver(IFeedDataObserver observer) {
        unregister(observer);
    }

    public void notifyAllowCommentsChanged(String feedId, int allowComments) {
        for (IFeedDataObserver o : observers) o.updateAllowComments(feedId, allowComments);
    }

    public void notifyReadingScopeChanged(String feedId, int readingScope) {
        for (IFeedDataObserver o : observers) o.updateReadingScope(feedId, readingScope);
    }

    public void notifyFeedRemoved(String feedId) {
        for (IFeedDataObserver o : observers) o.removeFeed(feedId);
    }

    public void notifyCommentDeleted(String feedId, String commentId) {
        for (IFeedDataObserver o : observers) o.removeComment(feedId, commentId);
    }

    public void notifyLikeChanged(String feedId, int like) {
        for (IFeedDataObserver o : observers) o.updateLikeStatus(feedId, like);
    }

    public void notifyCommentAdded(FeedComment comment) {
        for (IFeedDataObserver o : observers) o.onCommentAdded(comment);
    }

    public void notifyRepostAdded(FeedRepost repost) {
        for (IFeedDataObserver o : observers) o.onRepostAdded(repost);
    }

    public void notifyRepostRemoved(String feedId) {
        for (IFeedDataObserver o : observers) o.onRepostRemoved(feedId);
    }

    public void notifyRelationshipChanged(String uid, String status) {
        for (IFeedDataObserver o : observers) o.updateRelationship(uid, status);
    }

    /** uid was taken off (status "0") or put on the blacklist; lists show it as the relationship. */
    public void notifyBlackStateChanged(String uid, String status) {
        notifyRelationshipChanged(uid, status);
    }

    public void notifyVoteChanged(BluedIngSelfFeed feed) {
        for (IFeedDataObserver o : observers) o.updateVoteStatus(feed);
    }
}
