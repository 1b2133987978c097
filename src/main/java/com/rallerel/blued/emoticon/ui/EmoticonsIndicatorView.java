package com.rallerel.blued.emoticon.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/** The dots under the emoticon pages: one a page of the shown package, the current page's dot lit. */
public class EmoticonsIndicatorView extends LinearLayout {
    private static final int COLOR_ON = 0xff3494f4;
    private static final int COLOR_OFF = 0xffd8d8d8;
    private int selected;

    public EmoticonsIndicatorView(Context context) {
        this(context, null);
    }

    public EmoticonsIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Shows count dots (the package's pages), the first lit; a single page shows none. */
    public void setIndicatorCount(int count) {
        removeAllViews();
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count && count > 1; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 2;
            dot.setLayoutParams(lp);
            addView(dot);
        }
        selected = 0;
        paint();
    }

    /** Makes count dots, the first lit. */
    public void initIndicator(int count) {
        setIndicatorCount(count);
    }

    /** Lights the dot of the page swiped to. */
    public void selectPage(int position) {
        select(position);
    }

    /** Lights the dot of the page a package switch starts on. */
    public void selectIndicator(int index) {
        select(index);
    }

    /** Moves the light from one page's dot to another's. */
    public void moveIndicator(int from, int to) {
        select(to);
    }

    /** The lit dot. */
    public int getSelected() {
        return selected;
    }

    private void select(int position) {
        if (position < 0 || position >= Math.max(1, getChildCount())) {
            return;
        }
        selected = position;
        paint();
    }

    private void paint() {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == selected ? COLOR_ON : COLOR_OFF);
            getChildAt(i).setBackground(d);
        }
    }
}
