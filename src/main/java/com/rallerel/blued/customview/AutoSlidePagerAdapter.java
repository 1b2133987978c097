package com.rallerel.blued.customview;

import android.support.v4.view.PagerAdapter;

/**
 * A pager adapter whose pages repeat its data so the pager can loop: getCount() may be larger
 * than getDataCount(), and getRealPosition folds a page position back onto the data.
 */
public abstract class AutoSlidePagerAdapter extends PagerAdapter {

    /** How many distinct items there are. */
    public abstract int getDataCount();

    /** The item index shown at page position. */
    public abstract int getRealPosition(int position);
}
