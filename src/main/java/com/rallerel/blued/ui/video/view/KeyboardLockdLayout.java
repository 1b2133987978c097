/*
 * Keeps this FrameLayout's size steady while the soft keyboard is up. Each measure pass first
 * checks whether the visible window frame ends well above the root view's bottom. If it does, the
 * layout measures with the specs saved from the last pass made while the keyboard was hidden, not
 * with the smaller specs it was just given.
 */
package com.rallerel.blued.ui.video.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

public class KeyboardLockdLayout extends FrameLayout {

    private Context context;


    public KeyboardLockdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {

    }

    /**
     * Both specs stay 0 until a measure pass has run with the keyboard hidden.
     */
    int  lastWidthSpec;
    int lastHeightSpec;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 键盘弹出时沿用上一次的测量规格，避免布局被压缩
        boolean keyboardShown = isKeyboardShown();
        if (keyboardShown) {
            super.onMeasure(lastWidthSpec, lastHeightSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        // These are stored only on passes made while the keyboard is hidden.
        if (!keyboardShown) {
            lastWidthSpec = widthMeasureSpec;
            lastHeightSpec = heightMeasureSpec;
        }

    }

    private boolean isKeyboardShown() {
        Rect r = new Rect();
        View contentView = getRootView();
        getWindowVisibleDisplayFrame(r);
        int contentViewVisibleHeight = r.bottom;
        DisplayMetrics metrics = contentView.getResources().getDisplayMetrics();
        //比较根布局底部与可见区域底部的差值
        int heightDiff = contentView.getBottom() - contentViewVisibleHeight;
        // The threshold is 100dp in pixels; at density 3.0 the root bottom must exceed the visible
        // bottom by more than 300px to count as shown.
        if (heightDiff > 100 * metrics.density) {
            return true;
        }else {
            return false;
        }
    }
}
