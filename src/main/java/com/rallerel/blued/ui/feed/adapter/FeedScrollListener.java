/*
 * Copies scroll position and state from a list into shared fields of its FeedListAdapter. When
 * scrolling stops, it asks that adapter to play the visible video after 300 ms. The adapter field
 * has to be assigned before the list sends any callback, because both methods dereference it.
 */
package com.rallerel.blued.ui.feed.adapter;

import android.widget.AbsListView;

import com.bramevo.android.core.AppInfo;
import com.rallerel.blued.utils.Logger;

class FeedScrollListener implements AbsListView.OnScrollListener {
    FeedListAdapter adapter;

    FeedScrollListener() {
    }

    public void onScrollStateChanged(final AbsListView absListView, int scrollState) {
        this.adapter.scrollState = scrollState;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // auto play only if the list is still idle after the delay
            AppInfo.getUIHandler().postDelayed(new Runnable() {
                public void run() {
                    if (FeedScrollListener.this.adapter.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        Logger.debug("xpf", "SCROLL_STATE_IDLE TO autoPlayVideoView");
                        // Uses the index and count stored by the latest onScroll, read when the
                        // runnable fires rather than when the idle state was reported.
                        FeedScrollListener.this.adapter.playVisibleVideo(absListView, FeedScrollListener.this.adapter.firstVisibleIndex, FeedScrollListener.this.adapter.visibleItemCount);
                    }
                }
            }, 300);
        }
    }

    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Keeps the adapter pointed at whichever list last scrolled.
        if (this.adapter.listView != absListView) {
            this.adapter.listView = absListView;
        }
        this.adapter.firstVisibleIndex = firstVisibleItem;
        this.adapter.visibleItemCount = visibleItemCount;
    }
}
