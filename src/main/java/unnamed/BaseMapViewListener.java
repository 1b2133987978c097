package unnamed;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapPoi;
import com.rallerel.blued.activity.BaseMapDemo;

/**
 * Map events of BaseMapDemo: a tapped point of interest is named in a toast and the map moves to it.
 */
public class BaseMapViewListener implements MKMapViewListener {
	private final BaseMapDemo activity;

	public BaseMapViewListener(BaseMapDemo activity) {
		this.activity = activity;
	}

	@Override
	public void onMapMoveFinish() {
	}

	@Override
	public void onClickMapPoi(MapPoi poi) {
		if (poi == null) {
			return;
		}
		if (!StringUtils.isEmpty(poi.strText)) {
			ToastUtils.show(poi.strText);
		}
		if (poi.geoPt != null) {
			BaseMapDemo.getMapController(activity).animateTo(poi.geoPt);
		}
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
