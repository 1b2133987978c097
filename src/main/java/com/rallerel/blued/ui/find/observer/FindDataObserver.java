/*
 * One process-wide registry through which a closed ad or recommended-users row is announced to
 * every find-list adapter; each notify call takes a locked snapshot and then calls the listeners
 * outside the lock.
 */
package com.rallerel.blued.ui.find.observer;

import java.util.ArrayList;
import java.util.List;

/** Tells the find lists' adapters that an ad or the recommended-users row was closed somewhere. */
public class FindDataObserver {
    private static final FindDataObserver INSTANCE = new FindDataObserver();
    private final List<IFindDataObserver> observers = new ArrayList<IFindDataObserver>();

    public interface IFindDataObserver {
        void notifyADClose(String adIds);

        void notifyCloseRecommendUser();
    }

    public static FindDataObserver getInstance() {
        return INSTANCE;
    }

    public synchronized void registorObserver(IFindDataObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unRegistorObserver(IFindDataObserver observer) {
        observers.remove(observer);
    }

    public void notifyADCloseObserver(String adIds) {
        // adIds is handed on as given, null or empty included.
        for (IFindDataObserver o : snapshot()) {
            o.notifyADClose(adIds);
        }
    }

    /** The last recommended user was closed: the row goes away. */
    public void notifyCloseRecommendUser() {
        for (IFindDataObserver o : snapshot()) {
            o.notifyCloseRecommendUser();
        }
    }

    /**
     * Copying under the lock and calling outside it means a listener may register or unregister
     * others while being told, and a slow listener does not block registration from another
     * thread.
     */
    private synchronized List<IFindDataObserver> snapshot() {
        return new ArrayList<IFindDataObserver>(observers);
    }
}
