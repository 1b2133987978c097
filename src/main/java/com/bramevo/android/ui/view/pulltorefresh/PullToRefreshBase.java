/*
 * Implements pull-to-refresh as a small state machine driven by touch. onInterceptTouchEvent
 * watches a gesture until it becomes a downward drag from a ready start, and from then on
 * onTouchEvent grows the header by moving its height through setHeaderOffset. setState is the one
 * place where state, header visuals, header height and the refresh listener change together.
 * setRefreshing and onRefreshComplete enter and leave the refreshing states from code, and each
 * does nothing when already in the state it would set.
 */
package com.bramevo.android.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A vertical layout around a scrollable view T (createRefreshableView) with a header above it.
 * When the mode permits pulling from the start and the view is at its top (isReadyForPullStart),
 * a downward drag pulls the header open; released past the header's size the layout refreshes
 * (OnRefreshListener.onRefresh) until onRefreshComplete. setRefreshing() starts a refresh from code.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /** The header opens by the finger's travel divided by this, which makes the pull feel heavy. */
    static final float FRICTION = 2.0f;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        /**
         * canPull and isPullToRefreshEnabled depend on this, so only PULL_FROM_START and BOTH let
         * a drag open the header.
         */
        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsRefresh() {
            return this != DISABLED;
        }
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public enum State {
        /**
         * RESET is idle with the header closed, and the two PULL states are set only while
         * dragging. REFRESHING follows a release, MANUAL_REFRESHING follows setRefreshing, and
         * isRefreshing counts both.
         */
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private final T refreshableView;
    private final FrameLayout refreshableViewWrapper;
    private final LoadingLayout headerLayout;
    private Mode mode;
    private final AnimationStyle animationStyle;
    private State state = State.RESET;
    private OnRefreshListener<T> onRefreshListener;

    private final int touchSlop;
    /**
     * The Y of the last event the header followed, so each move adds only the travel since then.
     */
    private float lastMotionY;
    private float initialMotionY;
    private boolean isBeingDragged;
    /**
     * The header's current height in pixels, never below 0, and mirrored into its layout params.
     */
    private int headerOffset;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, null, mode, animStyle);
    }

    /**
     * createRefreshableView is called here, during the superclass constructor, so a subclass's own
     * field initializers have not run yet and the override must not depend on them.
     */
    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode, AnimationStyle animStyle) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.mode = mode;
        this.animationStyle = animStyle;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new LoadingLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The header starts with height 0, so it is closed until setHeaderOffset enlarges it.
        super.addView(headerLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Weight 1 with height 0 lets the wrapper take all the height the header leaves, so
        // opening the header pushes the content down.
        super.addView(refreshableViewWrapper, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Checked through canPull on every DOWN and MOVE. The class comment has it as the content
     * being at its top.
     */
    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return headerLayout;
    }

    public LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    public AnimationStyle getAnimationStyle() {
        return animationStyle;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final State getState() {
        return state;
    }

    public final int getHeaderOffset() {
        return headerOffset;
    }

    public final boolean isPullToRefreshEnabled() {
        return mode.permitsPullFromStart();
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    /** Starts a refresh from code: the header opens and the refresh listener is called (also when pulling is disabled, as in the library). */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * With doScroll false the header keeps its current height, but the listener is still called.
     * Nothing happens while a refresh runs, so the listener is not called twice.
     */
    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            setState(State.MANUAL_REFRESHING, doScroll);
        }
    }

    /** The owner's refresh is done: the header closes. */
    public final void onRefreshComplete() {
        // RESET calls headerLayout.reset and sets the header height back to 0.
        if (isRefreshing()) {
            setState(State.RESET, true);
        }
    }

    /**
     * state is assigned before anything else, so the listener, called synchronously here, already
     * sees isRefreshing() as true. A call to onRefreshComplete from inside onRefresh therefore
     * resets at once.
     */
    private void setState(State newState, boolean showHeader) {
        state = newState;
        switch (newState) {
            case RESET:
                headerLayout.reset();
                setHeaderOffset(0);
                break;
            case PULL_TO_REFRESH:
                headerLayout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                headerLayout.releaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                headerLayout.refreshing();
                if (showHeader) {
                    // Snaps the header to exactly its content size. For example, a release at
                    // offset 140 with content size 100 leaves it at 100.
                    setHeaderOffset(headerLayout.getContentSize());
                }
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(this);
                }
                break;
        }
    }

    private void setHeaderOffset(int offset) {
        // Dragging back up past closed stays at 0. For example, an offset of -20 becomes 0.
        headerOffset = Math.max(0, offset);
        ViewGroup.LayoutParams lp = headerLayout.getLayoutParams();
        lp.height = headerOffset;
        headerLayout.setLayoutParams(lp);
    }

    private boolean canPull() {
        // No new pull may start during a refresh, so the header cannot be dragged while
        // refreshing.
        return mode.permitsPullFromStart() && !isRefreshing() && isReadyForPullStart();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = initialMotionY = event.getY();
                isBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward travel larger than the touch slop since DOWN starts a drag. Upward
                // or short moves leave the gesture to the child, so its taps and scrolls still
                // work.
                if (!isBeingDragged && canPull()) {
                    float diff = event.getY() - lastMotionY;
                    if (diff > touchSlop) {
                        // Resetting the reference to the current Y keeps the slop distance itself
                        // out of the header's height.
                        lastMotionY = event.getY();
                        isBeingDragged = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                break;
        }
        // Returning true steals the rest of the gesture from the child, so later events reach
        // onTouchEvent.
        return isBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A DOWN reaches here only when no child took it, and it is claimed only when a
                // pull could start, so later events keep coming.
                if (canPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // Repeats the slop test for gestures that come here directly without intercept
                // having started a drag.
                if (!isBeingDragged && canPull() && event.getY() - lastMotionY > touchSlop) {
                    isBeingDragged = true;
                    lastMotionY = event.getY();
                }
                if (isBeingDragged) {
                    // Travel is divided by FRICTION. For example, with lastMotionY 200 and a move
                    // to 260 at offset 30, the offset becomes 30 + 60 / 2 = 60.
                    setHeaderOffset((int) (headerOffset + (event.getY() - lastMotionY) / FRICTION));
                    lastMotionY = event.getY();
                    int size = headerLayout.getContentSize();
                    headerLayout.onPull(headerOffset / (float) size);
                    // The threshold is the header's content size. With size 100, offset 99 means
                    // PULL_TO_REFRESH and offset 100 means RELEASE_TO_REFRESH.
                    State next = headerOffset >= size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                    // Only a change of state reaches setState, so the header's pull or release
                    // visuals are not set again on every move.
                    if (next != state) {
                        setState(next, false);
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // A refresh starts only if the release came past the threshold and a listener
                    // is set. Otherwise RESET closes the header.
                    if (state == State.RELEASE_TO_REFRESH && onRefreshListener != null) {
                        setState(State.REFRESHING, true);
                    } else {
                        setState(State.RESET, true);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
