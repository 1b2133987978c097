/*
 * Process-wide broadcast of a page index to the registered live home pages: observers register and
 * unregister on the one instance, and notifySetTab hands the index to each in registration order.
 */
package com.rallerel.blued.ui.discover.observer;

import java.util.ArrayList;
import java.util.List;

/** Asks the live home to show one of its pages (0 the lists, 1 the follow page). */
public class LiveListSetSelectedTab {
    public interface iLiveListSetSelectedTab {
        void setSelectedTab(int tab);
    }

    private static final LiveListSetSelectedTab INSTANCE = new LiveListSetSelectedTab();
    private final List<iLiveListSetSelectedTab> observers = new ArrayList<>();

    public static LiveListSetSelectedTab getInstance() {
        return INSTANCE;
    }

    public synchronized void register(iLiveListSetSelectedTab observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregister(iLiveListSetSelectedTab observer) {
        observers.remove(observer);
    }

    /**
     * Iterates a snapshot taken under the lock, so an observer may unregister itself inside
     * setSelectedTab without breaking the loop, and no callback runs while the lock is held.
     */
    public void notifySetTab(int tab) {
        List<iLiveListSetSelectedTab> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        for (iLiveListSetSelectedTab observer : copy) {
            observer.setSelectedTab(tab);
        }
    }
}
