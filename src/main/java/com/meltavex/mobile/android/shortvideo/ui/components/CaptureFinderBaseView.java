/*
 * Draws a camera viewfinder's tap-to-focus indicator as four corner brackets, coloured by the
 * current FocusState. The brackets are built once around the viewfinder centre and shifted to the
 * touch point when focusing starts. setFocusState changes the state and requests a redraw; onDraw
 * reads that state, the focus point and the time since construction, which makes the brackets
 * blink while focusing. Focused and Failed are cleared by a deferred callback, and a counter lets
 * only the latest call's callback disable the indicator.
 */
package com.meltavex.mobile.android.shortvideo.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.meltavex.mobile.android.shortvideo.model.RecorderViewModel;
import com.meltavex.mobile.android.shortvideo.utils.CanvasUtils;
import com.meltavex.mobile.android.shortvideo.utils.ThreadUtils;

public class CaptureFinderBaseView extends View {
    protected RecorderViewModel model;
    private int pwidth, pheight;
    private int mcolorfill;
    private int mleft, mwidth;
    private int mtop, mheight;
    private String Recording = "REC";
    private CaptureStates state = CaptureStates.Default;
    public enum CaptureStates {
        Default,
        Capturing,
        Capturing_OK,
        Pause,
        Pause_OK
    }

    public enum FocusState {
        Disabled(0),
        Focusing(Color.WHITE),
        Focused(Color.GREEN),
        Failed(Color.RED);

        public int color = 0;
        FocusState(int _color) {
            color = _color;
        }
    }

    private FocusState focusState = FocusState.Disabled;

    /**
     * Four bands covering the w×h view outside the viewfinder: a full-width top band above mtop,
     * left and right bands at the viewfinder's height, and a full-width bottom band below mtop +
     * mheight. For example, w=1080, h=1920, left=0, top=240, tw=1080, th=1440 gives left and right
     * bands of zero width.
     */
    private Rect[] rectOfMasks;
    private long startTime;

    private String debug;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view; it is
     * passed to ThreadUtils.runLater for the focus reset.
     */
    Handler ui = new Handler();

    public CaptureFinderBaseView(Context context, RecorderViewModel _model, int left, int top, int tw, int th, int w, int h, int color_fill_dark) {
        super(context);
        model = _model;

        mcolorfill = color_fill_dark;

        mleft = left;
        mtop = top;
        mwidth = tw;
        mheight = th;

        pwidth = w;
        pheight = h;
        rectOfMasks = new Rect[]{
                new Rect(0, 0, pwidth, mtop), // top
                new Rect(0, mtop, mleft, mtop + mheight), // left
                new Rect(mleft + mwidth, mtop, pwidth, mtop + mheight), // right
                new Rect(0, mtop + mheight, pwidth, pheight) // bottom
        };
        Log.v("ddrb", "left = " + left);
        Log.v("ddrb", "mtop = " + mtop);
        Log.v("ddrb", "mwidth = " + mwidth);
        Log.v("ddrb", "mheight = " + mheight);
        Log.v("ddrb", "pwidth = " + pwidth);
        Log.v("ddrb", "pheight = " + pheight);


        // Eight line segments, four floats each, two per corner. Each bracket's corner is 30 dp
        // from the viewfinder centre (mleft + mwidth/2, mtop + mheight/2) on both axes, and its
        // arms run back toward the centre from 30 dp to 10 dp.
        pointsOfFocusBase = new float[]{
                // left-top
                mleft + mwidth / 2 - CanvasUtils.dip2px(this, 30), mtop + mheight / 2 - CanvasUtils.dip2px(this, 30), mleft + mwidth / 2 - CanvasUtils.dip2px(this, 30), mtop + mheight / 2 - CanvasUtils.dip2px(this, 10),
                mleft + mwidth / 2 - CanvasUtils.dip2px(this, 30), mtop + mheight / 2 - CanvasUtils.dip2px(this, 30), mleft + mwidth / 2 - CanvasUtils.dip2px(this, 10), mtop + mheight / 2 - CanvasUtils.dip2px(this, 30),

                // left-bottom
                mleft + mwidth / 2 - CanvasUtils.dip2px(this, 30), mtop + mheight / 2 + CanvasUtils.dip2px(this, 30), mleft + mwidth / 2 - CanvasUtils.dip2px(this, 10),
                mtop + mheight / 2 + CanvasUtils.dip2px(this, 30),
                mleft + mwidth / 2 - CanvasUtils.dip2px(this, 30), mtop + mheight / 2 + CanvasUtils.dip2px(this, 30), mleft + mwidth / 2 - CanvasUtils.dip2px(this, 30),
                mtop + mheight / 2 + CanvasUtils.dip2px(this, 10),

                // right-top
                mleft + mwidth / 2 + CanvasUtils.dip2px(this, 30), mtop + mheight / 2 - CanvasUtils.dip2px(this, 30), mleft + mwidth / 2 + CanvasUtils.dip2px(this, 10),
                mtop + mheight / 2 - CanvasUtils.dip2px(this, 30),
                mleft + mwidth / 2 + CanvasUtils.dip2px(this, 30), mtop + mheight / 2 - CanvasUtils.dip2px(this, 30), mleft + mwidth / 2 + CanvasUtils.dip2px(this, 30),
                mtop + mheight / 2 - CanvasUtils.dip2px(this, 10),

                // right-bottom
                mleft + mwidth / 2 + CanvasUtils.dip2px(this, 30), mtop + mheight / 2 + CanvasUtils.dip2px(this, 30), mleft + mwidth / 2 + CanvasUtils.dip2px(this, 30),
                mtop + mheight / 2 + CanvasUtils.dip2px(this, 10),
                mleft + mwidth / 2 + CanvasUtils.dip2px(this, 30), mtop + mheight / 2 + CanvasUtils.dip2px(this, 30), mleft + mwidth / 2 + CanvasUtils.dip2px(this, 10),
                mtop + mheight / 2 + CanvasUtils.dip2px(this, 30)
        };

        mpaint = new Paint();
        mpaint.setStyle(Paint.Style.FILL);
        mpaint.setStrokeWidth(CanvasUtils.dip2px(this, 1));

        startTime = System.currentTimeMillis();
    }

