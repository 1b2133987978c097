/* Stand-in for the Qiniu Pili RTC streaming SDK: the obfuscated SDK logger (c.d), written to android.util.Log. */
package com.qiniu.pili.droid.rtcstreaming.b;

import android.util.Log;

public class c {
    public static final c d = new c();

    /** debug */
    public void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** info */
    public void c(String tag, String msg) {
        Log.i(tag, msg);
    }

    /** error */
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
