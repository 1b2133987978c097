/*
 * Process-wide registry of the screens that show the verification state; notifyObservers tells
 * each of them, in registration order, that it changed.
 */
package com.rallerel.blued.ui.find.observer;

import java.util.ArrayList;

/** Tells the screens that show the user's verification state that it changed (e.g. after applying). */
public class PersonalVerifyObserver {
    private static final PersonalVerifyObserver instance = new PersonalVerifyObserver();
    private final ArrayList<IPersonalVerifyObserver> observers = new ArrayList<>();

    public static PersonalVerifyObserver getInstance() {
        return instance;
    }

    public synchronized void register(IPersonalVerifyObserver o) {
        // Null and repeats are ignored, so each screen is told once per change.
        if (o != null && !observers.contains(o)) {
            observers.add(o);
        }
    }

    public synchronized void unregister(IPersonalVerifyObserver o) {
        observers.remove(o);
    }

    public synchronized void notifyObservers() {
        // Iterating a copy lets a screen unregister while being told.
        for (IPersonalVerifyObserver o : new ArrayList<>(observers)) {
            o.onPersonalVerifyChanged();
        }
    }

    public interface IPersonalVerifyObserver {
        void onPersonalVerifyChanged();
    }
}
