/* Stand-in for the Baidu map SDK (2.x) map view: no map engine or tiles here; keeps the camera and overlays it is given. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final MapController controller = new MapController(this);
    private final List<Overlay> overlays = new ArrayList<>();
    private boolean builtInZoomControls;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBuiltInZoomControls(boolean on) {
        builtInZoomControls = on;
    }

    public boolean isBuiltInZoomControls() {
        return builtInZoomControls;
    }

    public MapController getController() {
        return controller;
    }

    /** The overlays drawn over the map, bottom first. */
    public List<Overlay> getOverlays() {
        return overlays;
    }

    /** Redraws the map with its current overlays. */
    public void refresh() {
        invalidate();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
        destroyed = true;
        overlays.clear();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** Saves the camera (center and zoom) into the activity's state. */
    public void onSaveInstanceState(Bundle outState) {
        if (controller.getCenter() != null) {
            outState.putInt("map_center_lat", controller.getCenter().getLatitudeE6());
            outState.putInt("map_center_lon", controller.getCenter().getLongitudeE6());
        }
        outState.putFloat("map_zoom", controller.getZoomLevel());
    }

    public void onRestoreInstanceState(Bundle state) {
        if (state != null && state.containsKey("map_center_lat")) {
            controller.setCenter(new com.baidu.platform.comapi.basestruct.GeoPoint(
                    state.getInt("map_center_lat"), state.getInt("map_center_lon")));
            controller.setZoom(state.getFloat("map_zoom", controller.getZoomLevel()));
        }
    }
}
