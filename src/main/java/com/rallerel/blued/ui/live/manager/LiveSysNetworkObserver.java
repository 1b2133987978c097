package com.rallerel.blued.ui.live.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Views and screens that play video register here to hear when the device moves to the mobile network.
 */
public class LiveSysNetworkObserver {
    private static final LiveSysNetworkObserver INSTANCE = new LiveSysNetworkObserver();
    private final List<ILiveSysNetworkObserver> observers = new ArrayList<ILiveSysNetworkObserver>();

    public interface ILiveSysNetworkObserver {
        /** The connection is now mobile data; by default nothing happens. */
        default void onMobileNetwork() {
        }
    }

    public static LiveSysNetworkObserver getInstance() {
        return INSTANCE;
    }

    public synchronized void register(ILiveSysNetworkObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregister(ILiveSysNetworkObserver observer) {
        observers.remove(observer);
    }

    /** Tells every registered observer that the connection became mobile data. */
    public void notifyMobileNetwork() {
        List<ILiveSysNetworkObserver> copy;
        synchronized (this) {
            copy = new ArrayList<ILiveSysNetworkObserver>(observers);
        }
        for (ILiveSysNetworkObserver o : copy) {
            o.onMobileNetwork();
        }
    }
}
