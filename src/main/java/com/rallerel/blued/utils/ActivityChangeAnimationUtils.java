package com.rallerel.blued.utils;

import android.app.Activity;

/**
 * The transitions of screens that open over the current one: a closing screen fades out without
 * the default slide.
 */
public class ActivityChangeAnimationUtils {

    public static void applyCloseAnimation(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(0, android.R.anim.fade_out);
        }
    }

    public static void applyOpenAnimation(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(android.R.anim.fade_in, 0);
        }
    }

    /** A screen over a transparent host: no transition (its page draws its own). */
    public static void applyTransparentAnimation(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(0, 0);
        }
    }

    public static void applyEnterAnimation(Activity activity) {
        applyOpenAnimation(activity);
    }

    public static void applyExitAnimation(Activity activity) {
        applyCloseAnimation(activity);
    }

    /** A screen opening or closing over a transparent host: no transition. */
    public static void applyTransition(Activity activity) {
        applyTransparentAnimation(activity);
    }

    /** A full-screen page (the recorder) growing in over the current one. */
    public static void startAcitivityScaleIn(Activity activity) {
        applyOpenAnimation(activity);
    }

    /** The full-screen page shrinking away. */
    public static void startAcitivityScaleOut(Activity activity) {
        applyCloseAnimation(activity);
    }
}
