package unnamed;

import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.rallerel.blued.activity.FindSearchMapActivity;

/**
 * A tap on the map of FindSearchMapActivity picks that point: it becomes the searched position and
 * gets the location marker.
 */
public class MapTouchListenerImpl implements MKMapTouchListener {
	private final FindSearchMapActivity activity;

	public MapTouchListenerImpl(FindSearchMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapClick(GeoPoint point) {
		if (point == null) {
			return;
		}
		double lon = point.getLongitudeE6() / 1e6, lat = point.getLatitudeE6() / 1e6;
		FindSearchMapActivity.setLongitude(activity, lon);
		FindSearchMapActivity.setLatitude(activity, lat);
		activity.showLocation(lon, lat);
	}

	@Override
	public void onMapDoubleClick(GeoPoint point) {
	}

	@Override
	public void onMapLongClick(GeoPoint point) {
	}
}
