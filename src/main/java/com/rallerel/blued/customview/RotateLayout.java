package com.rallerel.blued.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The pull-to-refresh spinner: one centred image that turns while the layout is visible.
 * PullToRefreshListView shows it while the list is pulled or refreshing.
 */
public class RotateLayout extends FrameLayout {
    private final ImageView imageView;
    private RotateAnimation rotation;

    public RotateLayout(Context context) {
        this(context, null);
    }

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** The spinner's picture while refreshing. */
    public void setRefreshingBM(int drawableRes) {
        imageView.setImageResource(drawableRes);
    }

    /** While pulling, the picture follows the pull distance (degrees) instead of spinning. */
    public void setRotateDegrees(float degrees) {
        stopRotate();
        imageView.setRotation(degrees);
    }

    public void startRotate() {
        if (rotation != null) {
            return;
        }
        rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(800);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(rotation);
    }

    public void stopRotate() {
        if (rotation != null) {
            imageView.clearAnimation();
            rotation = null;
        }
    }

    public boolean isRotating() {
        return rotation != null;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            stopRotate();
        }
    }
}
