/*
 * Keeps one process-wide list of block-list listeners, reached through getInstance(); a listener
 * registers once and unregisters when its list goes away.
 */
package com.rallerel.blued.ui.find.observer;

import java.util.concurrent.CopyOnWriteArrayList;

/** Tells the open lists that a user was blocked or unblocked. */
public class BlackListDataObserver {

    public interface IBlackListDataObserver {
        default void onBlackListChanged(String uid, boolean blocked) {}
    }

    private static final BlackListDataObserver INSTANCE = new BlackListDataObserver();

    /**
     * A copy-on-write list gives any walk over it a fixed snapshot, so register and unregister
     * need no lock.
     */
    private final CopyOnWriteArrayList<IBlackListDataObserver> observers = new CopyOnWriteArrayList<>();

    public static BlackListDataObserver getInstance() {
        return INSTANCE;
    }

    public void register(IBlackListDataObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregister(IBlackListDataObserver observer) {
        observers.remove(observer);
    }
}
