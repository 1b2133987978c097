/*
 * A text view that shows a single integer and can animate between two integers. animateNumber runs
 * an ObjectAnimator on the property "number", which reaches setNumber(int) by name on every frame.
 * The text therefore steps through in-between values before landing on the end value.
 */
package com.rallerel.blued.ui.claw_game.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;

public class NumberScrollTextView extends AppCompatTextView {
    public NumberScrollTextView(Context context) {
        this(context, null);
    }

    public NumberScrollTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberScrollTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each construction writes the device model, manufacturer, brand, release and SDK level to
        // the verbose log under tag drb.
        Log.v("drb", "android.os.Build.MODEL = " + android.os.Build.MODEL);
        Log.v("drb", "android.os.Build.MANUFACTURER = " + android.os.Build.MANUFACTURER);
        Log.v("drb", "android.os.Build.BRAND = " + android.os.Build.BRAND);
        Log.v("drb", "android.os.Build.RELEASE = " + Build.VERSION.RELEASE);
        Log.v("drb", "android.os.Build.RELEASE = " + Build.VERSION.SDK_INT);
    }

    public void animateNumber(int startNumber, int endNumber) {
        Log.v("drb", "setNumberWithAnim startNumber = " + startNumber + "--endNumber = " + endNumber);
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "number", startNumber, endNumber);
        // Runs for 100 ms and slows toward the end; ofInt turns each frame into an int, so going
        // from 2 to 7 can show some of 3 to 6 before 7.
        animator.setDuration(100);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    //这个方法一定要这样写, 否则动画不会回调
    public void setNumber(int num) {
        // Writes the plain decimal form, which ClawGameNumberView reads back as the start value of
        // the next animation.
        setText(num + "");
    }
}
