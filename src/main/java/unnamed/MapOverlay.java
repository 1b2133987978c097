/*
 * Item overlay holding a map screen's marker; a tap on an item shows the MapHelper's current
 * address as a short toast.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;

/**
 * The marker of a map screen; tapping it shows the helper's address.
 */
public class MapOverlay extends ItemizedOverlay<OverlayItem> {
    private final MapHelper mapHelper;

    public MapOverlay(MapHelper mapHelper, Drawable marker, MapView mapView) {
        super(marker, mapView);
        this.mapHelper = mapHelper;
    }

    @Override
    protected boolean onTap(int index) {
        // With no address yet, the tap returns false and is left unconsumed, and no toast is
        // shown.
        if (TextUtils.isEmpty(mapHelper.address)) {
            return false;
        }
        Toast.makeText(mapHelper.context, mapHelper.address, Toast.LENGTH_SHORT).show();
        return true;
    }
}
