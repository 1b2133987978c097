/* Stand-in for the Baidu map SDK (2.x): the "my position" marker over a MapView; keeps its data, draws nothing. */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

public class MyLocationOverlay extends Overlay {
    public enum LocationMode { NORMAL, FOLLOWING, COMPASS }

    private final MapView mapView;
    private LocationMode mode = LocationMode.NORMAL;
    private Drawable marker;
    private LocationData data;
    private boolean compass;

    public MyLocationOverlay(MapView mapView) {
        this.mapView = mapView;
    }

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    public LocationMode getLocationMode() {
        return mode;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }

    public Drawable getMarker() {
        return marker;
    }

    public void setData(LocationData data) {
        this.data = data;
    }

    public LocationData getMyLocation() {
        return data;
    }

    public boolean enableCompass() {
        compass = true;
        return true;
    }

    public boolean isCompassEnable() {
        return compass;
    }
}
