package com.rallerel.blued.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that turns to the next page every interval milliseconds once started, back to the
 * first after the last. A touch pauses it until the finger lifts.
 */
public class AutoScrollViewPager extends ViewPager {
    private long interval = 3000;
    private boolean autoScroll;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!autoScroll) {
                return;
            }
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                setCurrentItem((getCurrentItem() + 1) % count, borderAnimation || getCurrentItem() + 1 < count);
            }
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public long getInterval() {
        return interval;
    }

    public void startAutoScroll() {
        autoScroll = true;
        removeCallbacks(next);
        postDelayed(next, interval);
    }

    /** Starts turning pages every delay ms. */
    public void startAutoScroll(int delay) {
        setInterval(delay);
        startAutoScroll();
    }

    private double autoScrollDurationFactor = 1;
    private boolean borderAnimation = true;

    /** How many times slower than a swipe an automatic page turn is meant to run. */
    public void setAutoScrollDurationFactor(double factor) {
        autoScrollDurationFactor = factor;
    }

    /** Whether the jump from the last page back to the first is animated. */
    public void setBorderAnimation(boolean animate) {
        borderAnimation = animate;
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(next);
    }

    public boolean isAutoScrolling() {
        return autoScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                removeCallbacks(next);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(next);
                postDelayed(next, interval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
