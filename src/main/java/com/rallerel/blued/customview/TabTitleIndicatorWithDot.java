/*
 * Sets up a tab indicator with fixed title, underline and indicator colors, and with text size,
 * indicator height, padding and dot geometry converted from sp or dp to whole pixels. These values
 * go into fields of the superclass. The setters overwrite the colors or text size afterwards.
 */
package com.rallerel.blued.customview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.rallerel.blued.R;

public class TabTitleIndicatorWithDot extends TabPageIndicatorWithDot {

    Context context;

    public TabTitleIndicatorWithDot(Context context) {
        // Chains through the other constructors, so with this one initStyle runs three times. Each
        // run assigns the same values.
        this(context, null);
        this.context = context;
        initStyle();
    }

    public TabTitleIndicatorWithDot(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initStyle();
    }

    public TabTitleIndicatorWithDot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initStyle();
    }

    private void initStyle() {
        titleFocusedColor = context.getResources().getColor(R.color.sara_c);
        titleUnfocusedColor = context.getResources().getColor(R.color.sara_c);
        // Zero is a fully transparent ARGB value.
        dividerColor = 0;

        underlineColor = context.getResources().getColor(R.color.sara_a);
        indicatorColor = 0xFF0098F0;

        final Resources resources = getResources();
        final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Converts 17 sp using the current font scale, and the int cast truncates. At a density of
        // 2 and font scale 1 this gives 34 px.
        titleTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, displayMetrics);

        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.5f, displayMetrics);
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17f, displayMetrics);
        dotOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17.25f, displayMetrics);
        dotRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, displayMetrics);
    }

    public void setTitleFocusedColor(int color) {
        titleFocusedColor = color;
    }

    public void setTitleUnfocusedColor(int color) {
        titleUnfocusedColor = color;
    }

    /**
     * Takes sp, not pixels. It only stores the result, and nothing here triggers a redraw.
     */
    public void setTitleTextSize(int textSize) {
        final Resources resources = getResources();
        final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        titleTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, displayMetrics);
    }
}
