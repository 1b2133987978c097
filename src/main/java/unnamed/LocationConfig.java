package unnamed;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The location request the map screens make: GPS on, Baidu coordinates (bd09ll), one fix every 5 s.
 */
public class LocationConfig {
	public static final int SCAN_SPAN_MS = 5000;

	public static void configure(LocationClient client) {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(SCAN_SPAN_MS);
		option.setAddrType("all");
		client.setLocOption(option);
	}
}
