/*
 * Lets the user pull the last child of a frame down to uncover the first, or slide it by toggle
 * and close. A drag maps its distance onto a progress from 0 to 1, setProgress turns that into the
 * front child's translation, and settle animates to 0 or 1 and records the open state when it
 * lands.
 */
package com.rallerel.blued.ui.find.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The flash chat's front layer (its last child) over the user's own card (its first child): pulled
 * down, or toggled, the front layer slides down by the card's height and shows the card. Listeners
 * hear the progress (0 closed .. 1 open) and the settled state (0 closed, 1 open).
 */
public class FlashDragLayout extends FrameLayout {

    public interface OnDragChangedListener {
        void onDragStateChanged(int state);

        void onDragProgress(float offset);
    }

    private OnDragChangedListener listener;
    private boolean dragEnabled = true;
    /**
     * Changes only when a settle animation ends, so it still holds the old state while one runs.
     */
    private boolean open;
    private boolean autoOpened;
    private float progress;
    private float downY;
    private float downProgress;
    private boolean dragging;
    private ValueAnimator animator;
    private final int touchSlop;

    public FlashDragLayout(Context context) {
        this(context, null);
    }

    public FlashDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDragChangedListener(OnDragChangedListener listener) {
        this.listener = listener;
    }

    /** While disabled, fingers pass through to the children; toggle and close still work. */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isOpen() {
        return open;
    }

    /** The card was opened by the layout, not by the user's finger or tap. */
    public boolean isAutoOpened() {
        return autoOpened;
    }

    public void toggle() {
        // Targets the opposite of open; during an animation open is still the old state, so a
        // second toggle aims for the same end again.
        autoOpened = false;
        settle(open ? 0f : 1f);
    }

    public void close() {
        settle(0f);
    }

    private int openDistance() {
        // A card exists only with two or more children; without one, or before the card is laid
        // out (height 0), half the layout's height is used, e.g. 600 px for a 1200 px layout.
        View card = getChildCount() > 1 ? getChildAt(0) : null;
        return card == null || card.getHeight() == 0 ? getHeight() / 2 : card.getHeight();
    }

    private void setProgress(float p) {
        // Clamped to 0..1 so the front child never moves above its place or past the card; e.g.
        // 0.4 with a 500 px card moves it 200 px down.
        progress = Math.max(0f, Math.min(1f, p));
        if (getChildCount() > 0) {
            getChildAt(getChildCount() - 1).setTranslationY(progress * openDistance());
        }
        if (listener != null) {
            listener.onDragProgress(progress);
        }
    }

    private void settle(final float target) {
        if (animator != null) {
            // Listeners are removed before cancel, because cancel also fires onAnimationEnd, which
            // would otherwise set open and report the state for the abandoned target.
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                setProgress((float) a.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                setProgress(target);
                open = target >= 1f;
                if (listener != null) {
                    listener.onDragStateChanged(open ? 1 : 0);
                }
            }
        });
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!dragEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downProgress = progress;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Until the finger moves more than the touch slop vertically the children keep the
                // touch; after that, returning true hands the rest of the gesture to onTouchEvent.
                if (Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragEnabled) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downProgress = progress;
                // Reached when no child took the down, so the layout owns the gesture from its
                // start without waiting for the slop.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Offset from the down point over the open distance; e.g. open at 1 with a 400 px
                // card, dragging 100 px up gives 0.75, and after an intercept the slop already
                // travelled counts too.
                setProgress(downProgress + (ev.getY() - downY) / openDistance());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                autoOpened = false;
                // released past half way it opens, else it falls back closed
                settle(progress >= 0.5f ? 1f : 0f);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
