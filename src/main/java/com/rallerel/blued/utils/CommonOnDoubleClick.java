/*
 * Counts touch-down events on a view and reports a double tap to the shared
 * CommonTitleDoubleClickObserver when two downs arrive less than 1000 ms apart. The listener
 * consumes every touch event and forwards the up event as performClick. Tap state lives in the
 * instance, so each view needs its own listener.
 */
package com.rallerel.blued.utils;

import android.view.MotionEvent;
import android.view.View;

public class CommonOnDoubleClick implements View.OnTouchListener {

    /**
     * 计数器
     */
    private int tapCount = 0;

    /**
     * 首次点击的毫秒数
     */
    private int firstTapTime = 0;

    /**
     * 第二次点击的毫秒数
     */
    private int secondTapTime = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tapCount++;
                // The first down records its time. The second down measures the gap and always
                // resets the state.
                if (tapCount == 1) {
                    firstTapTime = (int) System.currentTimeMillis();
                } else if (tapCount == 2) {
                    secondTapTime = (int) System.currentTimeMillis();
                    // For example, downs at t and t+600 ms notify, while downs at t and t+1500 ms
                    // don't. In both cases the counter resets, so the next down starts a new pair.
                    if ((secondTapTime - firstTapTime) < 1000) {
                        CommonTitleDoubleClickObserver.getInstance().notifyDoubleClick();
                    }
                    tapCount = 0;
                    firstTapTime = 0;
                    secondTapTime = 0;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Calling performClick keeps accessibility click handling and any OnClickListener
                // working, since this listener consumes the touch.
                v.performClick();
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Returning true consumes every event, so the view's own touch handling never runs.
        return true;
    }
}
