package com.rallerel.blued.ui.find.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide registry: when an entry of the joy centre has been acted on elsewhere, the open joy
 * menus close.
 */
public class JoyCenterClickSuccessObserver {

    public interface IJoyCenterClickSuccessObserver {
        void onJoyCenterClickSuccess();
    }

    private static final JoyCenterClickSuccessObserver instance = new JoyCenterClickSuccessObserver();
    private final List<IJoyCenterClickSuccessObserver> observers = new ArrayList<IJoyCenterClickSuccessObserver>();

    public static JoyCenterClickSuccessObserver getInstance() {
        return instance;
    }

    public synchronized void registerObserver(IJoyCenterClickSuccessObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregisterObserver(IJoyCenterClickSuccessObserver observer) {
        observers.remove(observer);
    }

    /** Tells every registered menu; a menu may unregister itself while being told. */
    public void notifyObserver() {
        List<IJoyCenterClickSuccessObserver> copy;
        synchronized (this) {
            copy = new ArrayList<IJoyCenterClickSuccessObserver>(observers);
        }
        for (IJoyCenterClickSuccessObserver observer : copy) {
            observer.onJoyCenterClickSuccess();
        }
    }
}
