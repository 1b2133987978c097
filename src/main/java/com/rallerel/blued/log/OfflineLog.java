/*
 * Static entry points that forward named events to DataCollectManager.recordBehavior, so they go
 * through the same login and config checks. The one-argument forms stamp the current time in
 * milliseconds with an empty value. The manager then divides that time by 1000, and the stored
 * entry has no value element.
 */
package com.rallerel.blued.log;

import com.rallerel.blued.dataCollect.DataCollectManager;

public class OfflineLog {
    public interface OFF_LINE_KEY{
    }
    public interface OFF_LINE_SRC{
    }

    public static void logEvent(String name, long timeStamp, String value){
        DataCollectManager.getInstance().recordBehavior( name, timeStamp, value);
    }
    public static void logEvent(String name){
        // An empty value means the stored entry holds only the time.
        DataCollectManager.getInstance().recordBehavior( name, System.currentTimeMillis(), "");
    }

    public static void record(String name, long timeStamp, String value) {
        logEvent(name, timeStamp, value);
    }

    public static void log(String name, long timeStamp, String value) {
        logEvent(name, timeStamp, value);
    }

    public static void log(String name) {
        logEvent(name);
    }
}
