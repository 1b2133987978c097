package com.rallerel.blued.ui.feed.observer;

import java.util.ArrayList;

/** Lets the album viewer ask the profile page that owns the album for its next page. */
public class AlbumViewObserver {
    private static final AlbumViewObserver instance = new AlbumViewObserver();
    private final ArrayList<IAblumViewObserver> observers = new ArrayList<>();

    public static AlbumViewObserver getInstance() {
        return instance;
    }

    public synchronized void register(IAblumViewObserver o) {
        if (o != null && !observers.contains(o)) {
            observers.add(o);
        }
    }

    public synchronized void unregister(IAblumViewObserver o) {
        observers.remove(o);
    }

    /** Asks every owner for the next album page. */
    public synchronized void notifyLoadMoreAlbum() {
        for (IAblumViewObserver o : new ArrayList<>(observers)) {
            o.onLoadMoreAlbum();
        }
    }

    public interface IAblumViewObserver {
        void onLoadMoreAlbum();
    }
}
