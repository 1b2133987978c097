package com.bramevo.android.core.imagecache.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The core-package name of the image view; the work is done by
 * {@link com.bramevo.android.img.recycling.view.RoundedImageView}.
 */
public class RoundedImageView extends com.bramevo.android.img.recycling.view.RoundedImageView {
    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
