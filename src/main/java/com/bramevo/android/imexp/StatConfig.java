/*
 * Holds process-wide logging and tracing switches as two bit masks, with bit 1 for logging and bit
 * 2 for tracing. Each setter turns both bits on or off together, and turning release off also
 * turns debug off.
 */
package com.bramevo.android.imexp;

public class StatConfig {
    /**
     * Both masks start at 0, so every can* check returns false until a setter runs.
     */
    private static int releaseFlags = 0;
    private static int debugFlags = 0;

    protected static void setReleaseEnabled(boolean enabled) {
        releaseFlags = enabled ? 3 : 0;

        if (!enabled) {
            setDebugEnabled(false);
        }
    }

    private static boolean hasReleaseFlag(int flag) {
        return (releaseFlags & flag) == flag;
    }

    protected static void setDebugEnabled(boolean enabled) {
        debugFlags = enabled ? 3 : 0;
    }

    public static boolean isDebugMode() {
        return debugFlags != 0;
    }

    private static boolean hasDebugFlag(int flag) {
        return (debugFlags & flag) == flag;
    }

    public static boolean canReleaseLog() {
        return hasReleaseFlag(1);
    }

    public static boolean canDebugLog() {
        return hasDebugFlag(1);
    }

    public static boolean canReleaseTrace() {
        return hasReleaseFlag(2);
    }

    public static boolean canDebugTrace() {
        return hasDebugFlag(2);
    }
}
