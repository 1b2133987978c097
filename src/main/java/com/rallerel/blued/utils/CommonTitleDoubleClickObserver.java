/*
 * Broadcasts a title-bar double-tap to every registered page through one shared instance. Pages
 * add and remove themselves with register and unregister, or with the registorObserver and
 * unRegistorObserver methods, which forward to them. notifyDoubleClick copies the list under the
 * lock and calls scrollToTop on each page outside it, so a page may unregister during its callback
 * without disturbing the loop.
 */
package com.rallerel.blued.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered pages that the title bar was double-tapped (they scroll back to the top).
 */
public class CommonTitleDoubleClickObserver {
    private static final CommonTitleDoubleClickObserver instance = new CommonTitleDoubleClickObserver();

    private final List<ITitleClickObserver> observers = new ArrayList<ITitleClickObserver>();

    /** Pages answer either scrollToTop or, in the older pages, notifyConfigUpdate. */
    public interface ITitleClickObserver {
        /**
         * By default this falls back to notifyConfigUpdate, so a page that overrides only that
         * method still reacts.
         */
        default void scrollToTop() {
            notifyConfigUpdate();
        }

        default void notifyConfigUpdate() {
        }
    }

    public static CommonTitleDoubleClickObserver getInstance() {
        return instance;
    }

    public synchronized void register(ITitleClickObserver observer) {
        // Null and repeat registrations are ignored, so a page registered twice is notified once.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void registorObserver(ITitleClickObserver observer) {
        register(observer);
    }

    public void unRegistorObserver(ITitleClickObserver observer) {
        unregister(observer);
    }

    public synchronized void unregister(ITitleClickObserver observer) {
        observers.remove(observer);
    }

    public void notifyDoubleClick() {
        List<ITitleClickObserver> copy;
        synchronized (this) {
            copy = new ArrayList<ITitleClickObserver>(observers);
        }
        for (ITitleClickObserver observer : copy) {
            observer.scrollToTop();
        }
    }
}
