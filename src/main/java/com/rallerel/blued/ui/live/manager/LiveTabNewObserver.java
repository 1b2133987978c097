package com.rallerel.blued.ui.live.manager;

import java.util.ArrayList;
import java.util.List;

/** Tells the live list tab pages that their tab was shown, so the visible one reloads. */
public class LiveTabNewObserver {
    /** Pages override onTabShown or (the hot tab's name for it) onRefresh. */
    public interface ILiveTabRefreshObserver {
        default void onTabShown() {
            onRefresh();
        }

        default void onRefresh() {
            onTabRefresh();
        }

        /** The tab list's name: the visible tab reloads its first page (the hot tab's name: refreshTab). */
        default void onTabRefresh() {
            refreshTab();
        }

        default void refreshTab() {
        }

        /** The list stops a running fling when it is at its top (the header is being pulled; hot tab: onReachTop). */
        default void onPullRefreshCheck() {
            onReachTop();
        }

        default void onReachTop() {
        }

        default void scrollToTop() {
        }
    }

    private static final LiveTabNewObserver INSTANCE = new LiveTabNewObserver();
    private final List<ILiveTabRefreshObserver> observers = new ArrayList<>();

    public static LiveTabNewObserver getInstance() {
        return INSTANCE;
    }

    public synchronized void register(ILiveTabRefreshObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregister(ILiveTabRefreshObserver observer) {
        observers.remove(observer);
    }

    public void notifyTabShown() {
        List<ILiveTabRefreshObserver> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        for (ILiveTabRefreshObserver observer : copy) {
            observer.onTabShown();
        }
    }

    private synchronized List<ILiveTabRefreshObserver> copy() {
        return new ArrayList<>(observers);
    }

    /** The live tab page was pulled: the visible tab reloads, as when it is shown. */
    public void notifyRefresh() {
        notifyTabShown();
    }

    public void notifyScrollToTop() {
        for (ILiveTabRefreshObserver observer : copy()) {
            observer.scrollToTop();
        }
    }

    public void notifyReload() {
        for (ILiveTabRefreshObserver observer : copy()) {
            observer.onPullRefreshCheck();
        }
    }
}
