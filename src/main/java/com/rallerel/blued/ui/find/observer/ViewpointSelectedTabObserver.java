/*
 * Relays a repeated choice of a viewpoint tab, named by type, to every registered page through one
 * process-wide instance; every page gets each call and type is passed on unchanged.
 */
package com.rallerel.blued.ui.find.observer;

import java.util.ArrayList;
import java.util.List;

/** Tells the viewpoint pages that their tab was chosen again (type names the tab, as "feed"). */
public class ViewpointSelectedTabObserver {

    public interface IViewpointSelectedTabObserver {
        void onTabSelected(String type);
    }

    private static final ViewpointSelectedTabObserver instance = new ViewpointSelectedTabObserver();
    private final List<IViewpointSelectedTabObserver> observers = new ArrayList<IViewpointSelectedTabObserver>();

    public static ViewpointSelectedTabObserver getInstance() {
        return instance;
    }

    public synchronized void register(IViewpointSelectedTabObserver observer) {
        // Null and listeners already present are skipped.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregister(IViewpointSelectedTabObserver observer) {
        observers.remove(observer);
    }

    public void notifyTabSelected(String type) {
        List<IViewpointSelectedTabObserver> copy;
        synchronized (this) {
            // The copy is taken under the lock and the pages are called outside it, so a page may
            // unregister, or register another, while handling the tab.
            copy = new ArrayList<IViewpointSelectedTabObserver>(observers);
        }
        for (IViewpointSelectedTabObserver o : copy) {
            o.onTabSelected(type);
        }
    }
}
