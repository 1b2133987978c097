/*
 * Holds, in one instance, the find lists that follow the list or grid display model;
 * notifyModelObserver hands the new model value to each of them unchanged.
 */
package com.rallerel.blued.ui.find.observer;

import java.util.ArrayList;

/** Tells the find lists that the list/grid display model changed (registry reached through getInstance()). */
public class SetModelObserver {

    public interface ISetModelObserver {
        void notifyModel(int model);
    }

    private static final SetModelObserver instance = new SetModelObserver();
    private final ArrayList<ISetModelObserver> observers = new ArrayList<ISetModelObserver>();

    public static SetModelObserver getInstance() {
        return instance;
    }

    public synchronized void notifyModelObserver(int model) {
        // The copy lets a list unregister inside notifyModel; the lock is held through the
        // callbacks but is reentrant.
        for (ISetModelObserver observer : new ArrayList<ISetModelObserver>(observers)) {
            observer.notifyModel(model);
        }
    }

    public synchronized void registorObserver(ISetModelObserver observer) {
        // Repeats and null are skipped.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unRegistorObserver(ISetModelObserver observer) {
        observers.remove(observer);
    }
}
