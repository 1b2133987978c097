/*
 * Drives vertical dragging of its children with a ViewDragHelper. Touches are intercepted and fed
 * to the helper. The callback records where a drag began, reports progress while a finger moves
 * the view, and on release decides whether to close or to settle back. Settling is animated frame
 * by frame through computeScroll.
 */
package com.rallerel.blued.customview;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Lets its content be dragged up or down to close: while dragging it reports the distance in percent of
 * the height; let go past a quarter of the height it reports onOpen (close), else the content slides back
 * and it reports onReturn.
 */
public class ViewDragHelperLayout extends FrameLayout {
    private final ViewDragHelper dragHelper;
    private OnLayoutStateListener listener;
    private int startTop;

    public ViewDragHelperLayout(Context context) {
        this(context, null);
    }

    public ViewDragHelperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Any visible child may be grabbed.
                return child.getVisibility() == VISIBLE;
            }

            @Override
            public void onViewCaptured(View child, int pointerId) {
                // Reference point for both the progress and the return position.
                startTop = child.getTop();
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                // A nonzero range lets the helper start vertical drags over clickable children.
                return getHeight();
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Unclamped, so the view follows the finger up or down without bounds.
                return top;
            }

            @Override
            public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
                // Only during a live drag, so the settle animation sends no progress, and the
                // height check avoids dividing by zero; for example, height 1000 and a move of 300
                // give 30.
                if (listener != null && getHeight() > 0 && dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                    listener.onProgress(Math.abs(top - startTop) * 100 / getHeight());
                }
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                // An integer quarter, so height 1000 needs more than 250 px either way. Past it,
                // the view is left where it was released.
                if (Math.abs(child.getTop() - startTop) > getHeight() / 4) {
                    if (listener != null) {
                        listener.onOpen();
                    }
                } else {
                    dragHelper.settleCapturedViewAt(child.getLeft(), startTop);
                    // Starts the animation that computeScroll continues.
                    ViewCompat.postInvalidateOnAnimation(ViewDragHelperLayout.this);
                    if (listener != null) {
                        listener.onReturn();
                    }
                }
            }
        });
    }

    public void setOnLayoutStateListener(OnLayoutStateListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        dragHelper.processTouchEvent(ev);
        // Claims the whole gesture, so later move and up events keep reaching the helper.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public interface OnLayoutStateListener {
        void onOpen();

        void onReturn();

        void onProgress(int percent);
    }
}
