/* Stand-in for the AMap location SDK: only the coverage check the feed rows use, done locally. */
package com.amap.api.location;

import android.content.Context;

public class CoordinateConverter {

    public CoordinateConverter(Context context) {
    }

    /** AMap has map data for a point within China's bounding box (latitude 3.86..53.55, longitude 73.66..135.05). */
    public static boolean isAMapDataAvailable(double latitude, double longitude) {
        return latitude >= 3.86 && latitude <= 53.55 && longitude >= 73.66 && longitude <= 135.05;
    }
}
