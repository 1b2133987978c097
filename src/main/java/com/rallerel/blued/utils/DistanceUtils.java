package com.rallerel.blued.utils;

import android.content.Context;
import android.widget.TextView;

import com.rallerel.blued.R;

/** The distance line of a user: members may hide their distance, which then reads "hidden". */
public class DistanceUtils {

    /** isHideDistance 1: the text says the distance is hidden; style is the caller's (0 list). */
    public static void setDistanceView(Context context, TextView view, int isHideDistance, int style) {
        if (view != null && isHideDistance == 1) {
            view.setText(R.string.distance_hidden);
        }
    }
}
