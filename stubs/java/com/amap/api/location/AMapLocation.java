/* Stand-in for the AMap location SDK: a position fix (latitude/longitude in degrees), its city and error code (0: a usable fix). */
package com.amap.api.location;

public class AMapLocation {
    /** AMap's code for "no position could be had" (no provider has a fix, or location is not permitted). */
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;

    private final double latitude;
    private final double longitude;
    private final String city;
    private final int errorCode;

    public AMapLocation(double latitude, double longitude) {
        this(latitude, longitude, null, 0);
    }

    public AMapLocation(double latitude, double longitude, String city, int errorCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.errorCode = errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
