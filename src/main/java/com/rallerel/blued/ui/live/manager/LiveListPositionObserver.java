package com.rallerel.blued.ui.live.manager;

import java.util.ArrayList;
import java.util.List;

/** Moves the live list pages: back to the top, to the first row, or to a room's row. */
public class LiveListPositionObserver {
    /** Pages override either name of each move (the hot tab uses the second ones). */
    public interface ILiveListPositionObserver {
        default void onListScrollTop() {
            scrollToTopIfNeeded();
        }

        default void onListScrollToFirst() {
            scrollToFirstItem();
        }

        default void scrollToPosition(int position, long uid) {
            scrollToLive(position, uid);
        }

        default void scrollToTopIfNeeded() {
        }

        default void scrollToFirstItem() {
        }

        default void scrollToLive(int position, long uid) {
            notifyLiveListPosition(position, uid);
        }

        /** The hot tab's name: scroll to the room sessionId (found in the list) or else to position. */
        default void notifyLiveListPosition(int position, long sessionId) {
        }
    }

    private static final LiveListPositionObserver INSTANCE = new LiveListPositionObserver();
    private final List<ILiveListPositionObserver> observers = new ArrayList<>();

    public static LiveListPositionObserver getInstance() {
        return INSTANCE;
    }

    public synchronized void register(ILiveListPositionObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregister(ILiveListPositionObserver observer) {
        observers.remove(observer);
    }

    private synchronized List<ILiveListPositionObserver> copy() {
        return new ArrayList<>(observers);
    }

    public void notifyScrollTop() {
        for (ILiveListPositionObserver observer : copy()) {
            observer.onListScrollTop();
        }
    }

    public void notifyScrollToFirst() {
        for (ILiveListPositionObserver observer : copy()) {
            observer.onListScrollToFirst();
        }
    }

    public void notifyScrollToPosition(int position, long uid) {
        for (ILiveListPositionObserver observer : copy()) {
            observer.scrollToPosition(position, uid);
        }
    }
}
