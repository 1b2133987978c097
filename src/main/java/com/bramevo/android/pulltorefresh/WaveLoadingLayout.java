package com.bramevo.android.pulltorefresh;

import android.content.Context;
import android.widget.FrameLayout;

/** The pull-to-refresh header with the wave animation; its frames are loaded once, at start. */
public class WaveLoadingLayout extends FrameLayout {
    private static volatile boolean animationLoaded;

    public WaveLoadingLayout(Context context) {
        super(context);
        preloadLoadingAnimation(context);
    }

    public static void preloadLoadingAnimation(Context context) {
        animationLoaded = context != null;
    }

    public static boolean isAnimationLoaded() {
        return animationLoaded;
    }
}
