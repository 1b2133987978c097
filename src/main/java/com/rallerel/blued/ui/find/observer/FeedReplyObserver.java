/*
 * Keeps one process-wide set of reply-bar listeners; notifyObserver hands the shown flag to each
 * of them in registration order.
 */
package com.rallerel.blued.ui.find.observer;

import java.util.ArrayList;
import java.util.List;

/** Tells listeners whether a feed list's reply bar is open (e.g. to hide the home tabs). */
public class FeedReplyObserver {
    public interface IFeedReplyObserver {
        void notifyReplyShown(boolean shown);
    }

    private static final FeedReplyObserver instance = new FeedReplyObserver();
    private final List<IFeedReplyObserver> observers = new ArrayList<IFeedReplyObserver>();

    public static FeedReplyObserver getInstance() {
        return instance;
    }

    public synchronized void registorObserver(IFeedReplyObserver observer) {
        // Null and a listener already present (by equals) are skipped, so notifying never calls
        // one listener twice.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unRegistorObserver(IFeedReplyObserver observer) {
        observers.remove(observer);
    }

    public synchronized void notifyObserver(boolean shown) {
        // The copy lets a listener unregister during its callback without breaking the loop, and
        // the reentrant lock allows that on the same thread.
        for (IFeedReplyObserver observer : new ArrayList<IFeedReplyObserver>(observers)) {
            observer.notifyReplyShown(shown);
        }
    }
}
