package com.rallerel.blued.utils;

import com.bramevo.android.img.recycling.LoadOptions;
import android.graphics.Bitmap;
/** Sizes for showing pictures and videos in lists, and their addresses. */
public class ImageUtils {

    /**
     * The size (px) to show a w x h picture at: scaled with its aspect kept so it fits within
     * maxW x maxH and, as far as that allows, covers minW x minH. Unknown sizes show as a square of
     * the smaller bound. {w, h}.
     */
    public static int[] getImageSize(int w, int h, int minW, int minH, int maxW, int maxH) {
        if (w <= 0 || h <= 0) {
            int side = Math.min(maxW, Math.max(minW, minH));
            return new int[]{side, side};
        }
        double scale = 1.0;
        if (w < minW || h < minH) {
            scale = Math.max((double) minW / w, (double) minH / h);
        }
        if (w * scale > maxW || h * scale > maxH) {
            scale = Math.min((double) maxW / w, (double) maxH / h);
        }
        return new int[]{Math.max(1, (int) Math.round(w * scale)), Math.max(1, (int) Math.round(h * scale))};
    }

    /** The size to show a video's player at, by the same rule as pictures. */
    public static int[] getVideoSize(int w, int h, int minW, int minH, int maxW, int maxH) {
        return getImageSize(w, h, minW, minH, maxW, maxH);
    }

    /** A picture's address as the image views load it. */
    public static String getImageUrl(String url) {
        return AvatarUtils.getPicUrl(url);
    }

    /** An avatar's address at the given size class (0 the list size), as the image views load it. */
    public static String getImageUrl(int size, String avatar) {
        return AvatarUtils.getAvatarUrl(size, avatar);
    }

    /** A user's head picture address at the given size class (0 the list size). */
    public static String getHeaderUrl(int size, String avatar) {
        return AvatarUtils.getAvatarUrl(size, avatar);
    }

    /** The same as getHeaderUrl. */
    public static String getAvatarUrl(int size, String avatar) {
        return AvatarUtils.getAvatarUrl(size, avatar);
    }

    /** The picture stored at path, null when there is none or it does not decode. */
    public static Bitmap decodeFile(String path) {
        return path == null ? null : android.graphics.BitmapFactory.decodeFile(path);
    }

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

    /**
     * Makes the picture at src ready to upload at dst: a JPEG (quality 80) no longer than 1280 px on
     * its long side; false when src can't be read or dst can't be written.
     */
    public static boolean pictureProcessing(String src, String dst) {
        android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(src, bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > 1280) {
            sample *= 2;
        }
        android.graphics.BitmapFactory.Options decode = new android.graphics.BitmapFactory.Options();
        decode.inSampleSize = sample;
        Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(src, decode);
        boolean written = compressBmpToFile(bitmap, dst, 80);
        if (bitmap != null) {
            bitmap.recycle();
        }
        return written;
    }

    /** Saves the bitmap as a JPEG of the given quality at path; false when there is no bitmap or it can't be written. */
    public static boolean compressBmpToFile(Bitmap bitmap, String path, int quality) {
        if (bitmap == null) {
            return false;
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
