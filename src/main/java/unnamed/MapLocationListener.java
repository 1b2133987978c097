package unnamed;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.rallerel.blued.activity.FindSearchMapActivity;

/**
 * A position fix of FindSearchMapActivity becomes the chosen point and is marked on the map. Fixes
 * without a position (server error, 0,0) are ignored.
 */
public class MapLocationListener implements BDLocationListener {
	private final FindSearchMapActivity activity;

	public MapLocationListener(FindSearchMapActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null || location.getLocType() == BDLocation.TypeServerError
				|| (location.getLatitude() == 0 && location.getLongitude() == 0)) {
			return;
		}
		FindSearchMapActivity.setLongitude(activity, location.getLongitude());
		FindSearchMapActivity.setLatitude(activity, location.getLatitude());
		activity.showLocation(location.getLongitude(), location.getLatitude());
	}

	@Override
	public void onReceivePoi(BDLocation location) {
	}
}
