/*
 * Lets any number of listeners receive a plain signal through one shared instance. All three
 * operations synchronize on that instance. notifyObserver walks the list in insertion order on the
 * caller's thread.
 */
package com.rallerel.blued.ui.find.observer;

import java.util.ArrayList;
import java.util.Iterator;

public class MsgKeyboardObserver {

    public interface IMsgKeyboardObserver {
        public void notifyAllObserver();
    }

    /**
     * Built at class load; every getInstance call returns this same object.
     */
    private static MsgKeyboardObserver mMsgKeyboardObserver = new MsgKeyboardObserver();

    public MsgKeyboardObserver() {
        mIMsgKeyboardObservers = new ArrayList<IMsgKeyboardObserver>();
    }

    public static MsgKeyboardObserver getInstance(){
        return mMsgKeyboardObserver;
    }

    /**
     * Filled only by registorObserver, which refuses null. Duplicates are kept.
     */
    private ArrayList<IMsgKeyboardObserver> mIMsgKeyboardObservers;

    /**
     * A listener must not register or unregister itself inside notifyAllObserver. The reentrant
     * lock would let the list change during the loop, and the iterator would throw
     * ConcurrentModificationException.
     */
    public synchronized void notifyObserver(){
        Iterator<IMsgKeyboardObserver> iter = mIMsgKeyboardObservers.iterator();
        while (iter.hasNext()) {
        	IMsgKeyboardObserver observer = iter.next();
        	if(observer != null){
                observer.notifyAllObserver();
            }
        }
    }

    public synchronized void registorObserver(IMsgKeyboardObserver observer){
        if(observer != null){
            mIMsgKeyboardObservers.add(observer);
        }
    }

    public synchronized void unRegistorObserver(IMsgKeyboardObserver observer){
        if(observer != null){
        	mIMsgKeyboardObservers.remove(observer);
        }
    }
    

}
