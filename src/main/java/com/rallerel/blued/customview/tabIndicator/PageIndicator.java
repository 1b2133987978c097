package com.rallerel.blued.customview.tabIndicator;

import android.support.v4.view.ViewPager;

/**
 * Page indicator type: a ViewPager page-change listener that adds no members of its own.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener{

}
