/*
 * Pull-to-refresh header that hides the base layout's first child and shows a PullRefreshAnimView
 * above a centered status line. The base LoadingLayout drives it through the state callbacks.
 * Pulling and reset stop the animation and show the pull text, release-to-refresh only changes the
 * text, and refreshing starts the animation with the refreshing text. Pull distance, the loading
 * drawable and the background image are ignored.
 */
package com.bramevo.android.pulltorefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.similarity.view.pulltorefresh.LoadingLayout;
import com.bramevo.android.similarity.view.pulltorefresh.PullToRefreshHelper;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.PullRefreshAnimView;

@SuppressLint("ViewConstructor")
public class PullAnimLayout extends LoadingLayout {
    private PullRefreshAnimView animView;
    private TextView statusText;

    protected PullAnimLayout(Context context) {
        super(context, null, null, null);
        // The animation and status text stand in for the plain header's icon and label.
        getChildAt(0).setVisibility(GONE);
        animView = new PullRefreshAnimView(context);
        statusText = new TextView(context);
        statusText.setGravity(Gravity.CENTER);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.addView(animView);
        header.addView(statusText);
        // The new column fills the width, wraps its content height, and is anchored to the bottom
        // of this layout.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.loading_progress;
    }

    @Override
    public void setHeaderBgImage() {
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {

    }

    @Override
    protected void pullToRefreshImpl() {
        // The views are assigned only after the super constructor returns. Any state callback made
        // during that constructor finds them null and is skipped.
        if (animView != null && statusText != null) {
            animView.stopAnimation();
            statusText.setText(PullToRefreshHelper.getPullText());
        }
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {

    }

    @Override
    protected void releaseToRefreshImpl() {
        if (statusText != null) {
            statusText.setText(PullToRefreshHelper.getReleaseText());
        }
    }

    @Override
    protected void resetImpl() {
        if (animView != null && statusText != null) {
            animView.stopAnimation();
            statusText.setText(PullToRefreshHelper.getPullText());
        }
    }

    @Override
    protected void refreshingImpl() {
        if (animView != null && statusText != null) {
            animView.startAnimation();
            statusText.setText(PullToRefreshHelper.getRefreshingText());
        }
    }
}
