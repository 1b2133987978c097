/* Stand-in for the Baidu map SDK (2.x): an overlay of marked points sharing one marker; a tap on a marker calls onTap(index). */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
    private final Drawable marker;
    private final MapView mapView;
    private final List<T> items = new ArrayList<>();

    public ItemizedOverlay(Drawable marker, MapView mapView) {
        this.marker = marker;
        this.mapView = mapView;
    }

    public void addItem(T item) {
        items.add(item);
    }

    public boolean removeItem(T item) {
        return items.remove(item);
    }

    public List<T> getAllItem() {
        return new ArrayList<>(items);
    }

    public T getItem(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    public Drawable getMarker() {
        return marker;
    }

    /** The user tapped the marker of item index; true when handled. */
    protected boolean onTap(int index) {
        return false;
    }

    /** Delivers a tap on the marker of item index. */
    public boolean tap(int index) {
        return index >= 0 && index < items.size() && onTap(index);
    }
}
