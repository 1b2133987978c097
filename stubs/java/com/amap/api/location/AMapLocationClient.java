/*
 * Stand-in for the AMap location SDK: AMap's positioning service can't be had, so a fix is the
 * device's own last known position (Android's LocationManager: GPS, then network, then passive),
 * and its city, when the option asks for the address, comes from the stand-in geocoder
 * (GeocodeSearch). No position gives error code 12. Fixes reach the listener on the main thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;

public class AMapLocationClient {
    private final Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private volatile boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public boolean isStarted() {
        return started;
    }

    /** Looks up one fix off the main thread and hands it to the listener. */
    public void startLocation() {
        started = true;
        final boolean needAddress = option.isNeedAddress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AMapLocation fix = locate(needAddress);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!started) {
                            return;
                        }
                        started = false;
                        AMapLocationListener l = listener;
                        if (l != null) {
                            l.onLocationChanged(fix);
                        }
                    }
                });
            }
        }, "AMapLocationClient").start();
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    private AMapLocation locate(boolean needAddress) {
        Location last = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                        LocationManager.PASSIVE_PROVIDER }) {
                    last = lm.getLastKnownLocation(provider);
                    if (last != null) {
                        break;
                    }
                }
            }
        } catch (SecurityException e) {
            last = null;
        }
        if (last == null) {
            return new AMapLocation(0, 0, null, AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        }
        String city = null;
        if (needAddress) {
            RegeocodeAddress address = GeocodeSearch.lookUp(last.getLatitude(), last.getLongitude(), 1000);
            city = address != null ? address.getCity() : null;
        }
        return new AMapLocation(last.getLatitude(), last.getLongitude(), city, 0);
    }
}
