/*
 * Hosts one centred post-feed button and slides it vertically with a ValueAnimator. showButton and
 * hideButton flip the shown flag and call moveTo. moveTo animates the translation stored in offset
 * and forwards every frame to the update listener.
 */
package com.rallerel.blued.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rallerel.blued.R;

/**
 * The floating "post a feed" button at the foot of a feed list. hideButton slides it down out of
 * sight and showButton brings it back; while it moves, the BtnAnimatorUpdateListener hears its
 * distance from its shown place (an Integer, in pixels: 0 shown, the button's height hidden).
 */
public class FloatFooterView extends FrameLayout {

    public interface OnBtnClickListener {
        void onPostFeedClick();
    }

    public interface BtnAnimatorUpdateListener {
        void onAnimationUpdate(ValueAnimator animation);
    }

    /**
     * Both directions take 200 ms.
     */
    private static final long DURATION = 200L;

    private final ImageView button;
    private OnBtnClickListener clickListener;
    private BtnAnimatorUpdateListener updateListener;
    private ValueAnimator animator;
    /**
     * Guards against restarting an animation toward a state already requested.
     */
    private boolean shown = true;
    /**
     * Holds the current translation, so a new animation starts from wherever the last one stopped.
     */
    private int offset;

    public FloatFooterView(Context context) {
        this(context, null);
    }

    public FloatFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        button = new ImageView(context);
        button.setId(R.id.float_footer_btn);
        button.setImageResource(R.drawable.icon_float_post_feed);
        button.setContentDescription(context.getString(R.string.square_post_feed));
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPostFeedClick();
                }
            }
        });
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.clickListener = listener;
    }

    public void setBtnAnimatorUpdateListener(BtnAnimatorUpdateListener listener) {
        this.updateListener = listener;
    }

    public void showButton() {
        // A repeated show is ignored while the button is shown or already moving in.
        if (!shown) {
            shown = true;
            moveTo(0);
        }
    }

    public void hideButton() {
        if (shown) {
            shown = false;
            // The button moves down by the larger of the footer's and the button's height. A 56 px
            // footer with a 48 px button moves 56 px.
            moveTo(Math.max(getHeight(), button.getHeight()));
        }
    }

    private void moveTo(int target) {
        // Cancelling first stops the old animator from writing offset while the new one runs.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animator is built with ofInt, so its value is an Integer.
                offset = (Integer) animation.getAnimatedValue();
                button.setTranslationY(offset);
                if (updateListener != null) {
                    updateListener.onAnimationUpdate(animation);
                }
            }
        });
        animator.start();
    }
}
