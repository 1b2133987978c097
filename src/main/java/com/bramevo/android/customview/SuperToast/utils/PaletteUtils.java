/*
 * Turns a hex color without alpha into an opaque color int: "3366CC" parses as #FF3366CC.
 */
package com.bramevo.android.customview.SuperToast.utils;

import android.graphics.Color;

public class PaletteUtils {
    //传进来的是没有透明度的颜色值
    public static int getSolidColor(String colorHex) {
        return Color.parseColor("#FF".concat(colorHex));
    }
}
