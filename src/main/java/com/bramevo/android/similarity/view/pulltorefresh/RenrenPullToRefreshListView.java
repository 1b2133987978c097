package com.bramevo.android.similarity.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The similarity-package name of the pull-to-refresh list; the work is done by
 * {@link com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView} (its listener types are
 * reached through this name as well).
 */
public class RenrenPullToRefreshListView extends com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView {
    public RenrenPullToRefreshListView(Context context) {
        super(context);
    }

    public RenrenPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts a refresh once the view's queue runs, so a pull-down listener set right after the call still gets onRefresh. */
    public void autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                setRefreshing();
            }
        });
    }
}
