package com.rallerel.blued.utils;

import android.graphics.Bitmap;

import com.bramevo.android.img.recycling.LoadOptions;

/** Bitmaps of images the app has loaded. */
public class ImageUtils {
    /** The image of url as loaded for options (from the cache; null when not loaded). */
    public static Bitmap getNetImageBitmap(String url, LoadOptions options) {
        return loadBitmap(url, options);
    }

    /** The image of url from the image cache, or null when it is not loaded (nothing is fetched here). */
    public static Bitmap loadBitmap(String url, LoadOptions options) {
        android.graphics.drawable.Drawable cached = com.bramevo.android.img.recycling.RecyclingImageLoader.getMemoryCache(url);
        return cached instanceof android.graphics.drawable.BitmapDrawable ? ((android.graphics.drawable.BitmapDrawable) cached).getBitmap() : null;
    }

    /** The cached image of url (as loadBitmap), null when it has not been loaded. */
    public static Bitmap getCachedBitmap(String url, LoadOptions options) {
        return url == null ? null : loadBitmap(url, options);
    }
}
