/* Stand-in for blankj utilcode 1.x (old `utils` package, not on Maven Central): bitmap helpers. */
package com.blankj.utilcode.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {
    /** getBitmap(Resources, int) under the library's shrunk name: the decoded drawable resource, or null. */
    public static Bitmap a(Resources res, int id) {
        return BitmapFactory.decodeResource(res, id);
    }
}
