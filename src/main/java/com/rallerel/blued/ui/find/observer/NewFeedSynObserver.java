/*
 * Keeps the new-feed listeners of the process in one instance and fans out two events:
 * notifyObserver when the notices were read and notifyNewFeed with a just posted feed. Both
 * interface methods have empty defaults, so a listener overrides only the event it needs.
 */
package com.rallerel.blued.ui.find.observer;

import java.util.ArrayList;
import java.util.List;

/** Tells the feed lists that the new-feed notices were read, or that a feed was just posted. */
public class NewFeedSynObserver {
    public interface INewFeedObserver {
        default void notifyNewFeedUpdate() {}

        /** A feed was just posted. */
        default void onNewFeed(com.rallerel.blued.ui.feed.model.BluedIngSelfFeed feed) {}
    }

    private static final NewFeedSynObserver instance = new NewFeedSynObserver();
    private final List<INewFeedObserver> observers = new ArrayList<INewFeedObserver>();

    public static NewFeedSynObserver getInstance() {
        return instance;
    }

    public synchronized void registorObserver(INewFeedObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unRegistorObserver(INewFeedObserver observer) {
        observers.remove(observer);
    }

    /**
     * Same as registorObserver; both spellings share one list, so a listener added through one may
     * be removed through either.
     */
    public void registerObserver(INewFeedObserver observer) {
        registorObserver(observer);
    }

    public void unregisterObserver(INewFeedObserver observer) {
        unRegistorObserver(observer);
    }

    public synchronized void notifyObserver() {
        // A copy is walked while the reentrant lock is held, so a listener may unregister itself
        // in its callback.
        for (INewFeedObserver observer : new ArrayList<INewFeedObserver>(observers)) {
            observer.notifyNewFeedUpdate();
        }
    }

    /** A feed was just posted: each list takes it. */
    public synchronized void notifyNewFeed(com.rallerel.blued.ui.feed.model.BluedIngSelfFeed feed) {
        for (INewFeedObserver observer : new ArrayList<INewFeedObserver>(observers)) {
            observer.onNewFeed(feed);
        }
    }
}
