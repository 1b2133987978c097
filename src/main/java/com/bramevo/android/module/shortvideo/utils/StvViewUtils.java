package com.bramevo.android.module.shortvideo.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Small view helpers of the short-video screens.
 */
public class StvViewUtils {
    private static final long ANIM_MS = 200;
    private static final long FAST_CLICK_MS = 500;

    /** Makes the view visible, fading it in. */
    public static void showWithAnimation(Context context, View view) {
        view.setVisibility(View.VISIBLE);
        AlphaAnimation in = new AlphaAnimation(0f, 1f);
        in.setDuration(ANIM_MS);
        view.startAnimation(in);
    }

    /** Fades the view out, then hides it (GONE). */
    public static void hideWithAnimation(Context context, final View view) {
        AlphaAnimation out = new AlphaAnimation(1f, 0f);
        out.setDuration(ANIM_MS);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(out);
    }

    /** Disables the clicked view for a moment, so a double tap doesn't act twice. */
    public static void preventFastClick(final View view) {
        if (view == null) return;
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, FAST_CLICK_MS);
    }
}
