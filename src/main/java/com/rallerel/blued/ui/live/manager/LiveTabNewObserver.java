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
}
