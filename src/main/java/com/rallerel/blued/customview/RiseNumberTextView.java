/*
 * Animates the shown text from a start number to an end number with a ValueAnimator, in two modes.
 * riseTo writes a float with one decimal and a suffix, while withNumber, setDuration and start
 * write rounded whole numbers. Both modes share one animator, so starting either cancels the one
 * that is running, and detaching from the window cancels it as well.
 */
package com.rallerel.blued.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that can count a number up from 0 to its value (riseTo); otherwise a plain text view.
 */
public class RiseNumberTextView extends TextView {
    /**
     * Only one animation at a time writes the text; each new run cancels the old one before
     * replacing this.
     */
    private ValueAnimator animator;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Counts from 0 up to value over duration ms, showing one decimal and the suffix. */
    public void riseTo(final float value, long duration, final String suffix) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, value);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (Float) animation.getAnimatedValue();
                // Locale.ROOT keeps a dot as the decimal separator; for example, 12.34 with the
                // suffix km ends as 12.3km.
                setText(String.format(java.util.Locale.ROOT, "%.1f%s", v, suffix == null ? "" : suffix));
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private int toNumber;
    private int fromNumber;
    /**
     * In milliseconds; start uses it until setDuration changes it.
     */
    private long riseDuration = 1000;

    /** The count rises from fromNumber to toNumber when started. */
    public void withNumber(int toNumber, int fromNumber) {
        this.toNumber = toNumber;
        this.fromNumber = fromNumber;
    }

    public void setDuration(int duration) {
        riseDuration = duration;
    }

    public void start() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(fromNumber, toNumber);
        animator.setDuration(riseDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Math.round of the animated float, so 41.6 shows as 42.
                setText(String.valueOf(Math.round((Float) animation.getAnimatedValue())));
            }
        });
        animator.start();
    }
}
