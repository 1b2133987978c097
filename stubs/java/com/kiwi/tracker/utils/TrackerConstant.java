/* Stand-in for the Kiwi face-tracking SDK: its debug switch. */
package com.kiwi.tracker.utils;

public class TrackerConstant {
    public static boolean DEBUG = false;
}
