/*
 * Fans each scroll of a RecyclerView out to listeners through one shared instance. Listeners join
 * with register and leave with unregister. onScrolled only hands dx and dy to notifyScrolled,
 * which calls the listeners on the caller's thread in the order they registered.
 */
package com.rallerel.blued.ui.live.manager;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Lets the floating red-bag view follow the live list's scrolling (it hides while the list moves). */
public class LiveFloatRedBagViewScrollObserver {
    public interface IFloatRedBagViewScrollObserver {
        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    private static final LiveFloatRedBagViewScrollObserver INSTANCE = new LiveFloatRedBagViewScrollObserver();
    private final List<IFloatRedBagViewScrollObserver> observers = new ArrayList<>();

    public static LiveFloatRedBagViewScrollObserver getInstance() {
        return INSTANCE;
    }

    public synchronized void register(IFloatRedBagViewScrollObserver observer) {
        // Null and any observer already in the list (by equals) are skipped, so each listener
        // hears a scroll at most once.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregister(IFloatRedBagViewScrollObserver observer) {
        observers.remove(observer);
    }

    /** The hot tab's name for notifyScrolled. */
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        notifyScrolled(recyclerView, dx, dy);
    }

    public void notifyScrolled(RecyclerView recyclerView, int dx, int dy) {
        List<IFloatRedBagViewScrollObserver> copy;
        synchronized (this) {
            // Listeners run on a snapshot taken under the lock, so one may register or unregister
            // during the loop without a ConcurrentModificationException.
            copy = new ArrayList<>(observers);
        }
        for (IFloatRedBagViewScrollObserver observer : copy) {
            observer.onScrolled(recyclerView, dx, dy);
        }
    }
}
