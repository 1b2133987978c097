package com.bramevo.android.module.shortvideo.contract;

/**
 * Hears the trim range bar: the kept range's edges in pixels while they move, drag and scale gestures, and the
 * kept duration to show.
 */
public interface ITrimDragScaleVListener {
    /** The kept range moved; by default the shown duration follows it. */
    default void onRangeChanged(int leftEdge, int rightEdge) {
        updateDurationText(leftEdge, rightEdge);
    }

    void onDragStart();

    void onDragEnd();

    void onScaleEnd();

    void updateDurationText(int startMS, int endMS);
}
