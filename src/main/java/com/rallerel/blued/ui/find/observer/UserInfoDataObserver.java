package com.rallerel.blued.ui.find.observer;

import java.util.concurrent.CopyOnWriteArrayList;

/** Announces that the logged-in user's profile data changed (tags, profile edits), so open profile pages reload it. */
public class UserInfoDataObserver {

    public interface IUserInfoDataObserver {
        void onUserInfoChanged();
    }

    private static final UserInfoDataObserver INSTANCE = new UserInfoDataObserver();

    private final CopyOnWriteArrayList<IUserInfoDataObserver> observers = new CopyOnWriteArrayList<>();

    public static UserInfoDataObserver getInstance() {
        return INSTANCE;
    }

    public void registorObserver(IUserInfoDataObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unRegistorObserver(IUserInfoDataObserver observer) {
        observers.remove(observer);
    }

    public void notifyDataChanged() {
        for (IUserInfoDataObserver observer : observers) {
            observer.onUserInfoChanged();
        }
    }
}
