/*
 * Listens to the search map's view events. When panning ends, the map centre becomes the
 * activity's chosen longitude and latitude, without moving the marker. A tapped point of interest
 * becomes the chosen point and is marked through showLocation. The other map events are ignored.
 */
package unnamed;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.rallerel.blued.activity.FindSearchMapActivity;

/**
 * When the map of FindSearchMapActivity stops moving, its centre becomes the chosen point; a tapped
 * point of interest is chosen and marked.
 */
public class MapViewListenerImpl implements MKMapViewListener {
	private final FindSearchMapActivity activity;

	public MapViewListenerImpl(FindSearchMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapMoveFinish() {
		GeoPoint center = FindSearchMapActivity.getMapView(activity).getController().getCenter();
		if (center != null) {
			// Geo points hold degrees times one million, so dividing by 1e6 gives degrees:
			// 116404000 becomes 116.404.
			FindSearchMapActivity.setLongitude(activity, center.getLongitudeE6() / 1e6);
			FindSearchMapActivity.setLatitude(activity, center.getLatitudeE6() / 1e6);
		}
	}

	@Override
	public void onClickMapPoi(MapPoi poi) {
		if (poi == null || poi.geoPt == null) {
			return;
		}
		double lon = poi.geoPt.getLongitudeE6() / 1e6, lat = poi.geoPt.getLatitudeE6() / 1e6;
		FindSearchMapActivity.setLongitude(activity, lon);
		FindSearchMapActivity.setLatitude(activity, lat);
		activity.showLocation(lon, lat);
	}

	@Override
	public void onGetCurrentMap(Bitmap bitmap) {
	}

	@Override
	public void onMapAnimationFinish() {
	}

	@Override
	public void onMapLoadFinish() {
	}
}
