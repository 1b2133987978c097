package com.bramevo.android.module.shortvideo.contract;

/**
 * Hears the trim range bar: the kept range's edges in pixels while they move, drag and scale gestures, and the
 * kept duration to show.
 */
public interface ITrimDragScaleVListener {
    void onRangeChanged(int leftEdge, int rightEdge);

    void onDragStart();

    void onDragEnd();

    void onScaleEnd();

    void updateDurationText(int startMS, int endMS);
}
