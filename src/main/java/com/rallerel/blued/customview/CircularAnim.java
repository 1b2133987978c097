/*
 * Builds a circular reveal or hide on a view, centred on a trigger view when one is given. The
 * static show and hide methods make a builder, the setters fill it, and go either animates or
 * jumps straight to the end state. Both paths end in finish, which sets the final visibility and
 * calls the listener.
 */
package com.rallerel.blued.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Circular reveal / hide of a view, growing from (or shrinking to) the centre of a trigger view:
 * CircularAnim.show(view).triggerView(t).duration(500).go(listener). Before API 21, or when the
 * view is not laid out, the view is shown or hidden at once and the listener runs straight away.
 */
public class CircularAnim {

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    public static VisibleBuilder show(View view) {
        return new VisibleBuilder(view, true);
    }

    public static VisibleBuilder hide(View view) {
        return new VisibleBuilder(view, false);
    }

    public static class VisibleBuilder {
        private final View view;
        private final boolean show;
        private View triggerView;
        private long duration = 500;

        VisibleBuilder(View view, boolean show) {
            this.view = view;
            this.show = show;
        }

        public VisibleBuilder triggerView(View triggerView) {
            this.triggerView = triggerView;
            return this;
        }

        public VisibleBuilder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public void go(final OnAnimationEndListener listener) {
            // The reveal animator needs API 21 and a laid-out, attached view with a size, so
            // otherwise the animation is skipped and the end state applies at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !view.isAttachedToWindow()
                    || view.getWidth() == 0 || view.getHeight() == 0) {
                finish(listener);
                return;
            }
            // Without a trigger view, the circle grows from the view's own centre.
            int cx = view.getWidth() / 2;
            int cy = view.getHeight() / 2;
            if (triggerView != null) {
                int[] from = new int[2];
                int[] to = new int[2];
                triggerView.getLocationInWindow(from);
                view.getLocationInWindow(to);
                // Window positions are subtracted, so the trigger view's centre is expressed in
                // this view's own coordinates. It may fall outside the view.
                cx = from[0] - to[0] + triggerView.getWidth() / 2;
                cy = from[1] - to[1] + triggerView.getHeight() / 2;
            }
            // The radius reaches the corner farthest from the centre, so the circle covers the
            // whole view. For a 400×300 view with cx=100 and cy=50, this is hypot(300, 250) ≈
            // 390.5.
            float maxRadius = (float) Math.hypot(Math.max(cx, view.getWidth() - cx), Math.max(cy, view.getHeight() - cy));
            float startRadius = show ? 0 : maxRadius;
            float endRadius = show ? maxRadius : 0;
            // The view is made visible before animating in both directions, because a reveal on a
            // hidden view draws nothing.
            view.setVisibility(View.VISIBLE);
            Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, startRadius, endRadius);
            anim.setDuration(duration);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Visibility is only settled when the animation ends, so a hide keeps the view
                    // visible until the circle has shrunk to nothing.
                    finish(listener);
                }
            });
            anim.start();
        }

        private void finish(OnAnimationEndListener listener) {
            // A hide leaves the view INVISIBLE rather than GONE, so it keeps its place in the
            // layout.
            view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            if (listener != null) {
                listener.onAnimationEnd();
            }
        }
    }
}
