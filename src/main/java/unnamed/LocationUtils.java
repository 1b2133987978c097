package unnamed;

import com.rallerel.blued.utils.BluedPreferences;

/** The user's last known position, as the find pages keep it. */
public class LocationUtils {

    public static String getLongitude() {
        return BluedPreferences.getLongitude();
    }

    public static String getLatitude() {
        return BluedPreferences.getLatitude();
    }
}
