/* Stand-in for the Baidu location SDK: no positioning engine here. A fix is the position set by the
 * system properties blued.location.latitude / blued.location.longitude, else the device's last known
 * location (LocationManager); with neither, listeners get a TypeServerError fix. */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /** Starts and delivers the current fix on the main thread. */
    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** Delivers one fix to the listeners (posted to the main thread); 0 when asked. */
    public int requestLocation() {
        final BDLocation fix = currentFix();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                    l.onReceiveLocation(fix);
                }
            }
        });
        return 0;
    }

    public BDLocation getLastKnownLocation() {
        return currentFix();
    }

    private BDLocation currentFix() {
        BDLocation fix = new BDLocation();
        String lat = System.getProperty("blued.location.latitude");
        String lon = System.getProperty("blued.location.longitude");
        if (lat != null && lon != null) {
            try {
                fix.setLatitude(Double.parseDouble(lat));
                fix.setLongitude(Double.parseDouble(lon));
                fix.setLocType(BDLocation.TypeGpsLocation);
                return fix;
            } catch (NumberFormatException e) {
                // fall through to the last known location
            }
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            if (lm != null) {
                for (String provider : lm.getAllProviders()) {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                }
            }
            if (best != null) {
                fix.setLatitude(best.getLatitude());
                fix.setLongitude(best.getLongitude());
                fix.setRadius(best.getAccuracy());
                fix.setLocType(BDLocation.TypeCacheLocation);
            }
        } catch (SecurityException e) {
            // no permission: no fix
        }
        return fix;
    }
}
