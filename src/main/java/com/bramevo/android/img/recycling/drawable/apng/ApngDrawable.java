/*
 * Plays an animated PNG as a Drawable that reschedules itself as a Runnable. The first start
 * copies the source into the image cache directory, extracts its frames there and reads the acTL
 * and fcTL chunks for frame count, play count and delays. Each run() tick advances currentFrame,
 * schedules the next tick after that frame's delay and invalidates; draw() shows the default
 * bitmap for frame 0 and a composite for later frames. Composites apply the previous frame's
 * dispose op and this frame's blend op on a canvas-sized bitmap, are kept in the shared memory
 * cache per frame, and borrow temporary bitmaps from the loader's reuse pool.
 */
package com.bramevo.android.img.recycling.drawable.apng;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import ar.com.hjg.pngj.PngReaderApng;
import ar.com.hjg.pngj.chunks.PngChunk;
import ar.com.hjg.pngj.chunks.PngChunkACTL;
import ar.com.hjg.pngj.chunks.PngChunkFCTL;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.RecyclingImageLoader;
import com.bramevo.android.img.recycling.RecyclingUtils;
import com.bramevo.android.img.recycling.drawable.RecyclingBitmapDrawable;
import com.bramevo.android.utils.AppMethods;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApngDrawable extends Drawable implements Animatable, Runnable {

    private ApngPlayListener playListener;

    private Uri sourceUri;
    /**
     * Directory from RecyclingUtils.getImageCachePath(), read once in the constructor; it holds
     * both the copied source and the extracted frame files.
     */
    private String workingPath;

    private File baseFile;
    /**
     * Canvas size taken from the PNG header; every composite and every reuse-pool request uses it.
     */
    private int baseWidth, baseHeight;
    /**
     * The default bitmap passed in, which is drawn and cached as frame 0.
     */
    private Bitmap baseBitmap;
    private int numFrames;
    /**
     * Taken from acTL, where 0 means loop forever; it is only filled while it is still 0 or less.
     */
    private int numPlays;
    private int currentFrame;
    private int currentLoop;
    /**
     * One fcTL per frame in file order, so frame i's offsets, delay, dispose op and blend op sit
     * at index i. It is only appended to, once per successful prepare.
     */
    private ArrayList<PngChunkFCTL> fctlArrayList = new ArrayList<PngChunkFCTL>();
    private boolean isPrepared, isRunning;
    private Paint paint;
    private RectF canvasRect;
    /**
     * Fit-inside scale shared by all frames; it stays 0 until the base frame is first drawn.
     */
    private float mScaling;

    /**
     * Width and height of each frame's own region, keyed by frame index; dispose op 1 needs them
     * to know which rectangle to clear. Frame 0 holds the full canvas size.
     */
    private Map<Integer,Pair<Integer,Integer>> frameWHMap = new HashMap<Integer,Pair<Integer,Integer>>();

    public ApngDrawable(Bitmap defaultBitmap, Uri uri) {
        paint = new Paint();
        paint.setAntiAlias(true);
        workingPath = RecyclingUtils.getImageCachePath();
        sourceUri = uri;
        baseBitmap = defaultBitmap;
        // The APNG canvas size is read from the file's header without decoding it.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourceUri.getPath(), options);
        baseWidth = options.outWidth;
        baseHeight = options.outHeight;
    }

    @Override
    public void start(){
        if (!isRunning()){
            isRunning = true;
            // Each start replays from the base frame (run() advances -1 to 0); currentLoop is only
            // reset by stop().
            currentFrame = -1;
            if (!isPrepared){
                prepare();
            }

            if (isPrepared) {
                if (playListener != null) {
                    playListener.onAnimationStart(null);
                }
                // The first tick runs synchronously, moving currentFrame from -1 to 0 and
                // scheduling the next tick.
                this.run();
            }else{
                // isRunning was already set true above, so this stop does run, and the listener
                // gets onAnimationEnd without a matching onAnimationStart.
                stop();
            }
        }
    }

    @Override
    public void stop(){
        if (isRunning()){
            // Resetting the loop count here lets the next start play the full numPlays passes
            // again.
            currentLoop = 0;
            unscheduleSelf(this);
            isRunning = false;
            if (playListener != null) {
                playListener.onAnimationEnd(null);
            }
        }
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void run() {
        // Each tick advances currentFrame once, and the index wraps to 0 once it passes the last
        // fcTL entry.
        currentFrame++;
        if (currentFrame < 0) {
            currentFrame = 0;
        }else if (currentFrame > fctlArrayList.size()-1){
            // numPlays 0 means loop forever; otherwise each completed pass counts one loop, so
            // numPlays 2 stops after the second pass.
            if (numPlays > 0){
                currentLoop++;
                if (currentLoop >= numPlays){
                    // Staying on the last index leaves the final frame on screen after stopping.
                    currentFrame = fctlArrayList.size()-1;
                    stop();
                    return;
                }
                if (playListener != null) {
                    playListener.onAnimationRepeat(null);
                }
            }
            currentFrame = 0;
        }

        PngChunkFCTL fctlChunk = fctlArrayList.get(currentFrame);

        int delayNum = fctlChunk.getDelayNum();
        int delayDen = fctlChunk.getDelayDen();
        // A denominator of 0 is defined by the format as 100.
        if (delayDen == 0) {
            delayDen = 100;
        }
        // The delay is numerator over denominator seconds, converted to milliseconds: 1/10 gives
        // 100 ms, and 5 with a denominator of 0 becomes 5/100, which is 50 ms.
        final int delay = Math.round(1000f * delayNum / delayDen );

        // The callback is this drawable itself, so stop() can cancel the pending tick with
        // unscheduleSelf(this).
        scheduleSelf(this,SystemClock.uptimeMillis() + delay);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
            // Indexes past numFrames - 1 draw nothing. Only run() advances currentFrame, so extra
            // redraws repeat the current frame.
            if (currentFrame <= 0) {
                drawBaseBitmap(canvas);
            } else if (currentFrame <= numFrames - 1) {
                drawAnimateBitmap(canvas,currentFrame);
            }
    }


    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Reads only the chunk headers: end() skips the pixel data, then the acTL gives the frame and
     * play counts and each fcTL is appended in order.
     */
    private void readApngInformation(File baseFile) {
        PngReaderApng reader = new PngReaderApng(baseFile);
        reader.end(); // skip pixels data
        List<PngChunk> chunks = reader.getChunksList().getChunks();
        for (int n = 0; n < chunks.size(); n++) {
            PngChunk chunk = chunks.get(n);
            if (chunk instanceof PngChunkACTL) {
                numFrames = ((PngChunkACTL) chunk).getNumFrames();
                if (numPlays <= 0) {
                    numPlays = ((PngChunkACTL) chunk).getNumPlays();
                }
            } else if (chunk instanceof PngChunkFCTL) {
                fctlArrayList.add((PngChunkFCTL) chunk);
            }
        }
    }

    private void drawBaseBitmap(Canvas canvas) {
        // The scale is the smaller of the width and height ratios so the whole image fits: a
        // 300x200 canvas with a 100x100 APNG gives 3 and 2, so the scale is 2 and the rect is
        // 200x200 at the top-left. The rect is only built here, so animated frames reuse the one
        // set when frame 0 was first drawn.
        if (mScaling == 0) {
            // mScaling==0表示未计算
            int w = canvas.getWidth();
            int h = canvas.getHeight();
            float mScalingW = (float) w / (float) baseWidth;
            float mScalingH = (float) h / (float) baseHeight;
            mScaling = mScalingW > mScalingH ? mScalingH : mScalingW;
            canvasRect = new RectF(0,0,mScaling*(float)baseWidth,mScaling*(float)baseHeight);
        }

        canvas.drawBitmap(baseBitmap, null, canvasRect, paint);
        // Frame 0 is cached and its size recorded here, so later frames whose dispose logic looks
        // up frame 0 in the cache can find it.
        cacheBitmap(0,baseBitmap);
        frameWHMap.put(0, new Pair<Integer,Integer>(baseWidth, baseHeight));
    }

    private void drawAnimateBitmap(Canvas canvas, int frameIndex) {

        Bitmap currentCacheBitmap = getCacheBitmap(frameIndex);

        // A miss builds the composite, which may recursively build earlier frames, and caches it
        // so the next loop can reuse it.
        if (currentCacheBitmap == null){
            currentCacheBitmap = createAnimateBitmap(frameIndex);
            cacheBitmap(frameIndex,currentCacheBitmap);
        }

        if (currentCacheBitmap != null){
            canvas.drawBitmap(currentCacheBitmap, null, canvasRect, paint);
        }
    }

    /**
     * Builds the full-canvas image for frameIndex: it decodes that frame's extracted file, takes
     * the background from the previous frame's dispose op, blends the frame at its fcTL offset,
     * and returns the decoded frame and any borrowed background to the reuse pool. It returns null
     * when the frame file can't be decoded.
     */
    private Bitmap createAnimateBitmap(int frameIndex){
        PngChunkFCTL lastFctlChunk = null;
        if (frameIndex > 0){
            lastFctlChunk = fctlArrayList.get(frameIndex - 1);
        }

        Bitmap frameBitmap = null;

        String cacheFilePath = null;
        if (cacheFilePath == null) {
            final File  cacheFile = new File(workingPath, ApngExtractFrames.getFileName(baseFile, frameIndex));
            final String cacheFilename = cacheFile.getPath();
            final RecyclingUtils.Scheme s = RecyclingUtils.Scheme.FILE;
            cacheFilePath = s.wrap(cacheFilename);

            try {
                Drawable img = RecyclingUtils.decodeFileToDrawable(cacheFilePath, LoadOptions.defaultOption());
                if (img != null && img instanceof BitmapDrawable) {
                    frameBitmap = ((BitmapDrawable)img).getBitmap();
                }
            }catch (Throwable t){
                t.printStackTrace();
            }
        }

        if (frameBitmap != null) {
            Pair<Integer,Integer> frameWH = new Pair<Integer,Integer>(frameBitmap.getWidth(),frameBitmap.getHeight());
            // Recorded before composing, so a later frame that disposes this one with op 1 can
            // clear exactly this region.
            frameWHMap.put(frameIndex,frameWH);
        }

        if (frameBitmap == null) {
            return null;
        }

        Bitmap disposeBitmap;
        ReuseBitmap disposeBitmapRe = null;
        if (lastFctlChunk != null) {
            //处理上一帧图片
            disposeBitmapRe = handleDisposeOperation(frameIndex,lastFctlChunk);
        }

        // 执行相应的 blend_op
        PngChunkFCTL fctlChunk = fctlArrayList.get(frameIndex);
        byte blendOp = fctlChunk.getBlendOp();
        int xOff = fctlChunk.getxOff();
        int yOff = fctlChunk.getyOff();
        disposeBitmap = disposeBitmapRe == null ? null : disposeBitmapRe.getBitmap();
        Bitmap currentCacheBitmap = handleBlendingOperation(xOff,yOff,blendOp,frameBitmap,disposeBitmap);

        // Only the composite is cached, so the decoded frame bitmap goes back to the pool once it
        // has been drawn.
        RecyclingImageLoader.saveReuseBitmap(frameBitmap);

        // Only a pool copy made for dispose op 1 is returned; a background taken straight from the
        // cache stays with the cache.
        if (disposeBitmapRe != null && disposeBitmapRe.isReuse()){
            RecyclingImageLoader.saveReuseBitmap(disposeBitmapRe.getBitmap());
        }

        return currentCacheBitmap;
    }


    /**
     * Returns the background the current frame is drawn over, chosen by the previous frame's
     * dispose op as APNG defines it. Op 0 (none) keeps the previous composite, op 1 (background)
     * copies it and clears that frame's region to transparent, and op 2 (previous) reuses an
     * earlier composite. The flag in the result tells whether the bitmap was borrowed from the
     * pool.
     */
    private ReuseBitmap handleDisposeOperation(int frameIndex,PngChunkFCTL lastFctlChunk){
        Bitmap disposeBitmap = null;
        ReuseBitmap disposeBitmapRe = null;
        byte disposeOp = lastFctlChunk.getDisposeOp();
        int xOff = lastFctlChunk.getxOff();
        int yOff = lastFctlChunk.getyOff();

        switch (disposeOp) {
            case 0:
                if (frameIndex > 0) {
                    // This may build frame frameIndex-1 and, through createAnimateBitmap, all
                    // earlier frames back to the first cached one or the base bitmap.
                    disposeBitmap = getOrCreateCacheBitmap(frameIndex - 1);
                }
                break;
            case 1:
                if (frameIndex > 0) {
                    disposeBitmap = getCacheBitmap(frameIndex - 1);
                }

                if (disposeBitmap != null && disposeBitmap != null && frameWHMap.containsKey(frameIndex - 1)) {
                    // The copy goes into a pool bitmap, so the cached composite of the previous
                    // frame is left unchanged; if the pool returns none, the uncleared cached
                    // bitmap is used as it is.
                    Bitmap reuseBitmap = RecyclingImageLoader.getReuseBitmap(baseWidth, baseHeight);
                    if (reuseBitmap != null) {
                        Canvas disposeCanvas = new Canvas(reuseBitmap);
                        disposeCanvas.drawBitmap(disposeBitmap, 0f, 0f, null);
                        disposeCanvas.clipRect(xOff, yOff, xOff + frameWHMap.get(frameIndex - 1).first, frameWHMap.get(frameIndex - 1).second + yOff);
                        disposeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        disposeCanvas.clipRect(0, 0, baseWidth, baseHeight);
                        disposeBitmap = reuseBitmap;
                        disposeBitmapRe = new ReuseBitmap(reuseBitmap,true);
                    }
                }
                break;
            case 2:
                if (frameIndex > 1) {
                    // Walks back from two frames before, skipping frames that themselves dispose
                    // to previous, and stops at the first with op 0 or 1, using its composite,
                    // cleared in its own region for op 1. For frame 5, with frame 3 at op 2 and
                    // frame 2 at op 0, the composite of frame 2 is used.
                    for (int i = frameIndex - 2; i >= 0; i--) {
                        PngChunkFCTL fctlChunki = fctlArrayList.get(i);
                        int disposeOpi = fctlChunki.getDisposeOp();
                        int xOffi = fctlChunki.getxOff();
                        int yOffi = fctlChunki.getyOff();

                        if (disposeOpi == 2) {
                            continue;
                        } else if (disposeOpi == 0) {
                            disposeBitmap = getCacheBitmap(i);
                        } else if (disposeOpi == 1) {

                            disposeBitmap = getCacheBitmap(i);
                            if (disposeBitmap != null && frameWHMap.containsKey(i)) {
                                Bitmap reuseBitmap = RecyclingImageLoader.getReuseBitmap(baseWidth, baseHeight);
                                if (reuseBitmap != null) {

                                    Canvas disposeCanvas = new Canvas(reuseBitmap);
                                    disposeCanvas.drawBitmap(disposeBitmap, 0f, 0f, null);
                                    disposeCanvas.clipRect(xOffi, yOffi, xOffi + frameWHMap.get(i).first, frameWHMap.get(i).second + yOffi);
                                    disposeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                    disposeCanvas.clipRect(0, 0, baseWidth, baseHeight);
                                    disposeBitmap = reuseBitmap;
                                    disposeBitmapRe = new ReuseBitmap(reuseBitmap,true);
                                }
                            }
                        }

                        break;
                    }
                }
                break;
            default:
                break;
        }

        if (disposeBitmapRe == null){
            disposeBitmapRe = new ReuseBitmap(disposeBitmap,false);
        }

        return disposeBitmapRe;
    }

    /**
     * On success isPrepared stays true, so the copy, the extraction and the chunk reading happen
     * once per drawable. A null path or a missing file leaves it false, and start() then stops
     * again.
     */
    private void prepare(){
        String imagePath = getImagePathFromUri();

        if (imagePath != null){
            baseFile = new File(imagePath);
            if (baseFile.exists()){
                ApngExtractFrames.process(baseFile);
                readApngInformation(baseFile);
                isPrepared = true;
            }
        }
    }

    private String getImagePathFromUri(){
        if (sourceUri == null) {
            return null;
        }

        String path = null;

        try {

            // The name joins the hex hash of the full uri with its last segment, so sources that
            // share a file name but differ in uri are kept apart unless their hashes collide.
            final String imageFileName = Integer.toHexString(sourceUri.toString().hashCode()) + "_" + sourceUri.getLastPathSegment();

            File cacheFile = new File(workingPath, imageFileName);
            // The source is copied once; an existing copy named after the same source is
            // reused.
            if (!cacheFile.exists()) {
                AppMethods.copyFile(sourceUri.getPath(), cacheFile.getPath(), false);
            }

            path = cacheFile.getPath();

        }catch (Exception ex){
            // Any failure, including in the copy, is logged and yields null, which leaves the
            // drawable unprepared.
            Log.e("ApngDrawable","Error: "+ex.toString());
        }

        return path;

    }

    /**
     * Composes onto a canvas-sized bitmap, taken from the pool or newly allocated, and copies the
     * background first. For blend op 0 (source) the frame's rectangle is then cleared, so the
     * frame's transparent pixels replace what is below; op 1 (over) alpha-blends the frame onto
     * the background at its fcTL offset.
     */
    private Bitmap handleBlendingOperation(int xOff,int yOff,byte blendOp,Bitmap frameBitmap,Bitmap disposeBitmap){
        Bitmap currentCacheBitmap = RecyclingImageLoader.getReuseBitmap(baseWidth,baseHeight);
        if (currentCacheBitmap == null) {
            currentCacheBitmap = Bitmap.createBitmap(baseWidth, baseHeight, Bitmap.Config.ARGB_8888);
        }
        if (currentCacheBitmap != null) {
            Canvas currentCanvas = new Canvas(currentCacheBitmap);
            if (disposeBitmap != null) {
                currentCanvas.drawBitmap(disposeBitmap, 0f, 0f, null);

                if (blendOp == 0) {
                    currentCanvas.clipRect(xOff, yOff, xOff + frameBitmap.getWidth(), frameBitmap.getHeight() + yOff);
                    currentCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    currentCanvas.clipRect(0, 0, baseWidth, baseHeight);
                }
            }
            currentCanvas.drawBitmap(frameBitmap, xOff, yOff, null);
        }else{
            // Without any bitmap the background is returned without this frame drawn on it.
            currentCacheBitmap = disposeBitmap;
        }

        return currentCacheBitmap;
    }


    private String getCacheKey(int frameIndex){
        return String.format("%s-%s",sourceUri.toString(),frameIndex);
    }

    private void cacheBitmap(int frameIndex,Bitmap bitmap){
        if (bitmap != null){
            RecyclingBitmapDrawable cacheValue = new RecyclingBitmapDrawable(null,bitmap);
            RecyclingImageLoader.addBitmapToCache(getCacheKey(frameIndex),cacheValue);
        }
    }

    private Bitmap getCacheBitmap(int frameIndex){
        Bitmap result = null;

        Drawable cacheImg = RecyclingImageLoader.getMemoryCache(getCacheKey(frameIndex));
        if (cacheImg != null && cacheImg instanceof RecyclingBitmapDrawable){
            ((RecyclingBitmapDrawable)cacheImg).displayed(true);
            ((RecyclingBitmapDrawable)cacheImg).displayed(false);
            result = ((RecyclingBitmapDrawable)cacheImg).getBitmap();
        }

        return result;
    }

    private Bitmap getOrCreateCacheBitmap(int frameIndex){
        Bitmap result = getCacheBitmap(frameIndex);
        if (result == null) {
            // Frame 0 is never rebuilt from a file; the default bitmap stands for it.
            result = frameIndex == 0 ? baseBitmap : createAnimateBitmap(frameIndex);
            cacheBitmap(frameIndex, result);
        }
        return result;
    }

    /**
     * A file counts as animated only if its acTL declares more than one frame, so a one-frame APNG
     * or any read exception gives false.
     */
    public static boolean isApng(File file){
        boolean result;
        try {
            PngReaderApng reader = new PngReaderApng(file);
            reader.end();
            final int numFrames = reader.getApngNumFrames();
            result = numFrames > 1;
        }catch (Exception e){
            result = false;
        }

        return result;
    }
}
