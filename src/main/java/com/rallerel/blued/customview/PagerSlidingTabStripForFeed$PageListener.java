package com.rallerel.blued.customview;

import android.support.v4.view.ViewPager;

/**
 * Keeps the strip in step with the pager, then forwards every event to the listener set on the
 * strip.
 */
public class PagerSlidingTabStripForFeed$PageListener implements ViewPager.OnPageChangeListener {

    final PagerSlidingTabStripForFeed tabStrip;

    public PagerSlidingTabStripForFeed$PageListener(PagerSlidingTabStripForFeed f) {
        tabStrip = f;
    }

    @Override
    public void onPageScrolled(int i, float f, int j) {
        PagerSlidingTabStripForFeed.setCurrentPosition(tabStrip, i);
        tabStrip.positionOffset = f;
        // The scroll offset in pixels is the fraction times the current tab's width. For example,
        // 0.5 × 360 gives 180.
        PagerSlidingTabStripForFeed.scrollToChild(tabStrip, i, (int) (f * tabStrip.tabsContainer.getChildAt(i).getWidth()));
        tabStrip.invalidate();
        if (tabStrip.pageChangeListener != null) {
            tabStrip.pageChangeListener.onPageScrolled(i, f, j);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // State 0 is ViewPager's idle state. When scrolling stops, the strip snaps to the pager's
        // current item.
        if (i == 0) {
            PagerSlidingTabStripForFeed.scrollToChild(tabStrip, PagerSlidingTabStripForFeed.getViewPager(tabStrip).getCurrentItem(), 0);
        }
        if (tabStrip.pageChangeListener != null) {
            tabStrip.pageChangeListener.onPageScrollStateChanged(i);
        }
    }

    @Override
    public void onPageSelected(int i) {
        if (tabStrip.pageChangeListener != null) {
            tabStrip.pageChangeListener.onPageSelected(i);
        }
    }
}
