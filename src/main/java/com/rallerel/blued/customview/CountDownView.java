/*
 * Shows 3, 2, 1 as text on a main-thread handler, then calls the finish listener. start resets the
 * count and posts the first tick, and detaching the view cancels any tick still pending.
 */
package com.rallerel.blued.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/** Counts down from 3 to 1, one number a second, then tells its listener. */
public class CountDownView extends TextView {

    public interface OnCountDownFinishListener {
        void onFinish();
    }

    /**
     * The count starts at 3 and is shown at once by start.
     */
    private static final int FROM = 3;

    /**
     * The handler is bound to the main looper, so ticks may call setText directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCountDownFinishListener listener;
    private int left;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The count drops before the check. From 3, it shows 2 after 1 s and 1 after 2 s, and
            // calls the listener at 3 s without showing 0.
            left--;
            if (left > 0) {
                setText(String.valueOf(left));
                handler.postDelayed(this, 1000);
            } else if (listener != null) {
                listener.onFinish();
            }
        }
    };

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAddCountDownListener(OnCountDownFinishListener listener) {
        this.listener = listener;
    }

    /** Starts again from the top; a count already running is replaced. */
    public void start() {
        // Removing the pending tick first stops two chains from counting down together.
        handler.removeCallbacks(tick);
        left = FROM;
        setText(String.valueOf(left));
        handler.postDelayed(tick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a pending tick from calling the listener after the view has left the window.
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
