/*
 * Forces this FrameLayout to be square based on its width: it takes its default size, then
 * measures itself and its children again with that width as an exact size in both directions.
 */
package com.rallerel.blued.ui.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareLayout extends FrameLayout {
    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 宽度作为正方形的宽
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        final int childWidthSize = getMeasuredWidth();
        // 高度和宽度一样
        heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // Because this pass uses an EXACTLY width for both dimensions, a layout 720 wide ends up
        // 720x720 and its children are measured inside that square.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
