/*
 * Supplies a plain ListView as the wrapped view, built inside the base constructor through
 * createRefreshableView.
 */
package com.bramevo.android.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** Pull-to-refresh around a ListView (which keeps the XML attributes given to this view). */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // Each wrapper here gives its list android.R.id.list, so findViewById with that id on this
        // layout finds the inner list.
        listView.setId(android.R.id.list);
        return listView;
    }
}
