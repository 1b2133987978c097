/*
 * Draws concentric circles centred in the view, one per WaveCircle in waveList, using the circle's
 * width as its radius. Each onDraw grows every wave by its expand speed. A wave fades linearly
 * once it is within fakeWidth of maxWidth and is removed when it reaches maxWidth. The view keeps
 * invalidating itself while any wave is left. Detaching or calling pauseAutoPlay cancels both
 * timers and empties the list, which ends the redraw loop.
 */
package com.rallerel.blued.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bramevo.android.similarity.utils.DensityUtils;
import com.rallerel.blued.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

@SuppressLint("DrawAllocation")
public class RippleViewNew extends View{

    private Context mContext;

    private Paint paint;
    private long interval;//间隔时间
    public long secondWaveInterval;
    private Timer timer;
    private Timer timer2;

    private List<WaveCircle> waveList;
    public float maxWidth;
    public float minWidth;
    public float fakeWidth;
    public float expandSpeed;

    private float width;
    private float height;

    private boolean stopedAuto = false;
    private boolean startedAuto = false;

    public boolean getIfStartedAuto(){
        return startedAuto;
    }

    public RippleViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RippleViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }



    private void init(Context context){
        mContext = context;
        waveList = new ArrayList<WaveCircle>();
        // The sizes are given in dp and stored in pixels: 40, 20 and 10 dp.
        maxWidth = DensityUtils.dip2px(mContext, 40);
        minWidth = DensityUtils.dip2px(mContext, 20);
        fakeWidth = DensityUtils.dip2px(mContext, 10);
        secondWaveInterval = 350;
        expandSpeed = 1.2f;
        interval = 2000;//2秒
        paint = new Paint();
        // The colour has no alpha byte; onDraw sets alpha per wave with setAlpha before each
        // circle is drawn.
        paint.setColor(0xFB0972);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(waveList.size() > 0){
            Iterator<WaveCircle> iter = waveList.iterator();
            while(iter.hasNext()){
                WaveCircle wave = iter.next();

                // Removal also needs the view's own width field to be above 0; while it is 0,
                // waves keep growing and being drawn past maxWidth.
                if(wave.width >= maxWidth && width > 0){
                    iter.remove();
                } else{
                    float boundDistance = maxWidth - wave.width;
                    // Linear fade near the edge: with maxWidth 40 and fakeWidth 10 (density 1), a
                    // wave of radius 35 gives distance 5, rate 0.5, and half of alphaOriginal.
                    if( boundDistance <= fakeWidth){
                        float rate = boundDistance / fakeWidth ;
                        wave.alpha = (int)(wave.alphaOriginal * rate);
                    }

                    paint.setAlpha(wave.alpha);
                    canvas.drawCircle(width/2 ,height/2 , wave.width, paint);
                    wave.width = wave.width + wave.expand_speed;
                }

            }
            // invalidate is only reached when the list was non-empty at the start of the draw, so
            // drawing stops one frame after the last wave is removed.
            invalidate();
        }
    }

    /**
     * Per-wave state: width is the current radius in pixels, and alphaOriginal is the base that
     * the fade scales down from.
     */
    private class WaveCircle{
        public float width;
        public int alpha;
        public float expand_speed;
        public int alphaOriginal;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.LogLjx("ripple ondetached","1");
        pauseAutoPlay();
    }

    /**
     * Each timer is null-checked and then nulled, so repeated calls are harmless; clearing the
     * waves also stops the onDraw invalidate loop.
     */
    public void pauseAutoPlay() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (timer2 != null) {
            timer2.cancel();
            timer2.purge();
            timer2 = null;
        }
        if (waveList != null) {
            waveList.clear();
        }
    }

}
