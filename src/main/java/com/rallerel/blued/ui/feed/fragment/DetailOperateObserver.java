package com.rallerel.blued.ui.feed.fragment;

import java.util.ArrayList;

/**
 * Tells the photo/video viewer's host what its page did: view states (0/1 album unzoomed/zoomed, 2/3
 * drag returned/dragging, 4/5 other pages unzoomed/zoomed) and trigger events (0 tap, 1 dragged closed,
 * 2 drag progress with its percent, 3 own album's first long-press item).
 */
public class DetailOperateObserver {
    private static final DetailOperateObserver instance = new DetailOperateObserver();
    private final ArrayList<IDetailOperateObserver> observers = new ArrayList<>();

    public static DetailOperateObserver getInstance() {
        return instance;
    }

    public synchronized void registorObserver(IDetailOperateObserver o) {
        if (o != null && !observers.contains(o)) {
            observers.add(o);
        }
    }

    public synchronized void unRegistorObserver(IDetailOperateObserver o) {
        observers.remove(o);
    }

    public synchronized void notifyViewStateChanged(int state) {
        for (IDetailOperateObserver o : new ArrayList<>(observers)) {
            o.onViewStateChanged(state);
        }
    }

    public synchronized void notifyOnTriggerEvent(int event, int value) {
        for (IDetailOperateObserver o : new ArrayList<>(observers)) {
            o.onTriggerEvent(event, value);
        }
    }

    public interface IDetailOperateObserver {
        void onViewStateChanged(int state);

        void onTriggerEvent(int event, int value);
    }
}
