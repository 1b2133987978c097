/*
 * Callbacks that bracket a wheel's scroll: one when scrolling starts and one when it finishes.
 */
package com.bramevo.android.ui.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
