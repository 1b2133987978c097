package com.bramevo.android.core.imagecache.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The core-package name of the image view; the work is done by
 * {@link com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView}.
 */
public class AutoAttachRecyclingImageView extends com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView {
    public AutoAttachRecyclingImageView(Context context) {
        super(context);
    }

    public AutoAttachRecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoAttachRecyclingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
