/* Stand-in for the Kiwi face-tracking SDK: the device's held direction (0..3) from the accelerometer; no sensor here, so upright (0). */
package com.kiwi.tracker.utils;

public class Accelerometer {
    private static int direction = 0;

    public static int getDirection() { return direction; }

    public static void setDirection(int d) { direction = d & 3; }
}
