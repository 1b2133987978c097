/*
 * Listens to the attached ViewPager. onPageSelected stores the page and redraws, and each of the
 * three callbacks is passed on to the optional listener. onDraw centers a row of dots, counted
 * live from the pager's adapter, and draws nothing for zero or one page. setViewPager must be
 * called before any dots appear; it first detaches from any earlier pager.
 */
package com.rallerel.blued.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager, the current page's dot filled. Page changes are passed on to
 * the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float radius;
    private int interval;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = context.getResources().getDisplayMetrics().density;
        // The defaults are a 3 dp radius and a 6 dp gap, which is 6 px and 12 px at density 2.
        radius = 3 * d;
        interval = (int) (6 * d);
        fillPaint.setColor(Color.WHITE);
        pagePaint.setColor(0x80FFFFFF);
    }

    /** The space between two dots, in pixels. */
    public void setInterval(int interval) {
        this.interval = interval;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaching from the old pager stops a replaced pager from still moving these dots.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        // A null viewPager throws here.
        viewPager.addOnPageChangeListener(this);
        // Starts from the pager's current page, so the right dot is filled before any page change.
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getCount() {
        // 0 when no pager or adapter is set, which onDraw treats as nothing to draw.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count <= 1) {
            return;
        }
        float step = 2 * radius + interval;
        // Example: 3 dots with radius 6 and gap 12 give a step of 24 and a total of 36 + 24 = 60.
        // On a 200 px view the centers fall at 76, 100 and 124.
        float total = count * 2 * radius + (count - 1) * interval;
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * step, y, radius, i == currentPage ? fillPaint : pagePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The page is stored before invalidate, so the redraw fills the new dot.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
