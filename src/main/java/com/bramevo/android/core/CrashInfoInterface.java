package com.bramevo.android.core;

/**
 * What the crash handler asks the app when the app crashes: to handle the crash, the log file
 * name, and extra lines for the log.
 */
public interface CrashInfoInterface {
    void onCrash(Throwable throwable);

    String getFileName();

    String getExtraInfo();
}
