/*
 * Keeps a list of listeners behind one shared instance returned by getInstance. Adding and
 * removing are synchronized on that instance and skip null. The listener interface declares no
 * callbacks.
 */
package com.rallerel.blued.ui.find.observer;

import java.util.ArrayList;

public class FeedDelDataObserver {
    
    public interface IFeedDelDataObserver {
    
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static FeedDelDataObserver mFeedDelDataObserver = new FeedDelDataObserver();
    /**
     * The constructor is public, so an instance made with new has its own list, separate from the
     * shared one.
     */
    public FeedDelDataObserver() {

    	mIFeedDelDataObservers = new ArrayList<IFeedDelDataObserver>();

    }

    public static FeedDelDataObserver getInstance(){
        return mFeedDelDataObserver;
    }

    /**
     * Assigned only in the constructor. ArrayList keeps insertion order and accepts the same
     * listener more than once.
     */
    private ArrayList<IFeedDelDataObserver> mIFeedDelDataObservers;

    public synchronized void registorObserver(IFeedDelDataObserver observer){
    	
        if(observer != null){
            mIFeedDelDataObservers.add(observer);
        }
        
    }

    /**
     * ArrayList.remove drops only the first matching entry, so a listener added twice needs two
     * calls.
     */
    public synchronized void unRegistorObserver(IFeedDelDataObserver observer){
    	
        if(observer != null){
            mIFeedDelDataObservers.remove(observer);
        }
        
    }
    
}
