/* Stand-in for blankj utilcode 1.x (old `utils` package, not on Maven Central): bitmap helpers. */
package com.blankj.utilcode.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageUtils {

    /**
     * The resource as a bitmap: image files are decoded; other drawables (shapes, vectors) are
     * drawn at their intrinsic size (1x1 when they have none). Null when the id names no drawable.
     */
    public static Bitmap getBitmap(Resources res, int id) {
        if (res == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        if (bitmap != null) {
            return bitmap;
        }
        Drawable drawable;
        try {
            drawable = res.getDrawable(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
        return drawable2Bitmap(drawable);
    }

    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
