/*
 * A single instance, created when the class loads, keeps a list of listeners and passes a chosen
 * UserBasicModel to each of them in the order they were added. Adding, removing and notifying are
 * all synchronized on that instance.
 */
package com.rallerel.blued.ui.user.observer;

import com.rallerel.blued.ui.find.model.UserBasicModel;

import java.util.ArrayList;

public class VIPChooseTargetObserver {
    private static VIPChooseTargetObserver instance = new VIPChooseTargetObserver();

    private VIPChooseTargetObserver() {
        observers = new ArrayList<>();
    }

    public static VIPChooseTargetObserver getInstance() {
        return instance;
    }

    /**
     * Duplicates are kept: a listener added twice is notified twice.
     */
    private ArrayList<IVIPChooseTargetObserver> observers;

    public interface IVIPChooseTargetObserver {
        void onTargetChosen(UserBasicModel targetModel);
    }

    public synchronized void notifyObservers(UserBasicModel targetModel) {
        for (IVIPChooseTargetObserver ob : observers) {
            if (ob != null) {
                ob.onTargetChosen(targetModel);
            }
        }
    }

    public synchronized void addObserver(IVIPChooseTargetObserver listener) {
        if (listener != null) {
            observers.add(listener);
        }
    }

    /**
     * 用完一定要从数组中移除
     */
    public synchronized void removeObserver(IVIPChooseTargetObserver listener) {
        if (listener != null) {
            // Removes only the first matching entry, so a listener added twice stays registered
            // once.
            observers.remove(listener);
        }
    }
}
