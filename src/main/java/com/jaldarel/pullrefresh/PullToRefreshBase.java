/*
 * Tracks a vertical drag in onInterceptTouchEvent and onTouchEvent and turns it, through
 * pullHeader and pullFooter, into a header or footer height (headerOffset, footerOffset). On
 * release it either starts a refresh or load, or closes the layout again. Each offset is that
 * child's layout height, and the LoadingLayout's state follows from how the offset compares with
 * the layout's content size. Subclasses supply the scrollable view and the two readiness checks.
 * Only onPullDownRefreshComplete and onPullUpRefreshComplete take a layout out of REFRESHING.
 */
package com.jaldarel.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import unnamed.RefreshState;

/**
 * A vertical layout around a scrollable view (made by createRefreshableView) with a header above
 * it and a footer below it. When the view is at its top (isReadyForPullDown) a downward drag pulls
 * the header open; released past the header's content size it refreshes (OnRefreshListener) until
 * onPullDownRefreshComplete. The same from the bottom (isReadyForPullUp) with the footer, when
 * pull-up loading is enabled.
 */
public abstract class PullToRefreshBase extends LinearLayout {
    /** The header opens by a third of the finger's travel, which makes the pull feel heavy. */
    static final float OFFSET_RADIO = 2.5f;

    public interface OnRefreshListener {
        void onPullDownToRefresh(PullToRefreshBase refreshView);

        void onPullUpToRefresh(PullToRefreshBase refreshView);
    }

    protected View refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private OnRefreshListener refreshListener;

    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private final int touchSlop;

    /**
     * Stays -1 until the first ACTION_DOWN. It holds the y of the last move used, so each move's
     * delta counts from the previous one.
     */
    private float lastMotionY = -1;
    /**
     * True once this gesture belongs to the pull; returning it from onInterceptTouchEvent takes
     * the stream of events away from the child.
     */
    private boolean isHandledTouchEvent;
    /**
     * Current header height in pixels, never below 0; footerOffset works the same way for the
     * footer.
     */
    private int headerOffset;
    private int footerOffset;

