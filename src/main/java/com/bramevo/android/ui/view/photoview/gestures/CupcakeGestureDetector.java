/*
 * Turns a stream of touch events into drag deltas and a fling for its listener. A velocity tracker
 * lives from ACTION_DOWN to ACTION_UP or ACTION_CANCEL; mLastTouchX/Y hold the point the next
 * delta is measured from, and mIsDragging records that the slop has been passed in the current
 * gesture. Subclasses in the package override getActiveX/getActiveY and read the package-private
 * fields.
 */
package com.bramevo.android.ui.view.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.bramevo.android.ui.view.photoview.log.LogManager;

/**
 * Single-finger gestures of the photo view: a drag once the finger moved past the touch slop, and
 * a fling when it lifts fast enough. Subclasses pick which pointer is tracked (getActiveX/Y).
 */
public class CupcakeGestureDetector implements GestureDetector {

    private static final String LOG_TAG = "CupcakeGestureDetector";

    protected OnGestureListener mListener;
    /**
     * The reference point for the next drag delta; it advances only once dragging has begun.
     */
    float mLastTouchX;
    float mLastTouchY;
    final float mTouchSlop;
    final float mMinimumVelocity;

    private VelocityTracker mVelocityTracker;
    private boolean mIsDragging;

    public CupcakeGestureDetector(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // Both thresholds come from ViewConfiguration already scaled to the screen density.
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        this.mListener = listener;
    }

    float getActiveX(MotionEvent ev) {
        return ev.getX();
    }

    float getActiveY(MotionEvent ev) {
        return ev.getY();
    }

    @Override
    public boolean isScaling() {
        return false;
    }

    @Override
    public boolean isDragging() {
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mVelocityTracker = VelocityTracker.obtain();
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(ev);
                } else {
                    LogManager.getLogger().i(LOG_TAG, "Velocity tracker is null");
                }
                // Each new gesture starts from the down position with the dragging flag cleared.
                mLastTouchX = getActiveX(ev);
                mLastTouchY = getActiveY(ev);
                mIsDragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                final float dx = x - mLastTouchX, dy = y - mLastTouchY;
                if (!mIsDragging) {
                    // The finger must move past the touch slop before it counts as a drag
                    mIsDragging = Math.sqrt((dx * dx) + (dy * dy)) >= mTouchSlop;
                }
                if (mIsDragging) {
                    if (mListener != null) {
                        mListener.onDrag(dx, dy);
                    }
                    mLastTouchX = x;
                    mLastTouchY = y;
                    if (mVelocityTracker != null) {
                        mVelocityTracker.addMovement(ev);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (mIsDragging && mVelocityTracker != null) {
                    mLastTouchX = getActiveX(ev);
                    mLastTouchY = getActiveY(ev);
                    mVelocityTracker.addMovement(ev);
                    // Units of 1000 give velocities in pixels per second, the unit of the minimum
                    // fling velocity.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    final float vX = mVelocityTracker.getXVelocity(), vY = mVelocityTracker.getYVelocity();
                    // A fling needs at least the system's minimum fling velocity
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity && mListener != null) {
                        // The listener gets the lift position and the velocities negated.
                        mListener.onFling(mLastTouchX, mLastTouchY, -vX, -vY);
                    }
                }
                // The tracker is recycled on every up, fling or not, so the next gesture obtains a
                // fresh one.
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            }
        }
        return true;
    }
}
