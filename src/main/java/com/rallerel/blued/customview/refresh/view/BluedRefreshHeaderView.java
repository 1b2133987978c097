/*
 * Default pull-to-refresh header, made of a Lottie animation and a status label inflated from a
 * layout. The host drives it through the header callbacks. The animation is started in
 * onRefreshing and cancelled in onReset, and onMove swaps the label when the pull offset crosses
 * the refresh distance.
 */
package com.rallerel.blued.customview.refresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.refresh.IRefreshHeader;
import com.rallerel.blued.customview.refresh.State;

public class BluedRefreshHeaderView extends FrameLayout implements IRefreshHeader {
    /**
     * Fully qualified name that can be passed to
     * EasyRefreshLayoutHelper.setRefreshHeaderClassName, whose reflection needs the one-argument
     * Context constructor below.
     */
    public static final String className = BluedRefreshHeaderView.class.getName();
    private LottieAnimationView lottieView;
    private TextView statusText;

    public BluedRefreshHeaderView(Context context) {
        this(context, null);
    }

    public BluedRefreshHeaderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // inflate attaches the layout to this view, so both findViewById calls search its
        // children; both ids must exist in layout_refresh.
        inflate(context, R.layout.layout_refresh, this);
        lottieView = findViewById(R.id.lav_loading);
        statusText = findViewById(R.id.tv_refresh);
        // The animation is loaded from the app assets once here and is only started in
        // onRefreshing.
        lottieView.setAnimation("wave_white.json");
    }

    @Override
    public void onReset() {
        if (lottieView == null) return;
        lottieView.cancelAnimation();
        statusText.setText(R.string.pull_to_refresh_pull_label);
    }

    @Override
    public void onMove(float offsetY, float lastOffsetY, float refreshDistance, boolean isComplete, State state) {
        // Reacts only when the offset crosses refreshDistance. With a distance of 100, moving from
        // 105 to 95 sets the pull label and moving from 95 to 105 sets the release label, each
        // only while isComplete is true and the state is PULL. A move that lands exactly on 100
        // matches neither branch.
        if (offsetY < refreshDistance && lastOffsetY >= refreshDistance) {
            if (isComplete && state == State.PULL) {
                statusText.setText(R.string.pull_to_refresh_pull_label);
            }
        } else if (offsetY > refreshDistance && lastOffsetY <= refreshDistance) {
            if (isComplete && state == State.PULL) {
                statusText.setText(R.string.pull_to_refresh_release_label);
            }
        }
    }

    @Override
    public void onRefreshing() {
        if (lottieView == null) return;
        lottieView.playAnimation();
        statusText.setText(R.string.pull_to_refresh_refreshing_label);
    }

    @Override
    public void onComplete() {
        // Shows the success text but leaves the animation running; onReset is what cancels it.
        statusText.setText(R.string.pull_to_refresh_refresh_success);
    }

    @Override
    public void onRelease() {
    }
}
