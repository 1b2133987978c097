package com.rallerel.blued.ui.find.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the nearby page may be pulled to refresh: a list page allows it only while its list
 * shows its first row (enabled) and forbids it once scrolled (disabled); reset gives the default
 * back when the page goes away.
 */
public class SwipeRefreshObserver {

    public interface IEnableRefeshObserver {
        void onSwipeRefreshEnabled();

        void onSwipeRefreshDisabled();

        void onSwipeRefreshReset();
    }

    private static final SwipeRefreshObserver instance = new SwipeRefreshObserver();

    private final List<IEnableRefeshObserver> observers = new ArrayList<>();

    public static SwipeRefreshObserver getInstance() {
        return instance;
    }

    public synchronized void register(IEnableRefeshObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregister(IEnableRefeshObserver observer) {
        observers.remove(observer);
    }

    private synchronized List<IEnableRefeshObserver> snapshot() {
        return new ArrayList<>(observers);
    }

    public void notifyEnabled() {
        for (IEnableRefeshObserver observer : snapshot()) {
            observer.onSwipeRefreshEnabled();
        }
    }

    public void notifyDisabled() {
        for (IEnableRefeshObserver observer : snapshot()) {
            observer.onSwipeRefreshDisabled();
        }
    }

    public void notifyReset() {
        for (IEnableRefeshObserver observer : snapshot()) {
            observer.onSwipeRefreshReset();
        }
    }
}
