package com.rallerel.blued.ui.live.manager;

import com.rallerel.blued.utils.BluedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The live rank flag: setRankFlag(int) stores the flag the hot list last brought, getInstance().notifyObserver(changed) tells the
 * observers whether the ranking changed since the flag that was seen.
 */
public class LiveListRefreshObserver {
    public interface ILiveListRefreshObserver {
        void onLiveListRefresh(boolean changed);
    }

    private static final LiveListRefreshObserver INSTANCE = new LiveListRefreshObserver();
    private final List<ILiveListRefreshObserver> observers = new ArrayList<>();

    /** Stores the rank flag of the newest hot list. */
    public static void setRankFlag(int rankFlag) {
        BluedPreferences.setLiveRankFlag(rankFlag);
    }

    /** The newest rank flag; the live home stores it as seen when the ranking is opened. */
    public static int getRankFlag() {
        return BluedPreferences.getLiveRankFlag();
    }

    public static LiveListRefreshObserver getInstance() {
        return INSTANCE;
    }

    public static void setFlag(int rankFlag) {
        setRankFlag(rankFlag);
    }

    public void register(ILiveListRefreshObserver observer) {
        registerObserver(observer);
    }

    public void unregister(ILiveListRefreshObserver observer) {
        unRegisterObserver(observer);
    }

    public void notifyRankFlagChanged(boolean changed) {
        notifyObserver(changed);
    }

    public synchronized void registerObserver(ILiveListRefreshObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unRegisterObserver(ILiveListRefreshObserver observer) {
        observers.remove(observer);
    }

    public void notifyObserver(boolean changed) {
        List<ILiveListRefreshObserver> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        for (ILiveListRefreshObserver observer : copy) {
            observer.onLiveListRefresh(changed);
        }
    }
}
