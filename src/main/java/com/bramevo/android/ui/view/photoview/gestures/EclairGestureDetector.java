/*
 * Tracks which touch pointer drives the gesture, so that multi-finger input can reach the base
 * detector. onTouchEvent updates the active pointer id on down, up, cancel and pointer-up, turns
 * that id into an index for the current event, and then hands the event to the base class.
 * getActiveX and getActiveY read coordinates at that index. When the index is invalid they fall
 * back to the event's primary pointer.
 */
package com.bramevo.android.ui.view.photoview.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

import com.bramevo.android.ui.view.photoview.Compat;

/**
 * 这里可能会出现：
 * java.lang.IllegalArgumentException异常
 * 所以必须捕获IllegalArgumentException
 *
 */
@TargetApi(Build.VERSION_CODES.ECLAIR)
public class EclairGestureDetector extends CupcakeGestureDetector {

    /**
     * -1 means no pointer is tracked; ACTION_UP and ACTION_CANCEL reset it to this value.
     */
    private int mActivePointerId = -1;
    private int mActivePointerIndex = 0;

    public EclairGestureDetector(Context context) {
        super(context);
    }

    @Override
    float getActiveX(MotionEvent ev) {
        float x = 0;
        try {
            // findPointerIndex yields -1 when the id is absent, and getX(-1) throws, so the
            // primary pointer's x is used instead.
            x = ev.getX(mActivePointerIndex);
        } catch (Exception e) {
            x = ev.getX();
        }
        return x;
    }

    @Override
    float getActiveY(MotionEvent ev) {
        float y = 0;
        try {
            y = ev.getY(mActivePointerIndex);
        } catch (Exception e) {
            y = ev.getY();
        }
        return y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mActivePointerId = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = Compat.getPointerIndex(ev.getAction());
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mActivePointerId = ev.getPointerId(newPointerIndex);
                    mLastTouchX = ev.getX(newPointerIndex);
                    mLastTouchY = ev.getY(newPointerIndex);
                }
                break;
        }

        // Recomputed on every event because pointer indices can shift between events while ids
        // stay fixed. With no tracked pointer, id 0 is looked up.
        mActivePointerIndex = ev
                .findPointerIndex(mActivePointerId != -1 ? mActivePointerId : 0);
        boolean result = true;
        try {
            // An IllegalArgumentException from the base detector is swallowed, and the event is
            // then reported as handled (true).
            result = super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
        }
        return result;
    }
}
