package com.rallerel.blued.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bramevo.android.similarity.view.pulltorefresh.PullToRefreshBase;
import com.rallerel.blued.ui.find.observer.SwipeRefreshObserver;

/**
 * The nearby page's pull-to-refresh: everything declared inside it in the layout (shortcuts, ad,
 * tabs, pager) moves into one vertical body under a loading header. The header shows while a
 * refresh runs. Pulling is allowed only while the shown list is at its top, as the list pages tell
 * through SwipeRefreshObserver.
 */
public class NearbyHomePullToRefreshLayout extends PullToRefreshBase<View> implements SwipeRefreshObserver.IEnableRefeshObserver {

    private ProgressBar header;

    public NearbyHomePullToRefreshLayout(Context context) {
        super(context);
    }

    public NearbyHomePullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        header = new ProgressBar(context);
        header.setVisibility(GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        body.addView(header, params);
        return body;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LinearLayout body = (LinearLayout) getRefreshableView();
        while (getChildCount() > 1) {
            View child = getChildAt(1);
            removeViewAt(1);
            body.addView(child);
        }
    }

    @Override
    protected boolean isReadyForPull() {
        return true;
    }

    /** Shows the loading header for the refresh that has just started. */
    public void notifyRefreshing() {
        header.setVisibility(VISIBLE);
    }

    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        header.setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SwipeRefreshObserver.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        SwipeRefreshObserver.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onSwipeRefreshEnabled() {
        setRefreshEnabled(true);
    }

    @Override
    public void onSwipeRefreshDisabled() {
        setRefreshEnabled(false);
    }

    @Override
    public void onSwipeRefreshReset() {
        setRefreshEnabled(true);
    }
}
