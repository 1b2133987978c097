/*
 * Passed to AppInfo.startCrashHandler; it supplies app info text, a log file name and a way to
 * report a caught exception.
 */
package com.bramevo.android.utils;

public interface CrashInfoInterface {
    public String recordAppInfo();
    public String createLogName();
    public void notifyException(Throwable ex);
}
