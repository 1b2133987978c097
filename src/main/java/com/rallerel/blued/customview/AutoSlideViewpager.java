package com.rallerel.blued.customview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that moves to the next page on its own every few seconds while shown, pauses while
 * the user touches it, and keeps a PagerIndicator on the item shown (through the
 * AutoSlidePagerAdapter's real position).
 */
public class AutoSlideViewpager extends ViewPager {

    public static final long SLIDE_INTERVAL_MS = 3000;

    private PagerIndicator indicator;
    private boolean sliding;

    private final Runnable slide = new Runnable() {
        @Override
        public void run() {
            if (!sliding) {
                return;
            }
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                // past the last page the loop starts over
                setCurrentItem(next >= adapter.getCount() ? 0 : next, next < adapter.getCount());
            }
            postDelayed(this, SLIDE_INTERVAL_MS);
        }
    };

    public AutoSlideViewpager(Context context) {
        this(context, null);
    }

    public AutoSlideViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    public void setPagerIndicator(PagerIndicator indicator) {
        this.indicator = indicator;
        updateIndicator(getCurrentItem());
    }

    private void updateIndicator(int position) {
        if (indicator == null) {
            return;
        }
        PagerAdapter adapter = getAdapter();
        indicator.setCurrentPage(adapter instanceof AutoSlidePagerAdapter
                ? ((AutoSlidePagerAdapter) adapter).getRealPosition(position) : position);
    }

    public void startAutoSlide() {
        removeCallbacks(slide);
        sliding = true;
        postDelayed(slide, SLIDE_INTERVAL_MS);
    }

    public void stopAutoSlide() {
        sliding = false;
        removeCallbacks(slide);
    }

    public boolean isAutoSliding() {
        return sliding;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // a finger on the pager holds it; letting go starts the countdown again
        if (sliding) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                removeCallbacks(slide);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(slide);
                postDelayed(slide, SLIDE_INTERVAL_MS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(slide);
        super.onDetachedFromWindow();
    }

    /** Sets the pager up for paging by hand: no automatic sliding until startAutoSlide. */
    public void init() {
        stopAutoSlide();
    }
}
