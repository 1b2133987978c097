package com.bramevo.android.similarity.live.animation;

/** Listener of a LiveAnimationView's animation; override only what is needed. */
public class AnimationListenerAdapter {
    public void onAnimationStart() {
    }

    public void onAnimationEnd() {
    }
}
