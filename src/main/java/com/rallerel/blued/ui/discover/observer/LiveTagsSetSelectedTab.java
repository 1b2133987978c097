/*
 * Singleton broadcast of a tab id to the registered live tag pages, with the same register,
 * unregister and snapshot-then-notify pattern; each observer is reached through its notifySetTab.
 */
package com.rallerel.blued.ui.discover.observer;

import java.util.ArrayList;
import java.util.List;

/** Asks the live tag pages to show the tab of a given id (e.g. opened from a link). */
public class LiveTagsSetSelectedTab {
    /**
     * Both methods are defaults: an observer overriding neither ignores the call, and one
     * overriding only selectTabById still gets the id through the default notifySetTab.
     */
    public interface iLiveTagsSetSelectedTab {
        default void notifySetTab(String tabId) {
            selectTabById(tabId);
        }

        default void selectTabById(String tabId) {
        }
    }

    private static final LiveTagsSetSelectedTab INSTANCE = new LiveTagsSetSelectedTab();
    private final List<iLiveTagsSetSelectedTab> observers = new ArrayList<>();

    public static LiveTagsSetSelectedTab getInstance() {
        return INSTANCE;
    }

    public synchronized void register(iLiveTagsSetSelectedTab observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregister(iLiveTagsSetSelectedTab observer) {
        observers.remove(observer);
    }

    public void notifySetTab(String tabId) {
        List<iLiveTagsSetSelectedTab> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        for (iLiveTagsSetSelectedTab observer : copy) {
            observer.notifySetTab(tabId);
        }
    }
}
