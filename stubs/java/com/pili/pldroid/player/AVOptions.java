/* Stand-in for the Pili (Qiniu) player SDK: named player options (timeout ms, mediacodec, live-streaming, ...). */
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    public static final String KEY_PREPARE_TIMEOUT = "timeout";
    public static final String KEY_MEDIACODEC = "mediacodec";
    public static final String KEY_LIVE_STREAMING = "live-streaming";
    public static final String KEY_LOG_LEVEL = "log-level";
    public static final String KEY_CACHE_DIR = "cache-dir";

    private final Map<String, Object> values = new HashMap<>();

    public void setInteger(String key, int value) { values.put(key, value); }
    public void setString(String key, String value) { values.put(key, value); }

    public int getInteger(String key, int defaultValue) {
        Object v = values.get(key);
        return v instanceof Integer ? (Integer) v : defaultValue;
    }

    public String getString(String key) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : null;
    }

    public boolean containsKey(String key) { return values.containsKey(key); }
}
