package com.jaldarel.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import unnamed.RefreshState;

/**
 * The header (or footer) of a PullToRefreshBase: holds the view made by createLoadingView and turns
 * state changes into the onReset / onPullToRefresh / onReleaseToRefresh / onRefreshing calls.
 */
public abstract class LoadingLayout extends FrameLayout {
    private RefreshState currentState = RefreshState.RESET;
    private RefreshState previousState = RefreshState.RESET;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View loadingView = createLoadingView(context);
        if (loadingView != null) {
            addView(loadingView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    protected abstract View createLoadingView(Context context);

    /**
     * The content keeps its natural height (so getContentSize is known) while this layout takes
     * the height its owner gives it (the part of the header pulled open so far).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getMeasuredWidth(), resolveSize(getMeasuredHeight(), heightMeasureSpec));
    }

    /** The height the header needs to show its content fully; pulling past it arms the refresh. */
    public abstract int getContentSize();

    public void setState(RefreshState state) {
        if (currentState != state) {
            previousState = currentState;
            currentState = state;
            onStateChanged(state, previousState);
        }
    }

    public RefreshState getState() {
        return currentState;
    }

    public RefreshState getPreState() {
        return previousState;
    }

    protected void onStateChanged(RefreshState curState, RefreshState oldState) {
        switch (curState) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
                onRefreshing();
                break;
            default:
                break;
        }
    }

    /** How far the pull has gone, as a fraction of getContentSize() (1 = fully shown). */
    public void onPull(float scale) {
    }

    protected void onReset() {
    }

    protected void onPullToRefresh() {
    }

    protected void onReleaseToRefresh() {
    }

    protected void onRefreshing() {
    }
}
