/*
 * Supplies PullToRefreshBase with the RecyclerView it wraps and with the test for when a pull may
 * begin, which passes only when the list shows its top.
 */
package com.bramevo.android.similarity.view.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** Pull-to-refresh around a support {@link RecyclerView}. */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context);
        // With overscroll off, the list draws no edge glow of its own when dragged past its top.
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPull() {
        // canScrollVertically(-1) is false once nothing lies above the visible content, so an
        // empty list also counts as ready.
        return !getRefreshableView().canScrollVertically(-1);
    }
}
