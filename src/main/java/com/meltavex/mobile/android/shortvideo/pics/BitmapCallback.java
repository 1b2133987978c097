package com.meltavex.mobile.android.shortvideo.pics;

import android.graphics.Bitmap;

/** A decoded thumbnail (or null when it couldn't be made) for its key. */
public interface BitmapCallback {
    void onReady(String key, Bitmap bitmap);
}
