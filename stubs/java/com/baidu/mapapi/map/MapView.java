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

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private MKMapViewListener mapViewListener;
    private MKMapTouchListener touchListener;

    /** The listener told when the camera moves (animateTo, setCenter) and when the map is clicked. */
    public void regMapViewListener(com.baidu.mapapi.BMapManager manager, MKMapViewListener listener) {
        mapViewListener = listener;
    }

    public void regMapTouchListner(MKMapTouchListener listener) {
        touchListener = listener;
    }

    /** Pixels to map points over the current camera: the centre is the view's middle; one pixel is 2^(18-zoom) metres (about 9 microdegrees at zoom 18). */
    public Projection getProjection() {
        return new Projection(this);
    }

    void onCameraMoved() {
        if (mapViewListener != null) {
            mapViewListener.onMapMoveFinish();
        }
    }

    /** A tap at pixel (x, y): the touch listener gets the map point under it. */
    public void performMapClick(int x, int y) {
        if (touchListener != null && controller.isClickEnabled()) {
            touchListener.onMapClick(getProjection().fromPixels(x, y));
        }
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
