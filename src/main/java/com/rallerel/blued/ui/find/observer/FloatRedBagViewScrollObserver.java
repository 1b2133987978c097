/*
 * One process-wide registry that relays each scroll of a nearby list to its listeners, with the
 * list and the dx, dy deltas in pixels as RecyclerView reports them.
 */
package com.rallerel.blued.ui.find.observer;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolls of the nearby lists, passed to the page that floats the red bag over them (the bag hides
 * while the list moves).
 */
public class FloatRedBagViewScrollObserver {

    public interface IFloatRedBagViewScrollObserver {
        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    private static final FloatRedBagViewScrollObserver instance = new FloatRedBagViewScrollObserver();

    private final List<IFloatRedBagViewScrollObserver> observers = new ArrayList<>();

    public static FloatRedBagViewScrollObserver getInstance() {
        return instance;
    }

    public synchronized void register(IFloatRedBagViewScrollObserver observer) {
        // Duplicates and null are dropped, so one listener gets each scroll once.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregister(IFloatRedBagViewScrollObserver observer) {
        observers.remove(observer);
    }

    public void notifyScrolled(RecyclerView recyclerView, int dx, int dy) {
        List<IFloatRedBagViewScrollObserver> copy;
        synchronized (this) {
            // Only the copy is made under the lock; the callbacks run unlocked, as scrolls arrive
            // often and a listener may unregister itself while handling one.
            copy = new ArrayList<>(observers);
        }
        for (IFloatRedBagViewScrollObserver observer : copy) {
            observer.onScrolled(recyclerView, dx, dy);
        }
    }
}
