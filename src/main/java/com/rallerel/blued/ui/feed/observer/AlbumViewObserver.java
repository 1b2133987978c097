package com.rallerel.blued.ui.feed.observer;

import java.util.concurrent.CopyOnWriteArrayList;

/** Announces that a user's album was viewed or changed, so profile pages know their header is out of date. */
public class AlbumViewObserver {

    public interface IAblumViewObserver {
        void onAlbumViewChanged();
    }

    private static final AlbumViewObserver INSTANCE = new AlbumViewObserver();

    private final CopyOnWriteArrayList<IAblumViewObserver> observers = new CopyOnWriteArrayList<>();

    public static AlbumViewObserver getInstance() {
        return INSTANCE;
    }

    public void registorObserver(IAblumViewObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unRegistorObserver(IAblumViewObserver observer) {
        observers.remove(observer);
    }

    public void notifyObserver() {
        for (IAblumViewObserver observer : observers) {
            observer.onAlbumViewChanged();
        }
    }
}
