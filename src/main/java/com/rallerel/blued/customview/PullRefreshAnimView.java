/*
 * Draws a pulsing loading indicator: a center image flanked by two near and two far dots. One
 * ValueAnimator drives it, running from 0 to 1 and back forever at 500 ms per leg. Each frame sets
 * the center's size and alpha at once, then posts the dot alpha, size and margin changes with
 * delays of 70 ms for the near dots and 140 ms for the far dots, so the pulse ripples outward. All
 * sizes are converted from dp to pixels once, in initSizes, before the layout is inflated.
 * startAnimation and stopAnimation start and cancel the animator.
 */
package com.rallerel.blued.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bramevo.android.similarity.utils.DensityUtils;
import com.rallerel.blued.customview.ShapeTextView;
import com.rallerel.blued.R;

public class PullRefreshAnimView extends FrameLayout {
    private ShapeTextView dotLeftFar;
    private ShapeTextView dotLeftNear;
    private ImageView centerImage;
    private ShapeTextView dotRightNear;
    private ShapeTextView dotRightFar;
    private ValueAnimator animator;
    /**
     * Kept for density conversion and for inflation in initView, which runs from every
     * constructor.
     */
    private Context context;
    private int centerSizeMin;
    private int centerSizeMax;
    private int farMarginMin;
    private int farMarginMax;
    private int nearMarginMin;
    private int nearMarginMax;
    private float centerAlphaMin;
    private float centerAlphaMax;
    private int nearDotSizeMin;
    private int nearDotSizeMax;
    private int farDotSizeMin;
    private int farDotSizeMax;
    /**
     * Delays in milliseconds for the far and near dot updates posted on each animation frame.
     */
    private int farDelay = 140;
    private int nearDelay = 70;

    public PullRefreshAnimView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PullRefreshAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public PullRefreshAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Computes the minimum and maximum of each animated property. The ints are pixel values from
     * DensityUtils.dip2px, and the center alpha ranges from 0.5 to 1.
     */
    private void initSizes() {
        centerSizeMin = DensityUtils.dip2px(context, 10);
        centerSizeMax = DensityUtils.dip2px(context, 20);
        farMarginMin = DensityUtils.dip2px(context, 5);
        farMarginMax = DensityUtils.dip2px(context, 20);
        nearMarginMin = DensityUtils.dip2px(context, 10);
        nearMarginMax = DensityUtils.dip2px(context, 20);
        centerAlphaMin = 0.5f;
        centerAlphaMax = 1f;
        nearDotSizeMin = DensityUtils.dip2px(context, 2);
        nearDotSizeMax = DensityUtils.dip2px(context, 6);
        farDotSizeMin = DensityUtils.dip2px(context, (float) 1.5);
        farDotSizeMax = DensityUtils.dip2px(context, 4);
    }

