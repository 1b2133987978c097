/*
 * Enumerates four orientation constants, NORMAL then the 90, 180 and 270 variants, so their
 * ordinals run 0 to 3.
 */
package com.meltavex.mobile.android.shortvideo.filter.base;

public enum Rotation {

    NORMAL,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270;
}
