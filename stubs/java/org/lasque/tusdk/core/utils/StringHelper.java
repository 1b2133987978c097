/* Stand-in for TuSDK: string helpers. */
package org.lasque.tusdk.core.utils;

public class StringHelper {
    public static boolean isNotBlank(String s) {
        return s != null && !s.trim().isEmpty();
    }

    /** The current time in milliseconds, as text (for unique file names). */
    public static String timeStampString() {
        return String.valueOf(System.currentTimeMillis());
    }
}