    public void initView() {
        initSizes();
        // Inflating with this view as root attaches the layout's views to this FrameLayout, so the
        // lookups below search the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.item_pull_refresh_anim_view, this);
        dotLeftFar = view.findViewById(R.id.dot_left_far);
        dotLeftNear = view.findViewById(R.id.dot_left_near);
        centerImage = view.findViewById(R.id.img_center);
        dotRightNear = view.findViewById(R.id.dot_right_near);
        dotRightFar = view.findViewById(R.id.dot_right_far);
        animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setCenterSize(value);
                setCenterAlpha(value);
                setDotAlpha(value);
                setDotSize(value);
                setDotMargin(value);
            }
        });
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // REVERSE with INFINITE repeat makes the value climb from 0 to 1 and fall back again
        // without end, so every property grows and then shrinks.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);

    }

    /**
     * 插值
     *
     * @param from     最小值
     * @param to       最大值
     * @param fraction 百分比
     */
    public int interpolate(int from, int to, float fraction) {
        // A linear blend cast to int, which truncates toward zero. For example, from 10, to 20 and
        // fraction 0.25 give 10 + 10 * 0.25 = 12.5, returned as 12. A fraction of 0 yields from
        // and 1 yields to.
        return (int) (from + (to - from) * fraction);
    }

    public void setCenterSize(float fraction) {
        int size = interpolate(centerSizeMin, centerSizeMax, fraction);
        // The cast needs the image's layout params to be FrameLayout.LayoutParams, as supplied by
        // a FrameLayout parent in the inflated layout.
        LayoutParams params = (LayoutParams) centerImage.getLayoutParams();
        params.height = size;
        params.width = size;
        centerImage.setLayoutParams(params);

    }

    public void setCenterAlpha(float fraction) {
        // Alpha moves linearly from 0.5 to 1; a fraction of 0.5 gives 0.5 + 0.5 * 0.5 = 0.75.
        float alpah = centerAlphaMin + (centerAlphaMax - centerAlphaMin) * fraction;
        centerImage.setAlpha(alpah);
    }

    /**
     * The animated fraction is applied directly as alpha, so the dots go from fully transparent at
     * 0 to opaque at 1. The far pair lags 140 ms and the near pair 70 ms behind the frame that
     * produced the value.
     */
    public void setDotAlpha(float alpha) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                dotLeftFar.setAlpha(alpha);
                dotRightFar.setAlpha(alpha);
            }
        }, farDelay);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                dotRightNear.setAlpha(alpha);
                dotLeftNear.setAlpha(alpha);
            }
        }, nearDelay);
    }

    /**
     * Sizes are computed now from this frame's fraction and captured by the runnables, so each
     * delayed update shows the value of the frame that posted it. The casts need the dots to sit
     * in a LinearLayout.
     */
    public void setDotSize(float fraction) {
        int nearSize = interpolate(nearDotSizeMin, nearDotSizeMax, fraction);
        int farSize = interpolate(farDotSizeMin, farDotSizeMax, fraction);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams leftRightNearParams = (LinearLayout.LayoutParams) dotRightNear.getLayoutParams();
                leftRightNearParams.width = nearSize;
                leftRightNearParams.height = nearSize;
                dotRightNear.setLayoutParams(leftRightNearParams);
                LinearLayout.LayoutParams leftLeftNearParams = (LinearLayout.LayoutParams) dotLeftNear.getLayoutParams();
                leftLeftNearParams.width = nearSize;
                leftLeftNearParams.height = nearSize;
                dotLeftNear.setLayoutParams(leftLeftNearParams);
            }
        }, nearDelay);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams leftRightFarParams = (LinearLayout.LayoutParams) dotRightFar.getLayoutParams();
                leftRightFarParams.width = farSize;
                leftRightFarParams.height = farSize;
                dotRightFar.setLayoutParams(leftRightFarParams);

                LinearLayout.LayoutParams leftLeftFarParams = (LinearLayout.LayoutParams) dotLeftFar.getLayoutParams();
                leftLeftFarParams.width = farSize;
                leftLeftFarParams.height = farSize;
                dotLeftFar.setLayoutParams(leftLeftFarParams);

            }
        }, farDelay);
    }


    /**
     * The left dots get right margins and the right dots get left margins, set symmetrically from
     * this frame's fraction. Near gaps run from 10 to 20 dp and far gaps from 5 to 20 dp, each
     * delayed like the sizes.
     */
    public void setDotMargin(float fraction) {
        int farMargin = interpolate(farMarginMin, farMarginMax, fraction);
        int nearMargin = interpolate(nearMarginMin, nearMarginMax, fraction);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams leftRightNearParams = (LinearLayout.LayoutParams) dotRightNear.getLayoutParams();
                leftRightNearParams.leftMargin = nearMargin;//左侧间距
                dotRightNear.setLayoutParams(leftRightNearParams);
                LinearLayout.LayoutParams leftLeftNearParams = (LinearLayout.LayoutParams) dotLeftNear.getLayoutParams();
                leftLeftNearParams.rightMargin = nearMargin;
                dotLeftNear.setLayoutParams(leftLeftNearParams);
            }
        }, nearDelay);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams leftLeftFarParams = (LinearLayout.LayoutParams) dotLeftFar.getLayoutParams();
                leftLeftFarParams.rightMargin = farMargin;
                dotLeftFar.setLayoutParams(leftLeftFarParams);
                LinearLayout.LayoutParams leftRightFarParams = (LinearLayout.LayoutParams) dotRightFar.getLayoutParams();
                leftRightFarParams.leftMargin = farMargin;
                dotRightFar.setLayoutParams(leftRightFarParams);
            }
        }, farDelay);
    }

    /**
     * Cancelling leaves the properties at the last frame's values. Dot updates already posted by
     * recent frames still run after it.
     */
    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * start() begins again from value 0, and the view keeps pulsing until stopAnimation cancels
     * it.
     */
    public void startAnimation() {
        if (animator != null) {
            animator.start();
        }
    }
}
