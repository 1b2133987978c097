/*
 * Measures a RelativeLayout as a square whose side comes from the width constraint, whatever
 * height the parent offers.
 */
package com.rallerel.blued.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The width spec is also passed as the height spec, so children are measured against the same
     * square bounds.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // height follows the width to keep the layout square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

    }
}
