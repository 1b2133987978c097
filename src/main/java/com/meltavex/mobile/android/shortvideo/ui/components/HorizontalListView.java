/*
 * Shows all of an adapter's items at once in one horizontal LinearLayout inside the scroll view.
 * Every data change removes and rebuilds all item views, with no recycling.
 */
package com.meltavex.mobile.android.shortvideo.ui.components;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row of an adapter's views (rebuilt when the adapter's data changes), optionally starting
 * at a given scroll offset.
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout row;
    private ListAdapter adapter;
    /**
     * Registered only with the current adapter: onChanged rebuilds the row and onInvalidated
     * empties it.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            row.removeAllViews();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /** startX: the scroll offset (pixels) the row opens at. */
    public HorizontalListView(Context context, AttributeSet attrs, final int startX) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        if (startX > 0) {
            // Posted so the scroll runs after the view is laid out and the row has its width.
            post(new Runnable() {
                @Override
                public void run() {
                    scrollTo(startX, 0);
                }
            });
        }
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // The old adapter stops driving this row before the new one takes over.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    /** The current scroll offset in pixels. */
    public int getCurrX() {
        return getScrollX();
    }

    private void fill() {
        row.removeAllViews();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            // convertView is always null, so each rebuild makes new views; 20 items cost 20
            // getView calls per change.
            row.addView(adapter.getView(i, null, row));
        }
    }
}
