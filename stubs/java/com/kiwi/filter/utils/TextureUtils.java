/* Stand-in for the Kiwi filter SDK: texture direction settings held as values. */
package com.kiwi.filter.utils;

public class TextureUtils {
    private static boolean inverted;
    private static int dir;

    public static void setInverted(boolean value) { inverted = value; }
    public static boolean isInverted() { return inverted; }
    public static void setDir(int value) { dir = value; }
    public static int getDir() { return dir; }
}
