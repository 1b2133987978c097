package com.rallerel.blued.ui.user.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the screens that wait on a VIP or privilege purchase how it ended. Screens register while
 * they exist and unregister when they go.
 */
public class VIPBuyResultObserver {

    public interface IVIPBuyResultObserver {
        void onBuyResult(boolean isOK);
    }

    private static final VIPBuyResultObserver instance = new VIPBuyResultObserver();

    private final List<IVIPBuyResultObserver> observers = new ArrayList<IVIPBuyResultObserver>();

    public static VIPBuyResultObserver getInstance() {
        return instance;
    }

    public synchronized void register(IVIPBuyResultObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregister(IVIPBuyResultObserver observer) {
        observers.remove(observer);
    }

    /** Tells every registered screen; a screen may unregister while being told. */
    public void notifyBuyResult(boolean isOK) {
        List<IVIPBuyResultObserver> copy;
        synchronized (this) {
            copy = new ArrayList<IVIPBuyResultObserver>(observers);
        }
        for (IVIPBuyResultObserver observer : copy) {
            observer.onBuyResult(isOK);
        }
    }
}
