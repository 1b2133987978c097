/*
 * One process-wide registry of profile pages that must reload when the user's own data changes;
 * notifyDataChanged calls each, in registration order.
 */
package com.rallerel.blued.ui.find.observer;

import java.util.ArrayList;

/** Tells the open profile pages that the logged-in user's own profile data (tags, info) changed and should reload. */
public class UserInfoDataObserver {
    private static final UserInfoDataObserver instance = new UserInfoDataObserver();
    private final ArrayList<IUserInfoDataObserver> observers = new ArrayList<>();

    public static UserInfoDataObserver getInstance() {
        return instance;
    }

    public synchronized void register(IUserInfoDataObserver o) {
        // Null and duplicates are skipped, so one change reaches each page once.
        if (o != null && !observers.contains(o)) {
            observers.add(o);
        }
    }

    public synchronized void unregister(IUserInfoDataObserver o) {
        observers.remove(o);
    }

    public synchronized void notifyDataChanged() {
        // Walking a copy lets a page unregister during its callback.
        for (IUserInfoDataObserver o : new ArrayList<>(observers)) {
            o.onUserInfoDataChanged();
        }
    }

    public interface IUserInfoDataObserver {
        void onUserInfoDataChanged();
    }
}
