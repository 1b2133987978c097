/*
 * Provides small alpha-animation helpers for views. applyFade is package-visible and is used by
 * CommonAnimationListener. The public helpers either only animate alpha or also change visibility:
 * fadeOutAndHide sets GONE at the end, playShowAnimation sets VISIBLE first, and fadeIn leaves
 * visibility unchanged.
 */
package com.rallerel.blued.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class CommonAnimationUtils {

    /**
     * 一些公共动画
     *
     * @param view
     * @param mode 0 渐出，1 渐入
     */
    static void applyFade(View view, int mode) {

        // Mode 0 is a 200 ms fade from opaque to clear and mode 1 is a 400 ms fade from clear to
        // opaque. Other modes create no animation.
        Animation animation = null;
        if (mode == 0) {
            animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(200);
        } else if (mode == 1) {
            animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(400);
        }

        if (animation != null) {
            // fillAfter keeps the final alpha after the animation ends. Without it, a faded-out
            // view would snap back to opaque.
            animation.setFillAfter(true);
            view.startAnimation(animation);
        }
    }

    /**
     * 渐出动画，结束后隐藏
     *
     * @param view
     * @param duration
     */
    public static void fadeOutAndHide(final View view, long duration) {
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(duration);
        alpha.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden only once the fade completes, so it stays in the layout while
                // it fades.
                view.setVisibility(View.GONE);
            }
        });
        view.startAnimation(alpha);
    }

    /**
     * 渐进动画
     *
     * @param view
     */
    public static void fadeIn(View view) {
        // Starts at 0.1 alpha, not fully clear, and runs for 600 ms.
        AlphaAnimation alpha = new AlphaAnimation(0.1f, 1.0f);
        alpha.setDuration(600);
        view.startAnimation(alpha);

    }

    /** Shows view with a short fade in (an error panel appearing). */
    public static void playShowAnimation(View view) {
        // Visibility is set before starting, because an animation on a GONE or INVISIBLE view
        // would not show.
        view.setVisibility(View.VISIBLE);
        AlphaAnimation in = new AlphaAnimation(0f, 1f);
        in.setDuration(200);
        view.startAnimation(in);
    }
}
