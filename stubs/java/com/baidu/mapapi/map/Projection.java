/* Stand-in for the Baidu map SDK (2.x): converts between view pixels and map points around the camera. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Projection {
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    /** Microdegrees per pixel at the current zoom (zoom 18 ≈ 9, each level out doubles it). */
    private double e6PerPixel() {
        return 9.0 * Math.pow(2, 18 - mapView.getController().getZoomLevel());
    }

    public GeoPoint fromPixels(int x, int y) {
        GeoPoint c = mapView.getController().getCenter();
        int lat = c == null ? 0 : c.getLatitudeE6();
        int lon = c == null ? 0 : c.getLongitudeE6();
        double k = e6PerPixel();
        return new GeoPoint((int) Math.round(lat - (y - mapView.getHeight() / 2.0) * k),
                (int) Math.round(lon + (x - mapView.getWidth() / 2.0) * k));
    }
}
