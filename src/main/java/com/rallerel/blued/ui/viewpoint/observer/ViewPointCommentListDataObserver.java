/*
 * Process-wide registry that fans out comment events. A caller that changes or creates a viewpoint
 * comment calls a notify method, and each registered listener is called on that same thread while
 * the singleton's lock is held.
 */
package com.rallerel.blued.ui.viewpoint.observer;

import com.rallerel.blued.ui.viewpoint.model.ViewPointComment;

import java.util.ArrayList;

public class ViewPointCommentListDataObserver {
    private static ViewPointCommentListDataObserver instance = new ViewPointCommentListDataObserver();
    /**
     * Listeners are held until removeObserver is called. Adding the same listener twice makes it
     * notified twice, and one remove drops only one copy.
     */
    private ArrayList<ICommentDataObserver> observers;

    private ViewPointCommentListDataObserver() {
        observers = new ArrayList<>();
    }

    public static ViewPointCommentListDataObserver getInstance() {
        return instance;
    }

    public synchronized void notifyCommentChanged(String id, int isReplied) {
        // Callbacks must not add or remove observers, since changing the list during this for-each
        // loop throws ConcurrentModificationException.
        for (ICommentDataObserver o : observers) {
            if (o != null) {
                o.onCommentChanged(id, isReplied);
            }
        }
    }

    public synchronized void notifyCommentAdded(ViewPointComment comment) {
        for (ICommentDataObserver o : observers) {
            if (o != null) {
                o.onCommentAdded(comment);
            }
        }
    }

    public synchronized void addObserver(ICommentDataObserver o) {
        if (o != null) {
            observers.add(o);
        }
    }

    public synchronized void removeObserver(ICommentDataObserver o) {
        if (o != null) {
            observers.remove(o);
        }
    }

    public interface ICommentDataObserver {
        void onCommentChanged(String id, int isReplied);

        void onCommentAdded(ViewPointComment comment);
    }

}
