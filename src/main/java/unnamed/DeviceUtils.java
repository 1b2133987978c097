package unnamed;

import com.rallerel.blued.utils.BluedPreferences;

/** The device's last known place, as the app stored it. */
public class DeviceUtils {
    public static String getLongitude() {
        return BluedPreferences.getLongitude();
    }

    public static String getLatitude() {
        return BluedPreferences.getLatitude();
    }
}
