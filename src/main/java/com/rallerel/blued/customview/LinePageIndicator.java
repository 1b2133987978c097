/*
 * Draws one horizontal line per adapter item of an attached ViewPager, centered as a row, and
 * paints the current item's line solid white. setViewPager moves a single page-change listener
 * from the old pager to the new one, and each page selection triggers a redraw. Without a pager or
 * adapter it draws nothing. The setCurrentItem overloads drive the pager and then redraw.
 */
package com.rallerel.blued.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** One short line per page of a ViewPager, the current page's line lit. */
public class LinePageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    /**
     * Kept as one field so the same instance can be removed from a previous pager in setViewPager.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * viewPager must not be null, because the listener is added to it without a check.
     */
    public void setViewPager(ViewPager viewPager) {
        if (pager != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        pager = viewPager;
        pager.addOnPageChangeListener(pageListener);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No pager, no adapter or an empty adapter all give zero, and nothing is drawn.
        int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        float line = 12 * getResources().getDisplayMetrics().density;
        float gap = line / 3;
        // Starts x so the whole row is centered. At density 2, line is 24 and gap is 8. With 3
        // pages in a 200px width, the row spans 3*24+2*8=88, so x=(200-88)/2=56.
        float x = (getWidth() - count * line - (count - 1) * gap) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // Lines for pages other than the current one get 0x88 alpha, so they show as
            // translucent white.
            paint.setColor(i == pager.getCurrentItem() ? Color.WHITE : 0x88FFFFFF);
            canvas.drawLine(x, y, x + line, y, paint);
            x += line + gap;
        }
    }

    /** Follows viewPager and shows item. */
    public void setCurrentItem(ViewPager viewPager, int item) {
        // Rewires the listener only when a different pager is passed in.
        if (pager != viewPager) {
            setViewPager(viewPager);
        }
        setCurrentItem(item);
    }

    public void setCurrentItem(int item) {
        if (pager != null) {
            pager.setCurrentItem(item);
        }
        // Redraws even when there is no pager, or when the page does not change and the listener
        // does not fire.
        invalidate();
    }
}