    public PullToRefreshBase(Context context) {
        this(context, null, 0);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The factory methods run inside this constructor, before a subclass's own field
        // initializers, so overrides must not rely on subclass fields.
        headerLayout = createHeaderLoadingLayout(context, attrs);
        footerLayout = createFooterLoadingLayout(context, attrs);
        refreshableView = createRefreshableView(context);
        // Header and footer start at height 0 and so are hidden. The refreshable view's weight of
        // 1 gives it all remaining height, so opening the header pushes it down by the same
        // amount.
        addView(headerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        headerLayout.setState(RefreshState.RESET);
        footerLayout.setState(RefreshState.RESET);
    }

    protected abstract View createRefreshableView(Context context);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new RotateLoadingLayout(context);
    }

    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        return new RotateLoadingLayout(context);
    }

    public View getRefreshableView() {
        return refreshableView;
    }

    public LoadingLayout getHeaderLoadingLayout() {
        return headerLayout;
    }

    public LoadingLayout getFooterLoadingLayout() {
        return footerLayout;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public boolean isPullLoadEnabled() {
        return pullLoadEnabled;
    }

    public boolean isPullRefreshing() {
        return headerLayout.getState() == RefreshState.REFRESHING;
    }

    public boolean isPullLoading() {
        return footerLayout.getState() == RefreshState.REFRESHING;
    }

    /** The owner's refresh is done: the header closes. */
    public void onPullDownRefreshComplete() {
        // Only a running refresh is closed; a call made during a user's pull leaves the partly
        // open header as it is.
        if (isPullRefreshing()) {
            headerLayout.setState(RefreshState.RESET);
            setHeaderOffset(0);
        }
    }

    /** The owner's load is done: the footer closes. */
    public void onPullUpRefreshComplete() {
        if (isPullLoading()) {
            footerLayout.setState(RefreshState.RESET);
            setFooterOffset(0);
        }
    }

    /** Opens the header and refreshes as if the user had pulled. */
    public void doPullRefreshing() {
        // Unlike a drag, this skips isReadyForPullDown, so it opens the header wherever the view
        // is scrolled.
        if (pullRefreshEnabled && !isPullRefreshing()) {
            startRefreshing();
        }
    }

    public int getHeaderOffset() {
        return headerOffset;
    }

    public int getFooterOffset() {
        return footerOffset;
    }

    private void setHeaderOffset(int offset) {
        // Negative values clamp to 0. For example, an offset of 8 with a move of -12 ends at 0,
        // not -4.
        headerOffset = Math.max(0, offset);
        setChildHeight(headerLayout, headerOffset);
    }

    private void setFooterOffset(int offset) {
        footerOffset = Math.max(0, offset);
        setChildHeight(footerLayout, footerOffset);
    }

    private static void setChildHeight(View child, int height) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        lp.height = height;
        child.setLayoutParams(lp);
    }

    private int contentSize(LoadingLayout layout) {
        // At least 1, so onPull never divides by zero and pullHeader's comparisons still work for
        // a layout that reports no size.
        return Math.max(1, layout.getContentSize());
    }

    private void startRefreshing() {
        headerLayout.setState(RefreshState.REFRESHING);
        // Holds the header open at exactly its content height while the refresh runs.
        setHeaderOffset(contentSize(headerLayout));
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    private void startLoading() {
        footerLayout.setState(RefreshState.REFRESHING);
        setFooterOffset(contentSize(footerLayout));
        if (refreshListener != null) {
            refreshListener.onPullUpToRefresh(this);
        }
    }

    private boolean canPullDown() {
        // No pull can start during a running refresh, so the listener is not asked to refresh
        // twice.
        return pullRefreshEnabled && !isPullRefreshing() && isReadyForPullDown();
    }

    private boolean canPullUp() {
        return pullLoadEnabled && !isPullLoading() && isReadyForPullUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // DOWN clears the claim, so every gesture starts unclaimed and the child sees it first.
        if (action == MotionEvent.ACTION_DOWN) {
            lastMotionY = event.getY();
            isHandledTouchEvent = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            float deltaY = event.getY() - lastMotionY;
            // Only moves past the system touch slop count, so taps and small jitters stay with the
            // child. The sign picks the direction, and each direction has its own can-pull check.
            if (Math.abs(deltaY) > touchSlop) {
                if ((deltaY > 0 && canPullDown()) || (deltaY < 0 && canPullUp())) {
                    isHandledTouchEvent = true;
                    // Restarting lastMotionY here makes onTouchEvent measure from the point of
                    // capture, so the header does not jump by the slop distance.
                    lastMotionY = event.getY();
                }
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Up or cancel ends any claim, so the next gesture is judged afresh.
            isHandledTouchEvent = false;
        }
        return isHandledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = event.getY();
                // Returning false for DOWN means this view keeps no gesture it receives first. It
                // drives only gestures it took over in onInterceptTouchEvent after a child
                // accepted the DOWN.
                return false;
            case MotionEvent.ACTION_MOVE: {
                float deltaY = event.getY() - lastMotionY;
                lastMotionY = event.getY();
                // An open header is checked first, so moving back up shrinks it (a negative delta)
                // instead of switching to the footer. For example, a 30 px move down adds 30 / 2.5
                // = 12 px.
                if (headerOffset > 0 || (deltaY > 0 && canPullDown())) {
                    pullHeader(deltaY / OFFSET_RADIO);
                    return true;
                }
                if (footerOffset > 0 || (deltaY < 0 && canPullUp())) {
                    // The delta is negated because an upward move (a negative deltaY) must grow
                    // the footer.
                    pullFooter(-deltaY / OFFSET_RADIO);
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return release();
            default:
                return false;
        }
    }

    private void pullHeader(float delta) {
        // While refreshing, the header stays at its content size and ignores drags.
        if (isPullRefreshing()) {
            return;
        }
        // The cast truncates after adding, so an offset of 10 plus 4.8 gives 14.
        setHeaderOffset((int) (headerOffset + delta));
        int size = contentSize(headerLayout);
        headerLayout.onPull(headerOffset / (float) size);
        // With a content size of 100, offset 0 gives RESET, 60 gives PULL_TO_REFRESH, and 100 or
        // more gives RELEASE_TO_REFRESH. setState ignores a repeated state, so the hooks fire only
        // on a change.
        headerLayout.setState(headerOffset == 0 ? RefreshState.RESET
                : headerOffset >= size ? RefreshState.RELEASE_TO_REFRESH : RefreshState.PULL_TO_REFRESH);
    }

    private void pullFooter(float delta) {
        if (isPullLoading()) {
            return;
        }
        setFooterOffset((int) (footerOffset + delta));
        int size = contentSize(footerLayout);
        footerLayout.onPull(footerOffset / (float) size);
        footerLayout.setState(footerOffset == 0 ? RefreshState.RESET
                : footerOffset >= size ? RefreshState.RELEASE_TO_REFRESH : RefreshState.PULL_TO_REFRESH);
    }

    /** A release past the content size refreshes (or loads); a shorter one closes the header. */
    private boolean release() {
        // Both sides are checked because a gesture may have left either one open. The result tells
        // onTouchEvent whether the release was consumed.
        boolean handled = false;
        if (!isPullRefreshing() && headerOffset > 0) {
            handled = true;
            // The state comes from the last pullHeader call, so whether the release refreshes
            // depends on where the header stood at the final move.
            if (headerLayout.getState() == RefreshState.RELEASE_TO_REFRESH) {
                startRefreshing();
            } else {
                headerLayout.setState(RefreshState.RESET);
                setHeaderOffset(0);
            }
        }
        if (!isPullLoading() && footerOffset > 0) {
            handled = true;
            if (footerLayout.getState() == RefreshState.RELEASE_TO_REFRESH) {
                startLoading();
            } else {
                footerLayout.setState(RefreshState.RESET);
                setFooterOffset(0);
            }
        }
        // Clearing the claim lets onInterceptTouchEvent judge the next gesture from scratch.
        isHandledTouchEvent = false;
        return handled;
    }
}
