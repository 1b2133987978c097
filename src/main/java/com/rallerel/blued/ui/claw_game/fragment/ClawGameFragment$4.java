package com.rallerel.blued.ui.claw_game.fragment;

import android.util.Log;

import com.bramevo.android.similarity.live.animation.AnimationListenerAdapter;

/**
 * Animation listener that only logs the end of the animation.
 */
class ClawGameFragment$4 extends AnimationListenerAdapter {

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        Log.v("drb", "onAnimationEnd");
    }
}
