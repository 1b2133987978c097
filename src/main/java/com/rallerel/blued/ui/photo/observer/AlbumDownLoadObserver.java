/*
 * Keeps one process-wide list of listeners and tells each of them that loading the next album page
 * failed. AlbumViewDataManager.onLoadFailed is the caller shown here.
 */
package com.rallerel.blued.ui.photo.observer;

import java.util.ArrayList;

/** Tells the album viewer's pages that loading the next album page failed. */
public class AlbumDownLoadObserver {
    private static final AlbumDownLoadObserver instance = new AlbumDownLoadObserver();
    private final ArrayList<IAlbumDownLoadObserver> observers = new ArrayList<>();

    public static AlbumDownLoadObserver getInstance() {
        return instance;
    }

    public synchronized void registorObserver(IAlbumDownLoadObserver o) {
        // Null and an observer already in the list are ignored, so registering twice still gives
        // one callback per failure.
        if (o != null && !observers.contains(o)) {
            observers.add(o);
        }
    }

    public synchronized void unRegistorObserver(IAlbumDownLoadObserver o) {
        observers.remove(o);
    }

    public synchronized void notifyDownloadFailed() {
        // The loop runs over a copy, so a listener may unregister itself inside its callback
        // without a ConcurrentModificationException.
        for (IAlbumDownLoadObserver o : new ArrayList<>(observers)) {
            o.onDownloadFailed();
        }
    }

    public interface IAlbumDownLoadObserver {
        void onDownloadFailed();
    }
}
