/*
 * Keeps one process-wide list of editing-event observers; registering ignores null and duplicates,
 * and notifying calls each observer in registration order.
 */
package com.bramevo.android.module.shortvideo.manager;

import com.bramevo.android.module.shortvideo.model.EventType;
import com.bramevo.android.module.shortvideo.observer.EventObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers editing events to every registered observer, in the order they registered; an observer registers once.
 */
public class ObserverMgr {
    private static final ObserverMgr instance = new ObserverMgr();
    private final List<EventObserver> observers = new ArrayList<EventObserver>();

    public static ObserverMgr getInstance() {
        return instance;
    }

    public synchronized void registerObserver(EventObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregisterObserver(EventObserver observer) {
        observers.remove(observer);
    }

    public void notifyObservers(EventType.VALUE event) {
        List<EventObserver> copy;
        synchronized (this) {
            // The list is copied under the lock and called outside it, so an observer may register
            // or unregister during delivery without changing this round, and the lock is not held
            // while observers run.
            copy = new ArrayList<EventObserver>(observers);
        }
        for (EventObserver o : copy) {
            o.onEditEvent(event);
        }
    }
}
