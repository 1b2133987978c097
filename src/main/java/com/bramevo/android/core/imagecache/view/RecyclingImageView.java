package com.bramevo.android.core.imagecache.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The core-package name of the image view; the work is done by
 * {@link com.bramevo.android.img.recycling.view.RecyclingImageView}.
 */
public class RecyclingImageView extends com.bramevo.android.img.recycling.view.RecyclingImageView {
    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
