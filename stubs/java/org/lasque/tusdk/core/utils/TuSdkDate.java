/* Stand-in for the TuSDK camera/video SDK: a point in time with millisecond differences. */
package org.lasque.tusdk.core.utils;

public class TuSdkDate {
    private final long timeMillis;

    private TuSdkDate(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public static TuSdkDate create() {
        return new TuSdkDate(System.currentTimeMillis());
    }

    public static TuSdkDate create(long timeMillis) {
        return new TuSdkDate(timeMillis);
    }

    public long getTimeInMillis() {
        return timeMillis;
    }

    /** Milliseconds from this date to now. */
    public long diffOfMillis() {
        return System.currentTimeMillis() - timeMillis;
    }
}
