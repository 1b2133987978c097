package com.rallerel.blued.ui.find.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Between the nearby page and its list pages. The page tells the lists that a refresh starts, that
 * the people data is to be reloaded and that the location request has ended (in success or
 * failure); a list tells the page when its data has come back (IFriendsDataRefreshObserver), which
 * ends the pull refresh.
 */
public class PeopleDataObserver {

    /** The nearby page's side. */
    public interface IFriendsDataRefreshObserver {
        void onFriendsDataRefreshed();

        void stopRefresh(String reason);

        void onRefreshError(String reason);
    }

    /** A list page's side. */
    public interface IPeopleDataObserver {
        void onRefreshStart();

        void onDataReload();

        void onLocationFinished();
    }

    private static final PeopleDataObserver instance = new PeopleDataObserver();

    private final List<IFriendsDataRefreshObserver> pages = new ArrayList<>();
    private final List<IPeopleDataObserver> lists = new ArrayList<>();

    public static PeopleDataObserver getInstance() {
        return instance;
    }

    public synchronized void register(IFriendsDataRefreshObserver observer) {
        if (observer != null && !pages.contains(observer)) {
            pages.add(observer);
        }
    }

    public synchronized void unregister(IFriendsDataRefreshObserver observer) {
        pages.remove(observer);
    }

    public synchronized void register(IPeopleDataObserver observer) {
        if (observer != null && !lists.contains(observer)) {
            lists.add(observer);
        }
    }

    public synchronized void unregister(IPeopleDataObserver observer) {
        lists.remove(observer);
    }

    private synchronized List<IPeopleDataObserver> listSnapshot() {
        return new ArrayList<>(lists);
    }

    public void notifyRefreshStart() {
        for (IPeopleDataObserver observer : listSnapshot()) {
            observer.onRefreshStart();
        }
    }

    public void notifyDataReload() {
        for (IPeopleDataObserver observer : listSnapshot()) {
            observer.onDataReload();
        }
    }

    public void notifyLocationFinished() {
        for (IPeopleDataObserver observer : listSnapshot()) {
            observer.onLocationFinished();
        }
    }

    /** A list's data came back (or failed): the pull refresh ends. */
    public void notifyFriendsDataRefreshed() {
        List<IFriendsDataRefreshObserver> copy;
        synchronized (this) {
            copy = new ArrayList<>(pages);
        }
        for (IFriendsDataRefreshObserver observer : copy) {
            observer.onFriendsDataRefreshed();
        }
    }
}
