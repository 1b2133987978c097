/*
 * Builds the enter and exit animators for a SuperActivityToast's view: enter fades alpha from 0 to
 * 1 while sliding down from 250 pixels above into place, and exit does the reverse, both over 250
 * ms.
 */
package com.bramevo.android.customview.SuperToast.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;

import com.bramevo.android.customview.SuperToast.SuperActivityToast;

public class AnimationUtils {
    public static Animator getShowAnimation(SuperActivityToast activityToast) {
        PropertyValuesHolder fade = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
        PropertyValuesHolder up = PropertyValuesHolder.ofFloat("translationY", -250f, 0f);
        // The animator is returned unstarted, so the caller must start it.
        return ObjectAnimator.ofPropertyValuesHolder(activityToast.getView(), up, fade).setDuration(250L);
    }

    public static Animator getHideAnimation(SuperActivityToast activityToast) {
        PropertyValuesHolder fade = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
        PropertyValuesHolder down = PropertyValuesHolder.ofFloat("translationY", 0f, -250f);
        return ObjectAnimator.ofPropertyValuesHolder(activityToast.getView(), down, fade).setDuration(250L);
    }
}
