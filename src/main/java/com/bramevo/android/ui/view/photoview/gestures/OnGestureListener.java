/*
 * Callbacks receiving a drag delta, a fling start point with its velocities, and a scale factor
 * around a focus point.
 */
package com.bramevo.android.ui.view.photoview.gestures;

/**
 * 手势监听
 */
public interface OnGestureListener {

    public void onDrag(float dx, float dy);

    public void onFling(float startX, float startY, float velocityX,
            float velocityY);

    public void onScale(float scaleFactor, float focusX, float focusY);
}
