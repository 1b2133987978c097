/*
 * Broadcasts a feed item and its position to every registered listener through one shared
 * instance. Registration, removal and broadcast are all synchronized on that instance, and null
 * listeners are never stored. Listeners are called in the order they were registered, on the
 * thread that calls notifyObserver.
 */
package com.rallerel.blued.ui.find.observer;

import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;

import java.util.ArrayList;
import java.util.Iterator;

public class FeedJumpObserver {

    public interface IFeedJumpObserver {
        public void notifyJumpUpdate(BluedIngSelfFeed feed ,int pos);
    }

    private static FeedJumpObserver mFeedJumpObserver = new FeedJumpObserver();
    public FeedJumpObserver() {

    	mIFeedJumpObservers = new ArrayList<IFeedJumpObserver>();

    }

    public static FeedJumpObserver getInstance(){
        return mFeedJumpObserver;
    }

    private ArrayList<IFeedJumpObserver> mIFeedJumpObservers;

    /**
     * Listeners must not register or unregister from inside notifyJumpUpdate on this thread. The
     * lock is reentrant, so the change would reach the list in the middle of the loop, and the
     * iterator would throw ConcurrentModificationException.
     */
    public synchronized void notifyObserver(BluedIngSelfFeed feed ,int pos){

        Iterator<IFeedJumpObserver> iter = mIFeedJumpObservers.iterator();
        while (iter.hasNext()) {
        	IFeedJumpObserver observer = iter.next();

        	if(observer != null){
                observer.notifyJumpUpdate(feed , pos);
            }
        }
    }

    public synchronized void registorObserver(IFeedJumpObserver observer){
        if(observer!=null){
            mIFeedJumpObservers.add(observer);
        }
    }

    /**
     * Uses equals, so only the first equal entry is removed.
     */
    public synchronized void unRegistorObserver(IFeedJumpObserver observer){
        if(observer!=null){
        	mIFeedJumpObservers.remove(observer);
        }
    }
}
