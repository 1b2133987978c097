package unnamed;

import android.content.Context;

import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.TimeAndDateUtils;

import java.util.Locale;

/** User list texts: when someone was last active, how far away they are. */
public class UserDataFormatter {

    /** A timestamp as the server sends it (seconds or ms, as text) in ms; 0 when it is not one. */
    public static long parseTimestamp(String timestamp) {
        return TimeAndDateUtils.parseTimestamp(timestamp);
    }

    public static String formatLastOperate(Context context, long timeMillis) {
        return CommonMethod.formatLastOperate(context, timeMillis);
    }

    public static String formatDistance(String distance, Locale unit, boolean rounded) {
        return CommonMethod.formatDistance(distance, unit, rounded);
    }
}
