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
}
