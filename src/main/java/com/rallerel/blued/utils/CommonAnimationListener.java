/*
 * Drives a two-state layout change around an animation on targetView. At the start it fades
 * fadeView out (mode 0) or in (mode 1) and hides the target. At the end it moves the target to
 * that mode's margins, shows it again and calls the callback. The fields are package-visible and
 * have no defaults other than null and 0, so the caller must fill in all four before the animation
 * runs.
 */
package com.rallerel.blued.utils;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.bramevo.android.core.AppMethods;
import com.rallerel.blued.ui.login_register.View.LoginFragment;

final class CommonAnimationListener implements Animation.AnimationListener {
    int mode;
    View fadeView;
    View targetView;
    LoginFragment.AniInterface callback;

    @Override
    public void onAnimationStart(Animation animation) {
        // Mode 0 fades fadeView out and mode 1 fades it in. Any other value leaves fadeView
        // untouched but still hides the target.
        if (mode == 0) {
            CommonAnimationUtils.applyFade(fadeView, 0);
        } else if (mode == 1) {
            CommonAnimationUtils.applyFade(fadeView, 1);
        }
        targetView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                targetView.getLayoutParams());

        if (mode == 0) {
            // Mode 0 pulls the target up with a -40 dp top margin, while mode 1 pushes it down to
            // 75 dp; both keep 16 dp sides and a 60 dp bottom.
            lp.setMargins(AppMethods.dpToPx(16), AppMethods.dpToPx(-40), AppMethods.dpToPx(16), AppMethods.dpToPx(60));
        } else if (mode == 1) {
            lp.setMargins(AppMethods.dpToPx(16), AppMethods.dpToPx(75), AppMethods.dpToPx(16), AppMethods.dpToPx(60));
        }

        // The animation is cleared before the new params are applied, so the view is drawn at its
        // new margins rather than with the finished animation's transform.
        targetView.clearAnimation();
        targetView.setLayoutParams(lp);
        targetView.setVisibility(View.VISIBLE);
        // The callback fires last, after the target is visible at its final position.
        callback.onAnimationFinished();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
