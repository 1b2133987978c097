package com.rallerel.blued.ui.find.observer;

import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;

import java.util.concurrent.CopyOnWriteArrayList;

/** Announces the sending state of a feed the user posts (feedState 2: sent) to the lists showing the user's feeds. */
public class FeedRefreshObserver {

    public interface IFeedRefreshObserver {
        void notifyUpdate(BluedIngSelfFeed feed, int feedState);
    }

    private static final FeedRefreshObserver INSTANCE = new FeedRefreshObserver();

    private final CopyOnWriteArrayList<IFeedRefreshObserver> observers = new CopyOnWriteArrayList<>();

    public static FeedRefreshObserver getInstance() {
        return INSTANCE;
    }

    public void registorObserver(IFeedRefreshObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unRegistorObserver(IFeedRefreshObserver observer) {
        observers.remove(observer);
    }

    public void notifyObserver(BluedIngSelfFeed feed, int feedState) {
        for (IFeedRefreshObserver observer : observers) {
            observer.notifyUpdate(feed, feedState);
        }
    }
}
