package com.meltavex.mobile.android.shortvideo.filter;

/**
 * The live filters, in the order of the filter ids the screens pass around (0 = NORMAL ... 5 = CRAZY_FUN).
 */
public enum FilterType {
    NORMAL,
    MAGIC_MIRROR,
    TILT_SHIFT,
    OLD_FILM,
    CREAM_FILM,
    CRAZY_FUN
}
