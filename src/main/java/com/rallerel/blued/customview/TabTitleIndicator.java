/*
 * A TabPageIndicator that overwrites the parent's style fields with fixed values. These are two
 * text colours and an indicator colour from resources, a transparent divider and a fixed underline
 * colour. Sizes are given in sp or dp and converted to whole pixels with the display metrics.
 * Three setters later replace the text colours or size.
 */
package com.rallerel.blued.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.rallerel.blued.R;

public class TabTitleIndicator extends TabPageIndicator {
    public TabTitleIndicator(Context context) {
        // Calls chain one-arg → two-arg → three-arg, so initUI runs three times here and twice
        // from the two-arg form; it assigns only fixed values, so the result is the same.
        this(context, null);
        this.context = context;
        initUI();
    }

    public TabTitleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initUI();
    }

    public TabTitleIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initUI();
    }

    Context context;

    private void initUI() {
        tabTextColor = context.getResources().getColor(R.color.sara_c);
        unfocusedTabTextColor = context.getResources().getColor(R.color.sara_c);
        dividerColor = Color.TRANSPARENT;
        indicatorColor = context.getResources().getColor(R.color.sara_a);
        underlineColor = Color.parseColor("#0098f0");

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // applyDimension returns pixels as a float, which is truncated; for example, 17sp at a
        // scaled density of 2 gives 34.
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, dm);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.5f, dm);
        indicatorWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17.25f, dm);
        indicatorCornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, dm);
    }

    /**
     * Replaces the focused text colour that initUI took from resources.
     */
    public void setTitleFocusedColor(int color) {
        tabTextColor = color;
    }

    public void setTitleUnfocusedColor(int color) {
        unfocusedTabTextColor = color;
    }

    public void setTitleTextSize(int tabTextSize) {
        this.tabTextSize = tabTextSize;
    }
}
