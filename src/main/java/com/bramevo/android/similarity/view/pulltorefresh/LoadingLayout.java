package com.bramevo.android.similarity.view.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.bramevo.android.ui.view.pulltorefresh.PullToRefreshBase;

/**
 * Base of the custom pull-to-refresh headers: the plain header's states (reset, pull, release,
 * refreshing) and pull progress, each passed on to the subclass's *Impl hook; the icon starts as
 * the subclass's default drawable.
 */
public abstract class LoadingLayout extends com.bramevo.android.ui.view.pulltorefresh.LoadingLayout {

    /** The direction the header is pulled in. */
    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, Orientation scrollDirection, TypedArray attrs) {
        super(context);
        setLoadingDrawable(context.getResources().getDrawable(getDefaultDrawableResId()));
    }

    protected abstract int getDefaultDrawableResId();

    /** Applies the header's background image. */
    public abstract void setHeaderBgImage();

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();

    protected abstract void refreshingImpl();

    @Override
    public void reset() {
        super.reset();
        resetImpl();
    }

    @Override
    public void pullToRefresh() {
        super.pullToRefresh();
        pullToRefreshImpl();
    }

    @Override
    public void releaseToRefresh() {
        super.releaseToRefresh();
        releaseToRefreshImpl();
    }

    @Override
    public void refreshing() {
        super.refreshing();
        refreshingImpl();
    }

    @Override
    public void onPull(float scale) {
        super.onPull(scale);
        onPullImpl(scale);
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        super.setLoadingDrawable(drawable);
        onLoadingDrawableSet(drawable);
    }
}
