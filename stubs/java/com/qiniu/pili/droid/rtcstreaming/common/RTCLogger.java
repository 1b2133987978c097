/* Stand-in for the Qiniu Pili RTC streaming SDK: the SDK logger, written to android.util.Log. */
package com.qiniu.pili.droid.rtcstreaming.common;

import android.util.Log;

public class RTCLogger {
    public static final RTCLogger DEFAULT = new RTCLogger("PLDroidRTCStreaming");

    private final String prefix;

    public RTCLogger(String prefix) {
        this.prefix = prefix;
    }

    public void debug(String tag, String msg) {
        Log.d(prefix + ":" + tag, msg);
    }

    public void info(String tag, String msg) {
        Log.i(prefix + ":" + tag, msg);
    }

    public void error(String tag, String msg) {
        Log.e(prefix + ":" + tag, msg);
    }
}
