/*
 * Holds the feed-send listeners of the whole process in one instance; a sender calls
 * notifyObserver with the feed and its state, and each registered listener hears it in
 * registration order.
 */
package com.rallerel.blued.ui.find.observer;

import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;

import java.util.ArrayList;

/** Tells the feed screens how a feed being sent is doing (feedState: sending, sent, failed...). */
public class FeedRefreshObserver {
    private static final FeedRefreshObserver instance = new FeedRefreshObserver();
    private final ArrayList<IFeedRefreshObserver> observers = new ArrayList<>();

    public static FeedRefreshObserver getInstance() {
        return instance;
    }

    public synchronized void registorObserver(IFeedRefreshObserver o) {
        if (o != null && !observers.contains(o)) {
            observers.add(o);
        }
    }

    public synchronized void unRegistorObserver(IFeedRefreshObserver o) {
        observers.remove(o);
    }

    public synchronized void notifyObserver(BluedIngSelfFeed feed, int feedState) {
        // Walks a copy, so a listener may unregister itself inside notifyUpdate; the lock is held
        // throughout but is reentrant on the calling thread.
        for (IFeedRefreshObserver o : new ArrayList<>(observers)) {
            o.notifyUpdate(feed, feedState);
        }
    }

    public interface IFeedRefreshObserver {
        void notifyUpdate(BluedIngSelfFeed feed, int feedState);
    }
}
