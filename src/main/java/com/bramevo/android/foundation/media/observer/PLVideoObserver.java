package com.bramevo.android.foundation.media.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Hears which video starts and pauses anywhere in the app and passes it on to registered listeners (e.g. music that
 * must stop while a video plays).
 */
public class PLVideoObserver {
    private static final PLVideoObserver INSTANCE = new PLVideoObserver();
    private final List<IPLVideoObserver> observers = new ArrayList<IPLVideoObserver>();

    public interface IPLVideoObserver {
        void onVideoPlay(String url);

        void onVideoPause(String url);
    }

    public static PLVideoObserver getInstance() {
        return INSTANCE;
    }

    public synchronized void registerObserver(IPLVideoObserver observer) {
        if (observer != null && !observers.contains(observer)) observers.add(observer);
    }

    public synchronized void unregisterObserver(IPLVideoObserver observer) {
        observers.remove(observer);
    }

    public void onVideoPlay(String url) {
        for (IPLVideoObserver o : snapshot()) o.onVideoPlay(url);
    }

    public void onVideoPause(String url) {
        for (IPLVideoObserver o : snapshot()) o.onVideoPause(url);
    }

    private synchronized List<IPLVideoObserver> snapshot() {
        return new ArrayList<IPLVideoObserver>(observers);
    }
}
