package com.rallerel.blued.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.rallerel.blued.R;

/** Small icon helpers. */
public class BitmapUtils {

    /**
     * Shows the wealth-level badge: level 0 (none) hides the view unless showZero; otherwise the
     * badge drawable is shown at image level = the wealth level (its level-list picks the art).
     */
    public static void setRichLevelIcon(Context context, ImageView view, int richLevel, boolean showZero) {
        if (view == null) {
            return;
        }
        if (richLevel <= 0 && !showZero) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setImageResource(R.drawable.icon_rich_level);
        view.setImageLevel(Math.max(0, richLevel));
    }

    /** The picture of url when the image loader already holds it in memory (for sharing), else null. */
    public static android.graphics.Bitmap getBitmap(String url, com.bramevo.android.img.recycling.LoadOptions options) {
        if (url == null || url.length() == 0) {
            return null;
        }
        android.graphics.drawable.Drawable d = com.bramevo.android.img.recycling.RecyclingImageLoader.getMemoryCache(url);
        if (d instanceof android.graphics.drawable.BitmapDrawable) {
            return ((android.graphics.drawable.BitmapDrawable) d).getBitmap();
        }
        return null;
    }
}
