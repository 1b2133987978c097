/*
 * Wraps a bitmap as a memory-cache entry: displayed and cached flags go to a CountRef built on
 * this drawable, the entry carries its source uri and decode details, sizeof reports its weight in
 * kilobytes, and recycle hands the bitmap to RecyclingImageLoader's reuse pool instead of freeing
 * it.
 */
package com.bramevo.android.img.recycling.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bramevo.android.img.recycling.RecyclingImageLoader;
import com.bramevo.android.img.recycling.RecyclingUtils;

/**
 * 支持内存缓存和引用计数回收的 Drawable
 */
public class RecyclingBitmapDrawable extends BitmapDrawable implements IRecyclingDrawable {

    private static boolean DEBUG = true;

    public int sampleSize;

    /** 此图片是否带有某种形式的剪裁标记 */
    public RecyclingUtils.CropType cropType = RecyclingUtils.CropType.CROP_NOTHING;

    public int realWidth;

    public int realHeight;

    private CountRef countRef = new CountRef(this);

    private String uri;

    @Override
    public boolean isSupportCache() {
        return true;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public boolean isValid() {
        return hasValidBitmap();
    }

    public void displayed(boolean isDisplayed) {
        countRef.setIsDisplayed(isDisplayed);
    }

    public void cached(boolean isCached) {
        countRef.setIsCached(isCached);
    }

    /**
     * The bitmap goes to the pool that RecyclingImageLoader.getReuseBitmap draws from, which is
     * where ApngDrawable takes its canvas-sized bitmaps.
     */
    public void recycle() {
        RecyclingImageLoader.saveReuseBitmap(getBitmap());
    }

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /**
     * Size is truncated to whole kilobytes with a floor of 1, so a 500-byte bitmap gives 0 and
     * then 1, and a 3000-byte bitmap gives 2.
     */
    public int sizeof() {
        int kb = RecyclingUtils.getBitmapSize(this) / 1024;
        // 不能为 0
        if (kb == 0) {
            kb = 1;
        }
        return kb;
    }

    private synchronized boolean hasValidBitmap() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }

}
