/*
 * Draws one small round dot per page in a centred horizontal row, with the current page's dot
 * opaque white and the rest translucent white. setTotalPageSize rebuilds the dots and then
 * reapplies the current page, so both setters share total and current, and the count should be set
 * before the page.
 */
package com.rallerel.blued.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one a page, the current one highlighted.
 */
public class PagerIndicator extends LinearLayout {

    private int total;
    private int current;

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setTotalPageSize(int total) {
        this.total = Math.max(0, total);
        removeAllViews();
        // Dot side is 6 dp in pixels; each dot gets half that as margin on both sides, so
        // neighbouring dots sit one dot-width apart.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < this.total; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 2;
            addView(dot, lp);
        }
        // a single page needs no indicator
        setVisibility(this.total > 1 ? VISIBLE : GONE);
        // Keeps the current page if it still fits the new count, else falls back to page 0; this
        // call also paints the newly added dots.
        setCurrentPage(current < this.total ? current : 0);
    }

    public int getTotalPageSize() {
        return total;
    }

    public int getCurrentPage() {
        return current;
    }

    public void setCurrentPage(int page) {
        // With no pages there are no dots to paint, so current is pinned to 0.
        if (total == 0) {
            current = 0;
            return;
        }
        // Wraps any page, negative ones included, into 0..total-1: with total 4, page 5 gives 1
        // and page -1 gives ((-1 % 4) + 4) % 4 = 3.
        current = ((page % total) + total) % total;
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == current ? Color.WHITE : 0x66FFFFFF);
            getChildAt(i).setBackground(d);
        }
    }
}
