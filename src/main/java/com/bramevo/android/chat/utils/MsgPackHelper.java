/*
 * Static readers that pull one key from a possibly null map and coerce it to a string, int or
 * nested map.
 */
package com.bramevo.android.chat.utils;

import java.util.Map;

/** Typed reads from the maps that room messages carry; a missing or mistyped value gives "", 0 or null. */
public class MsgPackHelper {
    public static String getStringValue(Map<String, Object> map, String key) {
        Object v = map == null ? null : map.get(key);
        // Any non-null value is stringified, so a number 5 gives "5".
        return v == null ? "" : String.valueOf(v);
    }

    public static int getIntValue(Map<String, Object> map, String key) {
        Object v = map == null ? null : map.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v instanceof String) {
            try {
                // Parsing as a double lets "3.9" give 3 by truncation; text that is not a number
                // gives 0.
                return (int) Double.parseDouble((String) v);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> getMapValue(Map<String, Object> map, String key) {
        Object v = map == null ? null : map.get(key);
        return v instanceof Map ? (Map<String, Object>) v : null;
    }
}
