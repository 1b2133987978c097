package com.rallerel.blued.ui.live.manager;

import com.rallerel.blued.utils.BluedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The live rank flag: a(int) stores the flag the hot list last brought, a().a(changed) tells the
 * observers whether the ranking changed since the flag that was seen.
 */
public class LiveListRefreshObserver {
    public interface ILiveListRefreshObserver {
        void onLiveListRefresh(boolean changed);
    }

    private static final LiveListRefreshObserver INSTANCE = new LiveListRefreshObserver();
    private final List<ILiveListRefreshObserver> observers = new ArrayList<>();

    public static LiveListRefreshObserver a() {
        return INSTANCE;
    }

    /** Stores the rank flag of the newest hot list. */
    public static void a(int rankFlag) {
        BluedPreferences.setLiveRankFlag(rankFlag);
    }

    /** The newest rank flag; the live home stores it as seen when the ranking is opened. */
    public static int getVisitorCount() {
        return BluedPreferences.getLiveRankFlag();
    }

    public static LiveListRefreshObserver getInstance() {
        return INSTANCE;
    }

    public static void setRankFlag(int rankFlag) {
        a(rankFlag);
    }

    public static void setFlag(int rankFlag) {
        a(rankFlag);
    }

    public void register(ILiveListRefreshObserver observer) {
        registerObserver(observer);
    }

    public void unregister(ILiveListRefreshObserver observer) {
        unRegisterObserver(observer);
    }

    public void notifyRankFlagChanged(boolean changed) {
        a(changed);
    }

    public void notifyObserver(boolean changed) {
        a(changed);
    }

    public synchronized void registerObserver(ILiveListRefreshObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unRegisterObserver(ILiveListRefreshObserver observer) {
        observers.remove(observer);
    }

    public void a(boolean changed) {
        List<ILiveListRefreshObserver> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        for (ILiveListRefreshObserver observer : copy) {
            observer.onLiveListRefresh(changed);
        }
    }
}
