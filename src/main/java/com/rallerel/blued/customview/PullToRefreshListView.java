/*
 * A ListView that acts as its own scroll listener and reads touches to drive a pull-to-refresh
 * gesture, a fading title bar, sliding bottom buttons and paging. The host wires in the header,
 * the spinner (RotateLayout), the background, the title bar, the bottom buttons and the views to
 * hide, each of them optional. A downward drag while the list is at the top takes over the
 * gesture: the background scales, the spinner turns, and a release past 80 dp starts a refresh.
 * onRefreshComplete must end both refreshes and page loads, because it clears the flags that block
 * the next one.
 */
package com.rallerel.blued.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile/viewpoint list: a ListView with a tall pull header. Pulling down at the top stretches
 * the header background and shows the RotateLayout spinner; releasing past the threshold refreshes.
 * Scrolling fades in the over-title bar (alpha = scroll / header height) and slides the bottom
 * buttons out of view while the content moves up; reaching the last row asks for the next page.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener<T> {
        void onRefresh(PullToRefreshListView refreshView);
    }

    public interface OnLoadMoreListener<T> {
        void onLoadMore(PullToRefreshListView refreshView);
    }

    public interface IOnTouchChangedListener {
        /** true when a pull starts, false when the list goes back to rest. */
        void onTouchChanged(boolean isPullDown);
    }

    public interface CustomOnScrollListner {
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        void onScrollStateChanged(AbsListView view, int scrollState);
    }

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private IOnTouchChangedListener touchChangedListener;
    private CustomOnScrollListner customScrollListener;

    private View pullHeaderView;
    private RotateLayout rotateLayout;
    private View headerBackground;
    private View overTitleBar;
    private TextView overCenterText;
    private TextView overTitleLine;
    private List<View> bottomButtons = new ArrayList<>();
    private int bottomButtonsOffset;
    private List<View> hideWhilePull = new ArrayList<>();
    private int headerHeight;

    private float downY = -1;
    private float pullDistance;
    private boolean pulling;
    private boolean refreshing;
    private boolean loadingMore;
    private int lastFirstVisible;
    private final int refreshThreshold;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pull distance needed to refresh, 80 dp in pixels; it is also the pull that turns the
        // spinner one full circle.
        refreshThreshold = (int) (80 * context.getResources().getDisplayMetrics().density);
        // Calls the superclass directly so the list hears its own scrolling; callers get scroll
        // events through setCustomerOnScrollListner instead.
        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        // Clears any pending page-load flag so the new listener can be asked right away.
        this.loadingMore = false;
    }

    public void setOnTouchChangedListener(IOnTouchChangedListener listener) {
        this.touchChangedListener = listener;
    }

    public void setCustomerOnScrollListner(CustomOnScrollListner listener) {
        this.customScrollListener = listener;
    }

    /** The header shown above the rows; the first header view of the list. */
    public void setPullHeaderView(View headerView) {
        this.pullHeaderView = headerView;
        // The header becomes list position 0, ahead of the adapter's rows, which is the position
        // atTop and the title fade look at.
        addHeaderView(headerView);
    }

    public void setRotateLayout(RotateLayout rotateLayout) {
        this.rotateLayout = rotateLayout;
    }

    /** The over-title bar and its texts, faded in as the header scrolls away. */
    public void setOverTitleBar(Context context, View overTitleBar, TextView centerText, TextView titleLine) {
        this.overTitleBar = overTitleBar;
        this.overCenterText = centerText;
        this.overTitleLine = titleLine;
        // Applies the fade for the current scroll at once instead of waiting for the next scroll
        // callback.
        updateTitleAlpha();
    }

    /** The bottom buttons, slid down by offsetPx while the content scrolls up. */
    public void setBottomButtons(List<View> buttons, int offsetPx) {
        // A null list becomes empty, so the emptiness check and loops in onScroll need no null
        // test.
        this.bottomButtons = buttons == null ? new ArrayList<View>() : buttons;
        this.bottomButtonsOffset = offsetPx;
    }

    /** The header background stretched by a pull. */
    public void setHeaderBackground(Context context, View headerBackground) {
        this.headerBackground = headerBackground;
    }

    /** The header height the title fade is measured against. */
    public void setHeaderHeight(Context context, int headerHeight) {
        this.headerHeight = headerHeight;
        updateTitleAlpha();
    }

    public void setViewNeedToHideWhilePull(List<View> views) {
        this.hideWhilePull = views == null ? new ArrayList<View>() : views;
    }

    /** Shows the refreshing state without asking the listener (the first load is already on its way). */
    public void showRefreshing() {
        refreshing = true;
        if (rotateLayout != null) {
            rotateLayout.setVisibility(View.VISIBLE);
            rotateLayout.startRotate();
        }
    }

    /** Starts a refresh: shows the spinner and asks the refresh listener. */
    public void startRefresh() {
        showRefreshing();
        // Reports a pull-down, so the host sees the same true-then-false pair around a refresh as
        // around a manual pull.
        notifyTouchChanged(true);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    /** The refresh (or a page load) has finished. */
    public void onRefreshComplete() {
        refreshing = false;
        loadingMore = false;
        if (rotateLayout != null) {
            rotateLayout.stopRotate();
        }
        // Restores the background scale and shows the views hidden during the pull.
        resetPull();
        notifyTouchChanged(false);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private void notifyTouchChanged(boolean pullDown) {
        if (touchChangedListener != null) {
            touchChangedListener.onTouchChanged(pullDown);
        }
    }

    private boolean atTop() {
        if (getFirstVisiblePosition() != 0) {
            return false;
        }
        View first = getChildAt(0);
        // The list is at the top when position 0 is shown and its top has not moved above the
        // padding; an empty list counts as at the top.
        return first == null || first.getTop() >= getPaddingTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0) {
                    // downY is -1 after every up or cancel, so without a recorded down the first
                    // move becomes the start point.
                    downY = ev.getY();
                }
                float dy = ev.getY() - downY;
                if (!refreshing && atTop() && dy > 0) {
                    if (!pulling) {
                        pulling = true;
                        // On the first pulling move the list gets a cancel, so it drops its own
                        // scroll and press handling before the pull takes over the events.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                        setViewsVisible(hideWhilePull, false);
                        notifyTouchChanged(true);
                    }
                    // Half the finger travel becomes pull distance, so a 200 px drag stretches by
                    // 100 px, and a refresh needs a drag of twice the threshold.
                    pullDistance = dy / 2;
                    applyPull();
                    // Returning true keeps the move from the list, so it does not scroll while
                    // pulling.
                    return true;
                }
                // Dragging back to or above the start point ends the pull without refreshing.
                if (pulling && dy <= 0) {
                    pulling = false;
                    resetPull();
                    notifyTouchChanged(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                if (pulling) {
                    pulling = false;
                    // Only a real release refreshes; a cancel past the threshold just springs
                    // back.
                    if (pullDistance >= refreshThreshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        resetPull();
                        startRefresh();
                    } else {
                        resetPull();
                        notifyTouchChanged(false);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void applyPull() {
        if (headerBackground != null && headerBackground.getHeight() > 0) {
            // Scales by the pull over the background height, anchored at the top edge: a 100 px
            // pull on a 200 px background gives 1.5. The height check avoids dividing by zero
            // before layout.
            float scale = 1f + pullDistance / headerBackground.getHeight();
            headerBackground.setPivotY(0);
            headerBackground.setScaleX(scale);
            headerBackground.setScaleY(scale);
        }
        if (pullHeaderView != null) {
            pullHeaderView.setTranslationY(0);
        }
        if (rotateLayout != null) {
            rotateLayout.setVisibility(View.VISIBLE);
            // One full turn per threshold of pull: at half the threshold the spinner shows 180
            // degrees.
            rotateLayout.setRotateDegrees(pullDistance * 360f / refreshThreshold);
        }
    }

    private void resetPull() {
        pullDistance = 0;
        if (headerBackground != null) {
            headerBackground.setScaleX(1f);
            headerBackground.setScaleY(1f);
        }
        setViewsVisible(hideWhilePull, true);
    }

    private static void setViewsVisible(List<View> views, boolean visible) {
        for (View v : views) {
            if (v != null) {
                // INVISIBLE keeps each view's space, so the layout does not shift while the views
                // are hidden.
                v.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    private void updateTitleAlpha() {
        if (overTitleBar == null) {
            return;
        }
        float alpha;
        // Once the header row has scrolled off, the bar is fully shown; with no header height set,
        // the fade can't be computed, so at the top the bar stays hidden.
        if (getFirstVisiblePosition() > 0 || headerHeight <= 0) {
            alpha = getFirstVisiblePosition() > 0 ? 1f : 0f;
        } else {
            View first = getChildAt(0);
            int scrolled = first == null ? 0 : -first.getTop();
            // Scroll over header height, clamped to 0..1: with a 300 px header scrolled by 150 px,
            // alpha is 0.5.
            alpha = Math.max(0f, Math.min(1f, (float) scrolled / headerHeight));
        }
        overTitleBar.setAlpha(alpha);
        overTitleBar.setVisibility(alpha > 0f ? View.VISIBLE : View.INVISIBLE);
        if (overCenterText != null) {
            overCenterText.setAlpha(alpha);
        }
        if (overTitleLine != null) {
            overTitleLine.setAlpha(alpha);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Asks for the next page only when scrolling stops with the last row visible and no
        // refresh or page load running; loadingMore stays set until onRefreshComplete or a new
        // listener clears it.
        if (scrollState == SCROLL_STATE_IDLE && loadMoreListener != null && !loadingMore && !refreshing
                && getCount() > 0 && getLastVisiblePosition() >= getCount() - 1) {
            loadingMore = true;
            loadMoreListener.onLoadMore(this);
        }
        if (customScrollListener != null) {
            customScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateTitleAlpha();
        if (!bottomButtons.isEmpty() && firstVisibleItem != lastFirstVisible) {
            // When the first visible row moves further down the list, the buttons slide down by
            // the offset; when it moves back up, they return to 0. Scrolling within one row
            // changes nothing.
            float target = firstVisibleItem > lastFirstVisible ? bottomButtonsOffset : 0;
            for (View button : bottomButtons) {
                if (button != null) {
                    button.animate().translationY(target).setDuration(200).start();
                }
            }
        }
        lastFirstVisible = firstVisibleItem;
        if (customScrollListener != null) {
            customScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the spinner's rotation when the list leaves the window.
        if (rotateLayout != null) {
            rotateLayout.stopRotate();
        }
    }

}
