/*
 * Adds list-aware behaviour to PullToRefreshBase by listening to its list's scrolling. Each
 * constructor makes this object the list's scroll listener; onScroll records whether the last row
 * is in view and onScrollStateChanged reports it when scrolling stops, and both then pass the
 * event on to a listener set through setOnScrollListener. isReadyForPullStart and
 * isReadyForPullEnd tell the base whether the list sits at its top or bottom edge.
 */
package com.bramevo.android.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh around a list: pulling starts only with the first row fully shown, and the
 * OnLastItemVisibleListener is told when scrolling stops with the last row in view.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    private boolean lastItemVisible;
    private AbsListView.OnScrollListener onScrollListener;
    private OnLastItemVisibleListener onLastItemVisibleListener;
    private View emptyView;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
        // The list's own scroll listener slot is taken here; callers use this class's
        // setOnScrollListener to get the events too.
        getRefreshableView().setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode) {
        super(context, mode);
        getRefreshableView().setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
        getRefreshableView().setOnScrollListener(this);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onLastItemVisibleListener != null) {
            // Computed only while a listener is set: first 15 with 6 of 20 visible gives 21 >= 20,
            // so the last row counts as visible.
            lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        }
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Reported when scrolling settles to idle, not on each scroll step.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && onLastItemVisibleListener != null && lastItemVisible) {
            onLastItemVisibleListener.onLastItemVisible();
        }
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    /** Shows the view in place of the list while the list's adapter is empty. */
    public final void setEmptyView(View newEmptyView) {
        FrameLayout wrapper = getRefreshableViewWrapper();
        if (emptyView != null) {
            wrapper.removeView(emptyView);
        }
        if (newEmptyView != null) {
            // Clickable so touches on the empty view are consumed instead of reaching the list
            // below.
            newEmptyView.setClickable(true);
            ViewParent parent = newEmptyView.getParent();
            // A view can have only one parent, so it is detached from any current one before being
            // added to the wrapper.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(newEmptyView);
            }
            wrapper.addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The list then shows the empty view while its adapter is empty and hides it otherwise.
        getRefreshableView().setEmptyView(newEmptyView);
        emptyView = newEmptyView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        T list = getRefreshableView();
        Adapter adapter = list.getAdapter();
        // No adapter, no rows or no laid-out children means nothing to scroll, so pulling is
        // allowed at once.
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        // The first row must be position 0 with its top not above the list's top padding, so a
        // partly scrolled first row does not start a pull.
        return list.getFirstVisiblePosition() <= 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T list = getRefreshableView();
        Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        int last = list.getCount() - 1;
        View lastChild = list.getChildAt(list.getChildCount() - 1);
        // Mirror of the start check: the last position is in view and its bottom is not below the
        // inner bottom edge.
        return list.getLastVisiblePosition() >= last && lastChild.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