    Paint mpaint;

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        pointsOfFocusBase = null;
        mpaint = null;
        rectOfMasks = null;
        ui = null;
        model = null;
    }

    private float focusX, focusY;
    private float[] pointsOfFocusBase;
    private float[] pointsOfFocusMove;

    @Override
    protected void onDraw(Canvas canvas) {

        // absTime/100 % 3 is 0 in one 100 ms slot of every 300 ms: 0–99 ms hidden, 100–299 ms
        // shown, 300–399 ms hidden.
        long absTime = System.currentTimeMillis() - startTime;
        switch (focusState) {
            case Failed:
            case Focusing:
            case Focused:

                mpaint.setColor(focusState.color);

                if (focusState == FocusState.Focusing && absTime / 100 % 3 == 0)
                {
                    // blinking while focusing: skip this frame

                } else {

                    mpaint.setStrokeWidth(CanvasUtils.dip2px(this, 2));
                    // The translated copy is built on the first draw after setFocusState(Focusing)
                    // nulls it, then reused. Each point moves by (focusX − centreX, focusY −
                    // centreY); for example, centre (540, 960) and tap (300, 500) shift every
                    // point by (−240, −460).
                    if (pointsOfFocusMove == null) {
                        pointsOfFocusMove = new float[pointsOfFocusBase.length];
                        for (int i = 0; i < pointsOfFocusBase.length; i += 2) {
                            pointsOfFocusMove[i] = pointsOfFocusBase[i] + focusX - mwidth / 2 - mleft;
                            pointsOfFocusMove[i + 1] = pointsOfFocusBase[i + 1] + focusY - mheight / 2 - mtop;
                        }
                    }
                    canvas.drawLines(pointsOfFocusMove, mpaint);

                }

                break;
            default:
        }

        super.onDraw(canvas);
    }

    public CaptureStates getState() {
        return state;
    }

    public void setState(CaptureStates st) {
        state = st;
    }

    /**
     * Only Pause and Capturing advance, and only when cameraWhite is true; every other state, the
     * _OK ones included, is left unchanged.
     */
    public void toggleStateOK(boolean cameraWhite) {
        switch (state) {
            case Pause:
                if (cameraWhite) state = CaptureStates.Pause_OK;
                break;

            case Capturing:
                if (cameraWhite) state = CaptureStates.Capturing_OK;
                break;
        }
    }

    private int focusID = 0;
    /**
     * Each call bumps focusID, which makes earlier pending resets do nothing. Only Focusing
     * updates the point, so Focused and Failed reuse the point of the last Focusing call.
     */
    public void setFocusState(FocusState state, float x, float y) {
        ++ focusID;
        if (state == FocusState.Focusing) {
            pointsOfFocusMove = null;
            focusX = x;
            focusY = y;
            // A (0, 0) point draws the centred base brackets directly, sharing the base array
            // instead of a translated copy.
            if (x == 0 && y == 0) {
                pointsOfFocusMove = pointsOfFocusBase;
            }
        }
        focusState = state;
        if (focusState == FocusState.Focused || focusState == FocusState.Failed) {
            // Handed to ThreadUtils.runLater with 1000L and the ui handler. The runnable captures
            // focusID when created, so if another setFocusState has run since, it leaves the newer
            // state alone and only redraws.
            ThreadUtils.runLater(new Runnable() {
                int currentFocusID = focusID;
                @Override
                public void run() {
                    if (currentFocusID == focusID) {
                        focusState = FocusState.Disabled;
                    }
                    postInvalidate();
                }
            }, 1000L, ui);
        }
        postInvalidate();
    }

    public void setDebug(String debugString) {
        debug = debugString;
        postInvalidate();
    }
}
