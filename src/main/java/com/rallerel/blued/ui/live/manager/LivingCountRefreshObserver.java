/*
 * Passes one int to every registered listener through a shared instance. notifyObserver copies the
 * list under the lock, then calls updateLivingCount on each entry in registration order, outside
 * the lock, so a listener may unregister while it is being told.
 */
package com.rallerel.blued.ui.live.manager;

import java.util.ArrayList;
import java.util.List;

/** Hands the count of followed users on air to the live pages that show it. */
public class LivingCountRefreshObserver {
    public interface ILivingCountRefreshObserver {
        void updateLivingCount(int count);
    }

    private static final LivingCountRefreshObserver INSTANCE = new LivingCountRefreshObserver();
    private final List<ILivingCountRefreshObserver> observers = new ArrayList<>();

    public static LivingCountRefreshObserver getInstance() {
        return INSTANCE;
    }

    public synchronized void register(ILivingCountRefreshObserver observer) {
        // Skipping null and duplicates gives each registered listener one call per notify;
        // unregistering an observer that is not in the list does nothing.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregister(ILivingCountRefreshObserver observer) {
        observers.remove(observer);
    }

    public void notifyObserver(int count) {
        List<ILivingCountRefreshObserver> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        for (ILivingCountRefreshObserver observer : copy) {
            observer.updateLivingCount(count);
        }
    }
}
