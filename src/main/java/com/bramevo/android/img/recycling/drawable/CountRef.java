package com.bramevo.android.img.recycling.drawable;

/**
 * Counts the views showing a drawable and whether the memory cache holds it; when both reach
 * zero after it has been used, the drawable is recycled.
 */
public class CountRef {

    private final IRecyclingDrawable drawable;
    private int displayCount = 0;
    private int cacheCount = 0;
    private boolean hasBeenDisplayed = false;

    public CountRef(IRecyclingDrawable drawable) {
        this.drawable = drawable;
    }

    public synchronized void setIsDisplayed(boolean isDisplayed) {
        if (isDisplayed) {
            displayCount++;
            hasBeenDisplayed = true;
        } else if (displayCount > 0) {
            displayCount--;
        }
        checkState();
    }

    public synchronized void setIsCached(boolean isCached) {
        if (isCached) {
            cacheCount++;
        } else if (cacheCount > 0) {
            cacheCount--;
        }
        checkState();
    }

    private void checkState() {
        if (cacheCount <= 0 && displayCount <= 0 && hasBeenDisplayed && drawable.isValid()) {
            drawable.recycle();
        }
    }
}
