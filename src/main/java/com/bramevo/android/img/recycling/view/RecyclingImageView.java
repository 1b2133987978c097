package com.bramevo.android.img.recycling.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bramevo.android.img.recycling.drawable.IRecyclingDrawable;

/**
 * An ImageView that tells recycling drawables when it starts and stops showing them, so their
 * bitmaps can go back to the pool once no view shows them.
 */
public class RecyclingImageView extends ImageView {

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        final Drawable previousDrawable = getDrawable();
        super.setImageDrawable(drawable);
        if (drawable != previousDrawable) {
            notifyDrawable(drawable, true);
            notifyDrawable(previousDrawable, false);
        }
    }

    /** Sets a resource image through the platform path, without the recycling bookkeeping of subclasses. */
    public void setImageResourceInner(int resId) {
        final Drawable previousDrawable = getDrawable();
        super.setImageResource(resId);
        if (getDrawable() != previousDrawable) {
            notifyDrawable(previousDrawable, false);
        }
    }

    private static void notifyDrawable(Drawable drawable, boolean isDisplayed) {
        if (drawable instanceof IRecyclingDrawable) {
            ((IRecyclingDrawable) drawable).displayed(isDisplayed);
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            for (int i = 0, z = layerDrawable.getNumberOfLayers(); i < z; i++) {
                notifyDrawable(layerDrawable.getDrawable(i), isDisplayed);
            }
        }
    }
}
