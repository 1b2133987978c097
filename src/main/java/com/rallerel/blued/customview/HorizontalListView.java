package com.rallerel.blued.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** A row of adapter items side by side (the beauty panel's filters), tapped to pick one. */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {
    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
