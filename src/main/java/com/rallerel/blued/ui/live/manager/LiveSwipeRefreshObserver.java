package com.rallerel.blued.ui.live.manager;

import java.util.ArrayList;
import java.util.List;

/** Tells the live list pages' pull-to-refresh headers that a refresh has finished. */
public class LiveSwipeRefreshObserver {
    public interface ILiveSwipeRefreshObserver {
        void onRefreshFinished();
    }

    private static final LiveSwipeRefreshObserver INSTANCE = new LiveSwipeRefreshObserver();
    private final List<ILiveSwipeRefreshObserver> observers = new ArrayList<>();

    public static LiveSwipeRefreshObserver getInstance() {
        return INSTANCE;
    }

    public synchronized void registerObserver(ILiveSwipeRefreshObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unRegisterObserver(ILiveSwipeRefreshObserver observer) {
        observers.remove(observer);
    }

    /** The live tab page (LiveListTabNewFragment) enables its own pull-to-refresh again when a refresh is finished. */
    public interface IEnableRefeshObserver extends ILiveSwipeRefreshObserver {
    }

    public void register(IEnableRefeshObserver observer) {
        registerObserver(observer);
    }

    public void unregister(IEnableRefeshObserver observer) {
        unRegisterObserver(observer);
    }

    /** The tab presenter's name for notifyRefreshFinished. */
    public void notifyObserver() {
        notifyRefreshFinished();
    }

    /** The list page's name for notifyRefreshFinished. */
    public void notifyRefreshComplete() {
        notifyRefreshFinished();
    }

    public void notifyRefreshFinished() {
        List<ILiveSwipeRefreshObserver> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        for (ILiveSwipeRefreshObserver observer : copy) {
            observer.onRefreshFinished();
        }
    }
}
