package unnamed;

import android.content.Context;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;

/**
 * What a map screen holds: its own map engine manager (made and initialised here, started and
 * stopped with the screen), the view and camera, the marker overlay and the address shown for
 * the marked point.
 */
public class MapHelper {
    public final Context context;
    public BMapManager mapManager;
    public MapView mapView;
    public MapController mapController;
    public MapOverlay overlay;
    public String address;

    public MapHelper(Context context) {
        this.context = context;
        mapManager = new BMapManager(context);
        mapManager.init(null);
    }
}
