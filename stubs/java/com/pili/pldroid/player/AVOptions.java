/* Stand-in for the Pili (Qiniu) player SDK: named player options (timeout ms, mediacodec, live-streaming, ...). */
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {

    private final Map<String, Object> values = new HashMap<>();

    public void setInteger(String key, int value) { values.put(key, value); }
    public void setString(String key, String value) { values.put(key, value); }

}
