/*
 * Supplies a SwipeMenuListView, typed as such, so getRefreshableView() returns it without a cast.
 * Only the context-and-attributes constructor exists, so it is made by inflation or with an
 * explicit AttributeSet.
 */
package com.bramevo.android.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.bramevo.android.ui.customswipeview.SwipeMenuListView;

/** Pull-to-refresh around a SwipeMenuListView (which keeps the XML attributes given to this view). */
public class PullToRefreshSwipeListView extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

    public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        // Runs inside the base constructor, before this class's fields are initialized.
        SwipeMenuListView listView = new SwipeMenuListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }
}
