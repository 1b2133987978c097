/*
 * An image view that hands all zoom and pan work to the PhotoViewAttacher it creates in its
 * constructor. The listener setters and scale accessors only forward to that attacher. A new
 * drawable or a new size makes the attacher fit the picture again and drop the zoom.
 */
package com.bramevo.android.ui.view.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;

import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;

/** A loading image view that zooms and pans its picture through a PhotoViewAttacher. */
public class PhotoView extends AutoAttachRecyclingImageView implements IPhotoView {
    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
    }

    public PhotoViewAttacher getPhotoViewAttacher() {
        return attacher;
    }

    /** The view long presses are set on (the attacher, which sees the touches). */
    public IPhotoView getIPhotoViewImplementation() {
        // The attacher's touch listener consumes the view's touches, so a long-click listener set
        // on the view itself would not fire; this wrapper sets it on the attacher, whose tap
        // detector reports long presses.
        return new IPhotoView() {
            @Override
            public void setOnLongClickListener(OnLongClickListener l) {
                attacher.setOnLongClickListener(l);
            }
        };
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener l) {
        attacher.setOnPhotoTapListener(l);
    }

    public void setOnScaleChangeListener(PhotoViewAttacher.OnScaleChangeListener l) {
        attacher.setOnScaleChangeListener(l);
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener l) {
        attacher.setOnDoubleTapListener(l);
    }

    public float getScale() {
        return attacher.getScale();
    }

    public float getMinimumScale() {
        return attacher.getMinimumScale();
    }

    public void setMaximumScale(float scale) {
        attacher.setMaximumScale(scale);
    }

    public void setScale(float scale, boolean animate) {
        attacher.setScale(scale, animate);
    }

    /** Back to the fitted picture without zoom. */
    public void reset() {
        attacher.update();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // If this runs from the superclass constructor, attacher is still null, since the field is
        // assigned only after super returns.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fitting depends on the view's width and height, so a new size refits the picture and the
        // zoom is lost.
        attacher.update();
    }
}
