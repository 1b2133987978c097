/* Stand-in for the AMap location SDK: no map service here; the one check the app makes is answered locally. */
package com.amap.api.location;

import android.content.Context;

public class CoordinateConverter {

    public CoordinateConverter(Context context) {
    }

    /** Whether AMap has map data for the point: it covers China (lat 3.86..53.55, lon 73.66..135.05). */
    public boolean isAMapDataAvailable(double latitude, double longitude) {
        return latitude >= 3.86 && latitude <= 53.55 && longitude >= 73.66 && longitude <= 135.05;
    }
}
