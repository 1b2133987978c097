package com.rallerel.blued.utils;

import android.content.Context;

import com.rallerel.blued.customview.PopMenuFromCenter;

/** The pages' checks on the pop menu (PopMenuFromCenter). */
public class PopMenuUtils {

    /** true (and the menu closed) when a pop menu is open on this page. */
    public static boolean a(Context context) {
        return PopMenuFromCenter.a(context);
    }

    /** Whether a pop menu is open, without closing it. */
    public static boolean a() {
        return PopMenuFromCenter.isAnyShowing();
    }

    public static boolean isShowing(Context context) {
        return PopMenuFromCenter.a(context);
    }

    public static boolean isPopMenuShowing(Context context) {
        return PopMenuFromCenter.a(context);
    }
}
