package com.rallerel.blued.ui.feed.observer;

import java.util.ArrayList;

/** Tells the open feed lists that a feed's show url was reported, so each copy reports it only once. */
public class FeedShowVisitedObserver {
    private static final FeedShowVisitedObserver instance = new FeedShowVisitedObserver();
    private final ArrayList<IFeedShowVisitedObserver> observers = new ArrayList<>();

    public static FeedShowVisitedObserver getInstance() {
        return instance;
    }

    public synchronized void register(IFeedShowVisitedObserver o) {
        if (o != null && !observers.contains(o)) {
            observers.add(o);
        }
    }

    public synchronized void unregister(IFeedShowVisitedObserver o) {
        observers.remove(o);
    }

    public synchronized void notifyShowVisited(String feedId) {
        for (IFeedShowVisitedObserver o : new ArrayList<>(observers)) {
            o.onShowVisited(feedId);
        }
    }

    public interface IFeedShowVisitedObserver {
        void onShowVisited(String feedId);
    }
}
