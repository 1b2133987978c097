package com.rallerel.blued.ui.feed.observer;

import java.util.ArrayList;
import java.util.List;

/** Tells the feed lists that the keyboard of another feed page changed, so they close their reply bars. */
public class FeedKeyboardObserver {
    public interface IFeedKeyboardObserver {
        void notifyKeyboard();
    }

    private static final FeedKeyboardObserver instance = new FeedKeyboardObserver();
    private final List<IFeedKeyboardObserver> observers = new ArrayList<IFeedKeyboardObserver>();

    public static FeedKeyboardObserver getInstance() {
        return instance;
    }

    public synchronized void registorObserver(IFeedKeyboardObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unRegistorObserver(IFeedKeyboardObserver observer) {
        observers.remove(observer);
    }

    /** The feed tab changed page: every feed list closes its keyboard and reply bar. */
    public void notifyKeyboard() {
        notifyObserver();
    }

    public synchronized void notifyObserver() {
        for (IFeedKeyboardObserver observer : new ArrayList<IFeedKeyboardObserver>(observers)) {
            observer.notifyKeyboard();
        }
    }
}
