package com.bramevo.android.similarity.view;

import android.widget.AbsListView;

import com.bramevo.android.img.recycling.RecyclingLoadImageEngine;

/**
 * Pauses image loading while a list scrolls (when pauseOnScroll) or flings (when pauseOnFling)
 * and resumes it once the list is idle. The list argument is not read, so lists of any kind can
 * pass null.
 */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                RecyclingLoadImageEngine.resume();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                if (pauseOnScroll) {
                    RecyclingLoadImageEngine.pause();
                }
                break;
            case SCROLL_STATE_FLING:
                if (pauseOnFling) {
                    RecyclingLoadImageEngine.pause();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
