/*
 * Keeps one shared list of listeners and passes each scale change of the shown photo to all of
 * them: true when the photo is back at its normal scale, false when it is zoomed. Listeners
 * register and unregister on the single instance from getInstance().
 */
package com.rallerel.blued.ui.feed.observer;

import java.util.ArrayList;

/** Tells the photo pager whether the shown photo is at its normal scale (paging allowed) or zoomed in. */
public class ScaleChangeObserver {
    private static final ScaleChangeObserver instance = new ScaleChangeObserver();
    private final ArrayList<IScaleChangeObserver> observers = new ArrayList<>();

    public static ScaleChangeObserver getInstance() {
        return instance;
    }

    public synchronized void registorObserver(IScaleChangeObserver o) {
        // Null and already registered listeners are ignored, so a listener hears each change once.
        if (o != null && !observers.contains(o)) {
            observers.add(o);
        }
    }

    public synchronized void unRegistorObserver(IScaleChangeObserver o) {
        observers.remove(o);
    }

    public synchronized void notifyScaleChange(boolean isNormal) {
        // The loop runs over a copy, so a listener may register or unregister from inside its
        // callback without breaking the iteration.
        for (IScaleChangeObserver o : new ArrayList<>(observers)) {
            o.onScaleChange(isNormal);
        }
    }

    public interface IScaleChangeObserver {
        void onScaleChange(boolean isNormal);
    }
}
