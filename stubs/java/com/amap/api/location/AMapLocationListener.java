/* Stand-in for the AMap location SDK: hears the fixes an AMapLocationClient gets. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
