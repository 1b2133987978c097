/*
 * Draws a segmented recording progress bar. Committed clips fill from 0 to the last clip anchor,
 * the clip being recorded extends from there to the live recording time, and background-coloured
 * lines at each anchor separate the segments. Times in ms are mapped to x by t2X against getMax.
 * Callers add or remove anchors and push the live time, and onDraw recomputes progressLeft and
 * endingLeft.
 */
package com.meltavex.mobile.android.shortvideo.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import com.meltavex.mobile.android.shortvideo.model.BaseViewModel;
import com.meltavex.mobile.android.shortvideo.ui.RecorderView;

import java.util.LinkedList;

public class ProgressBaseView extends View {
    protected BaseViewModel model;
    private int mwidth, mheight;
    private long recordingTime;

    private long startTime;

    public boolean ShowMinTime = true;
    public long MaxTime = 0;

    private boolean isWarning = false;

    private boolean mDeleteFlag = false;

    int progressLeft = 0;
    int endingLeft = 0;

    public ProgressBaseView(Context context, BaseViewModel _model, int w, int h) {
        super(context);
        model = _model;
        mwidth = w;
        mheight = h;

        mpaint = new Paint();
        mpaint.setStyle(Paint.Style.FILL);
        mpaint.setStrokeWidth(2);

        clipAnchors = new LinkedList<>();
        startTime = System.currentTimeMillis();

    }


    /**
     * End times in ms of committed clips, in the order they were added; the last one marks where
     * the committed fill ends.
     */
    private LinkedList<Long> clipAnchors;
    LinearGradient bgShader;
    LinearGradient bgShaderWarning;

    /**
     * With warning on and no warning gradient set, this returns null, so onDraw falls back to
     * solid greys even if a normal gradient exists.
     */
    private LinearGradient getShader() {
        return isWarning ? bgShaderWarning : bgShader;
    }

    Paint mpaint;

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        mpaint = null;
        clipAnchors = null;
        model = null;
        bgShader = bgShaderWarning = null;
    }

    /**
     * Drops the newest clip and moves the committed edge back to the previous anchor, or 0. It
     * sets recordingTime to −1, so no live segment is drawn until a positive time arrives.
     */
    public void removeClipAt() {

        if (clipAnchors.size() > 0) {
            clipAnchors.removeLast();

            progressLeft =  (clipAnchors.size() > 0)?t2X(clipAnchors.getLast()):0;

            recordingTime = (long) -1;
            endingLeft = 0;
            clearBG();
            postInvalidate();
        }
    }

    public void deleteAt() {
            mDeleteFlag = true;
            postInvalidate();
    }
    public void resetDeleteAt() {
        mDeleteFlag = false;
        postInvalidate();
    }

    /**
     * The −1 recordingTime keeps the live segment hidden until setRecordingTime supplies a
     * positive value.
     */
    public void addClipAt(long t) {
        clipAnchors.addLast(t);
        recordingTime = (long) -1;
        endingLeft = 0;
        clearBG();
        postInvalidate();
    }

    public void setShader(int[] colors) {
        if (colors == null) bgShader = null;
        else bgShader = new LinearGradient(0, 0, mwidth, 0, colors, null, Shader.TileMode.REPEAT);
    }

    public void setShaderWarning(int[] colors) {
        if (colors == null) bgShaderWarning = null;
        else bgShaderWarning = new LinearGradient(0, 0, mwidth, 0, colors, null, Shader.TileMode.REPEAT);
    }

    public void setWarning(boolean warning) {
        isWarning = warning;
        postInvalidate();
    }

    /**
     * Also clears the static RecorderView.mDeleteFlag; setSaveRecordingTime updates the time
     * without touching it.
     */
    public void setRecordingTime(long recordingMs) {
        RecorderView.mDeleteFlag = false;
        if (recordingTime != recordingMs) {
            recordingTime = recordingMs;
        }
    }

    public void setSaveRecordingTime(long recordingMs) {
        if (recordingTime != recordingMs) {
            recordingTime = recordingMs;
        }
    }

    private void clearBG() {
        synchronized (this) {
        }
    }

    protected long getMax() {
        return (MaxTime > 0)?MaxTime:model.getMaxRecordingMS();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        long absTime = System.currentTimeMillis() - startTime;

        setBackgroundColor(Color.parseColor("#d0d6dd"));

        // The live segment starts at progressLeft as left by the previous draw or removeClipAt,
        // and ends at the recording time clamped to getMax.
        if (recordingTime > 0) {
            if (getShader() != null) mpaint.setShader(getShader());
            else mpaint.setColor(0xff777777);

            long time = Math.min(recordingTime, getMax());
            int latestLeft = t2X(time);
            endingLeft = latestLeft;
            canvas.drawRect(progressLeft, 0, latestLeft, mheight, mpaint);
            mpaint.setShader(null);
        }

        if (getShader() != null) mpaint.setShader(getShader());
        else mpaint.setColor(0xffcccccc);

        progressLeft = (clipAnchors.size() > 0) ? t2X(clipAnchors.getLast()) : 0;
        canvas.drawRect(0, 0, progressLeft, mheight, mpaint);

        endingLeft = Math.max(endingLeft, progressLeft);

        mpaint.setShader(null);

        int deleteSeleteStart;
        // Highlights the newest clip, from the previous anchor (or 0 for a single clip) to
        // endingLeft. Flipping mDeleteFlag after drawing shows the highlight for one draw only,
        // until deleteAt sets it again.
        if(ShowMinTime && mDeleteFlag && clipAnchors.size()>0 ) {

            if(clipAnchors.size() == 1) {
                deleteSeleteStart = 0;
            } else {
                deleteSeleteStart = t2X(clipAnchors.get(clipAnchors.size()-2));
            }
            mpaint.setColor(Color.parseColor("#aad0f6"));
            canvas.drawRect(deleteSeleteStart, 0, endingLeft, mheight, mpaint);
            mDeleteFlag = !mDeleteFlag;
       }

        mpaint.setColor(Color.parseColor("#2593f4"));
        // Each separator uses the background colour, cutting a gap into the fill at every anchor.
        for (long t : clipAnchors) {
            int l = t2X(t);
            mpaint.setColor(Color.parseColor("#d0d6dd"));
            canvas.drawLine(l, 0, l, mheight, mpaint);
        }

    }

    /**
     * Example: mwidth 1000 and a max of 15000 ms put t = 4500 at x = 300.
     */
    protected int t2X(long t) {
        return (int) (mwidth * t / getMax());
    }
}
