package com.bramevo.android.statistics.grpc;

/** Debug output of the statistics reports, written the way the IM client's log is (long messages in pieces). */
public class Logger {
    public static void log(Object... msg) {
        com.bramevo.android.imexp.util.Logger.debug(msg);
    }
}
