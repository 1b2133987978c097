package com.bramevo.android.core;

/**
 * What the crash handler asks the app when the app crashes: to handle the crash, the log file
 * name, and extra lines for the log. It is the crash handler's CrashInfoInterface under the app's
 * names, so AppInfo.startCrashHandler takes it.
 */
public interface CrashInfoInterface extends com.bramevo.android.utils.CrashInfoInterface {
    void onCrash(Throwable throwable);

    String getFileName();

    String getExtraInfo();

    @Override
    default String recordAppInfo() {
        return getExtraInfo();
    }

    @Override
    default String createLogName() {
        return getFileName();
    }

    @Override
    default void notifyException(Throwable ex) {
        onCrash(ex);
    }
}
