/*
 * Contract for a detector fed MotionEvents that reports whether it is scaling or dragging and
 * passes gestures to a listener.
 */
package com.bramevo.android.ui.view.photoview.gestures;

import android.view.MotionEvent;

/**
 * 手势识别探测器
 */
public interface GestureDetector {

    public boolean onTouchEvent(MotionEvent ev);

    public boolean isScaling();

    public boolean isDragging();

    public void setOnGestureListener(OnGestureListener listener);
}
