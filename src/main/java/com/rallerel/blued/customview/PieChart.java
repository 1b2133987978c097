/*
 * Draws a ring chart from values and colors. populate gives each slice a sweep in proportion to
 * its share of the total and lays the slices end to end from 90 degrees, then schedules a redraw.
 * onDraw strokes each slice as an open arc inside a square centered in the view. Radius and bounds
 * are worked out only on the first draw and then kept. Later width or line-width changes do not
 * move them. The slice list is only ever replaced as a whole, never edited.
 */
package com.rallerel.blued.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.bramevo.android.similarity.utils.DensityUtils;

public class PieChart extends View {

    /**
     * populate swaps in a whole new list, and onDraw copies the reference into a local before
     * looping, so one draw pass never sees a mix of old and new slices.
     */
    private volatile List<Slice> slices;
    private RectF bounds;
    private Context context;
    private int startAngle;
    private int lineWidth;
    private int radius;

    public PieChart(Context context) {
        super(context);
        init(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        slices = new ArrayList<Slice>();
        // Set default values
        lineWidth = DensityUtils.dip2px(context, 5.0f);
        // Canvas angles run clockwise from the positive x-axis, so 90 starts the first slice at
        // the bottom of the ring.
        startAngle = 90;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Leaves lineWidth of margin for the stroke. For example, a width of 200 px with a
        // lineWidth of 15 gives a radius of 85. Because it is set once, a later
        // setPieChartLineWidth call does not shrink it.
        if (radius == 0)
            radius = getWidth() / 2 - lineWidth;

        if (bounds == null) {
            float centerX = getWidth()/2;
            float centerY = getHeight()/2;
            bounds = new RectF(
                    centerX - radius,
                    centerY-radius,
                    centerX + radius,
                    centerY + radius);
        }

        List<Slice> slices = this.slices;
        for (int i = 0; i < slices.size(); i++) {
            Slice slice = slices.get(i);
            // Passing false for useCenter draws only the arc, not a wedge, so the stroked paint
            // forms a ring segment.
            canvas.drawArc(bounds, slice.startAngle, slice.sweepAngle, false, slice.paint);
        }
    }

    public void populate(List<SliceData> sliceDataList, boolean sort) {
        // Sorts the caller's list in place, so the caller sees the new order too.
        if (sort) {
            // Largest values first
            Collections.sort(sliceDataList, new Comparator<SliceData>() {
                public int compare(SliceData sd1, SliceData sd2) {
                    return sd2.value.compareTo(sd1.value);
                }
            });
        }
        int sum = 0;

        // Get sum of all sectors
        for (int i = 0; i < sliceDataList.size(); i++) {
            sum += sliceDataList.get(i).value;
        }


        List<Slice> newSlices = new ArrayList<Slice>();
        for (int i = 0; i < sliceDataList.size(); i++) {
            Slice slice = new Slice();
            slice.value = sliceDataList.get(i).value;
            slice.color = sliceDataList.get(i).color;
            slice.paint = new Paint();
            slice.paint.setAntiAlias(true);
            slice.paint.setStyle(Paint.Style.STROKE);
            slice.paint.setStrokeWidth(lineWidth);
            // The int cast truncates. For example, seven equal values give 360/7 = 51.43, which
            // becomes 51 each.
            slice.sweepAngle = (int)(360.0f * slice.value / sum);

            if (i == 0) {
                slice.startAngle = startAngle;
            } else {
                // Each slice starts where the previous one ended, which relies on slices being
                // filled in the same order.
                slice.startAngle = newSlices.get(i - 1).startAngle + newSlices.get(i - 1).sweepAngle;
            }
            slice.paint.setColor(slice.color);

            newSlices.add(slice);

            // In the seven-value case the slices span 357 degrees, so the last sweep grows by 3 to
            // 54 and the ring closes exactly.
            if (i == sliceDataList.size() - 1) {

                // Stretch the last slice so rounding does not leave a gap in the full circle
                int correcSecond = slice.startAngle + slice.sweepAngle - startAngle;
                if (correcSecond != 360) {
                    slice.sweepAngle += 360 - (correcSecond);
                }
            }
        }

        slices = newSlices;

        // postInvalidate may be called off the UI thread, and it triggers onDraw with the new
        // list.
        postInvalidate();
    }

    // Populates the chart without sorting and redraws the view
    public void setChartData(List<SliceData> sliceDataList) {
        populate(sliceDataList, false);
    }

    /**
     * Only the next populate picks this up for stroke width, and the radius only if no draw has
     * happened yet.
     */
    public void setPieChartLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    // Value and color of one part
    public class SliceData {
        public Long value;
        public int color;

        public SliceData(Long value, int color){
            this.value = value;
            this.color = color;
        }
    }

    // Represents the chart slices
     class Slice {
        public Long value;
        public int color;
        Paint paint;
        int startAngle;

        int sweepAngle;

        private Slice() {}
    }
}
