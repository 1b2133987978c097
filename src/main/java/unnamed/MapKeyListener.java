package unnamed;

import com.baidu.mapapi.MKGeneralListener;

/**
 * Map engine events: a network failure or a refused map key is told to the user.
 */
public class MapKeyListener implements MKGeneralListener {
	/** Baidu's code for a refused key. */
	public static final int PERMISSION_UNFINISHED = 300;

	@Override
	public void onGetNetworkState(int error) {
		if (error != 0) {
			ToastUtils.show("网络出错");
		}
	}

	@Override
	public void onGetPermissionState(int error) {
		if (error == PERMISSION_UNFINISHED) {
			ToastUtils.show("地图授权失败");
		}
	}
}
