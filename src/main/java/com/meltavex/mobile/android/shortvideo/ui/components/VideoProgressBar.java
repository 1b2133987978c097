/*
 * Draws a progress bar whose reached part grows inward from both edges. Half of the reached width
 * sits at each end in the reached paint, and the middle gap uses the unreached paint. Setters
 * store the value and call invalidate, so they belong on the UI thread.
 */
package com.meltavex.mobile.android.shortvideo.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VideoProgressBar extends View {
    /**
     * 未完成进度条的颜色
     */
    Paint mUnReachedBarPaint;
    /**
     * 完成进度条的颜色
     */
    Paint mReachedBarPaint;

    long maxProgress = 100;
    long progress = 0;

    public VideoProgressBar(Context context) {
        this(context, null);
    }

    public VideoProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Defaults until setColor: reached grey, unreached blue.
     */
    private void init() {
        mReachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mReachedBarPaint.setColor(Color.GRAY);
        mUnReachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnReachedBarPaint.setColor(Color.BLUE);
    }

    /**
     * 设置进度条颜色
     */
    public void setColor(int reachedColor, int unreachedColor) {
        mReachedBarPaint.setColor(reachedColor);
        mUnReachedBarPaint.setColor(unreachedColor);
        invalidate();
    }

    public void setMaxProgress(long maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }
    public void setProgress(long p) {
        this.progress = p;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        // Example: width 1000 and progress 40 of 100 give rw 200, so 0–200 and 800–1000 are
        // reached and 200–800 is unreached.
        int rw = (int)(((float)progress * w / maxProgress) / 2);
        canvas.drawRect(0, 0, rw, h, mReachedBarPaint);
        canvas.drawRect(w - rw, 0, w, h, mReachedBarPaint);
        canvas.drawRect(rw, 0, w - rw, h, mUnReachedBarPaint);
    }
}
