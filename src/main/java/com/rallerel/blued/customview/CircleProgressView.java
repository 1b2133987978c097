/*
 * Two modes share onDraw. setValueAnimated animates value from where it is to the clamped target
 * and redraws on each frame. spin cancels that animation and has onDraw draw a quarter arc and
 * request the next frame itself, so it keeps turning until stopSpinning or setValueAnimated clears
 * spinning. The track circle is drawn in both modes.
 */
package com.rallerel.blued.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress ring: either a value (0..max, animated to) with its percentage in the middle, or a spinning arc
 * while the amount is unknown.
 */
public class CircleProgressView extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private float value;
    private float max = 100f;
    private boolean spinning;
    private float spinAngle;
    private ValueAnimator animator;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(3 * d);
        track.setColor(0x55FFFFFF);
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(3 * d);
        arc.setColor(Color.WHITE);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(12 * d);
    }

    /** Moves to value (of max 100) over durationMs, leaving the spinning mode. */
    public void setValueAnimated(float newValue, long durationMs) {
        spinning = false;
        if (animator != null) animator.cancel();
        // The target is clamped to 0..max, and the animation starts from the current value, so a
        // call made mid-animation continues from where the previous one stopped.
        animator = ValueAnimator.ofFloat(value, Math.max(0, Math.min(max, newValue)));
        // A negative duration becomes 0, since ValueAnimator rejects negative durations.
        animator.setDuration(Math.max(0, durationMs));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                value = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** Shows a turning arc (amount unknown). */
    public void spin() {
        // Cancelling keeps the last animated value, which the ring shows again after stopSpinning.
        if (animator != null) animator.cancel();
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The box is inset by the stroke width so the 3 dp stroke is not clipped at the view's
        // edges.
        float inset = arc.getStrokeWidth();
        box.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(box, 0, 360, false, track);
        if (spinning) {
            canvas.drawArc(box, spinAngle, 90, false, arc);
            // The arc turns 8 degrees per frame, so a full turn takes 45 frames, about 0.75 s at
            // 60 frames per second.
            spinAngle = (spinAngle + 8) % 360;
            // Requesting the next frame from inside onDraw keeps the loop going; it stops once
            // spinning is false.
            postInvalidateOnAnimation();
        } else {
            // The arc starts at -90, which is 12 o'clock, and sweeps clockwise: a value of 25 out
            // of 100 sweeps 90 degrees.
            canvas.drawArc(box, -90, 360 * value / max, false, arc);
            // The percentage is rounded, so 33.4 shows as "33%". Shifting the baseline by half of
            // descent plus ascent centers the text vertically.
            canvas.drawText(Math.round(value * 100 / max) + "%", getWidth() / 2f,
                    getHeight() / 2f - (text.descent() + text.ascent()) / 2, text);
        }
    }
}
