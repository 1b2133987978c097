/* Stand-in for the Baidu map SDK (2.x): the camera of a MapView (center and zoom 3..19). */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    private final MapView mapView;
    private GeoPoint center;
    private float zoom = 12f;
    private boolean clickEnabled;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void enableClick(boolean enable) {
        clickEnabled = enable;
    }

    public boolean isClickEnabled() {
        return clickEnabled;
    }

    public void setCenter(GeoPoint point) {
        center = point;
        mapView.invalidate();
    }

    /** Moves the camera to the point (no animation here). */
    public void animateTo(GeoPoint point) {
        setCenter(point);
        mapView.onCameraMoved();
    }

    /** Baidu maps zoom from 3 to 19; other values are clamped. */
    public float setZoom(float level) {
        zoom = Math.max(3f, Math.min(19f, level));
        mapView.invalidate();
        return zoom;
    }

    public GeoPoint getCenter() {
        return center;
    }

    public float getZoomLevel() {
        return zoom;
    }
}
