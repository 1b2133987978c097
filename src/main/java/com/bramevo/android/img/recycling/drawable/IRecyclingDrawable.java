package com.bramevo.android.img.recycling.drawable;

/**
 * A drawable whose bitmap goes back to the loader's reuse pool once it is neither shown by a view
 * nor held by the memory cache.
 */
public interface IRecyclingDrawable {

    /** May be put in the memory cache. */
    boolean isSupportCache();

    /** Its bitmap is present and not recycled. */
    boolean isValid();

    /** A view starts (true) or stops (false) showing it. */
    void displayed(boolean isDisplayed);

    /** The memory cache takes (true) or drops (false) it. */
    void cached(boolean isCached);

    /** Gives the bitmap back; called when nothing uses the drawable any more. */
    void recycle();

    /** Size in KB, at least 1, for the memory cache's budget. */
    int sizeof();
}
