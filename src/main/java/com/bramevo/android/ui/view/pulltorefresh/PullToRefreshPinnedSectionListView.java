/*
 * Supplies a PinnedSectionListView as the wrapped view. Because the type parameter is ListView,
 * getRefreshableView() returns it as a plain ListView, and its own methods need a cast.
 */
package com.bramevo.android.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** Pull-to-refresh around a PinnedSectionListView (which keeps the XML attributes given to this view). */
public class PullToRefreshPinnedSectionListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshPinnedSectionListView(Context context) {
        super(context);
    }

    public PullToRefreshPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshPinnedSectionListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshPinnedSectionListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The assignment compiles only because PinnedSectionListView extends ListView. It is built
        // from the same attrs the wrapper received, during the base constructor.
        ListView listView = new PinnedSectionListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }
}
