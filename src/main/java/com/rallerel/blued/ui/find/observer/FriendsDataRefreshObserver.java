/*
 * Sends a no-argument refresh signal to every registered listener through a shared singleton.
 * Registering, removing and notifying are synchronized on that instance, so they never overlap
 * across threads. Listeners run in registration order on the calling thread, and a listener added
 * twice is called twice.
 */
package com.rallerel.blued.ui.find.observer;

import java.util.ArrayList;
import java.util.Iterator;

public class FriendsDataRefreshObserver {

    public interface IFriendsDataRefreshObserver {
        public void notifyConfigUpdate();
    }

    /**
     * Eager static instance. The public constructor can still create separate, independent lists.
     */
    private static FriendsDataRefreshObserver mFriendsDataRefreshObserver = new FriendsDataRefreshObserver();
    public FriendsDataRefreshObserver() {

        mIFriendsDataRefreshObservers = new ArrayList<IFriendsDataRefreshObserver>();

    }

    public static FriendsDataRefreshObserver getInstance(){
        return mFriendsDataRefreshObserver;
    }

    private ArrayList<IFriendsDataRefreshObserver> mIFriendsDataRefreshObservers;

    /**
     * Holds the lock for the whole loop, so a slow listener blocks registration from other threads
     * until every listener returns. A callback that registers or unregisters on the same thread
     * changes the list mid-iteration, and the iterator then throws
     * ConcurrentModificationException.
     */
    public synchronized void notifyObserver(){

        Iterator<IFriendsDataRefreshObserver> iter = mIFriendsDataRefreshObservers.iterator();
        while (iter.hasNext()) {
            IFriendsDataRefreshObserver observer = iter.next();

            if(observer != null){
                observer.notifyConfigUpdate();
            }
        }
    }

    public synchronized void registorObserver(IFriendsDataRefreshObserver observer){
        if(observer!=null){
            mIFriendsDataRefreshObservers.add(observer);
        }
    }

    /**
     * Removing a listener that was never registered leaves the list unchanged.
     */
    public synchronized void unRegistorObserver(IFriendsDataRefreshObserver observer){
        if(observer!=null){
            mIFriendsDataRefreshObservers.remove(observer);
        }
    }

}
