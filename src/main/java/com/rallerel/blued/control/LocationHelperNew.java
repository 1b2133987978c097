package com.rallerel.blued.control;

import unnamed.UserSession;

/**
 * Fetches the device position for the lists that sort by distance. There is no location service
 * here, so a run keeps the last stored position (UserSession) and reports the finish at once.
 */
public class LocationHelperNew {
    private static final LocationHelperNew instance = new LocationHelperNew();
    private boolean running;
    private int lastRequestType = -1;

    public interface LocationFinishListener {
        void onLocationFinish();
    }

    public static LocationHelperNew getInstance() {
        return instance;
    }

    public synchronized void reset() {
        running = false;
    }

    public synchronized void startLocation(boolean forceRefresh, LocationFinishListener listener, int requestType) {
        running = true;
        lastRequestType = requestType;
        // No fix can be had: the stored position stays as it is.
        running = false;
        if (listener != null) {
            listener.onLocationFinish();
        }
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public int getLastRequestType() {
        return lastRequestType;
    }

    public String getLocation() {
        return UserSession.getLocation();
    }
}
