package com.rallerel.blued.control;

import com.amap.api.location.AMapLocation;

import unnamed.UserSession;

/**
 * Fetches the device position for the lists that sort by distance. There is no location service
 * here, so a run keeps the last stored position (UserSession) and reports the finish at once.
 */
public class LocationHelperNew {
    private static final LocationHelperNew instance = new LocationHelperNew();
    private boolean running;
    private int lastRequestType = -1;

    /** A run ends in onLocationOk (then onLocationFinish) or onLocationError (then onLocationFail); implement the ones needed. */
    public interface LocationFinishListener {
        default void onLocationFinish() {
        }

        default void onLocationFinish(AMapLocation location) {
            onLocationFinish();
        }

        default void onLocationOk(AMapLocation location) {
            onLocationFinish(location);
        }

        default void onLocationFail() {
            onLocationFinish();
        }

        default void onLocationError() {
            onLocationFail();
        }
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
            AMapLocation stored = storedLocation();
            if (stored != null) {
                listener.onLocationOk(stored);
            } else {
                listener.onLocationError();
            }
        }
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public int getLastRequestType() {
        return lastRequestType;
    }

    /** The stored position as a fix, or null when none was ever stored. */
    private static AMapLocation storedLocation() {
        try {
            return new AMapLocation(Double.parseDouble(UserSession.getLatitude()), Double.parseDouble(UserSession.getLongitude()));
        } catch (Exception e) {
            return null;
        }
    }

    public String getLocation() {
        return UserSession.getLocation();
    }
}
