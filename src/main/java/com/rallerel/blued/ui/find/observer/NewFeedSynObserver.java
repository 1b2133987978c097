package com.rallerel.blued.ui.find.observer;

import java.util.ArrayList;
import java.util.List;

/** Tells the feed lists that the new-feed notices were read. */
public class NewFeedSynObserver {
    public interface INewFeedObserver {
        void notifyNewFeedUpdate();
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

    public synchronized void notifyObserver() {
        for (INewFeedObserver observer : new ArrayList<INewFeedObserver>(observers)) {
            observer.notifyNewFeedUpdate();
        }
    }
}
