package com.rallerel.blued.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered pages that the title bar was double-tapped (they scroll back to the top).
 */
public class CommonTitleDoubleClickObserver {
    private static final CommonTitleDoubleClickObserver instance = new CommonTitleDoubleClickObserver();

    private final List<ITitleClickObserver> observers = new ArrayList<ITitleClickObserver>();

    public interface ITitleClickObserver {
        void scrollToTop();
    }

    public static CommonTitleDoubleClickObserver getInstance() {
        return instance;
    }

    public synchronized void register(ITitleClickObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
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
