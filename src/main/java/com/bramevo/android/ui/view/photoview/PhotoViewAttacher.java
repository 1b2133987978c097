/*
 * Drives the picture's image matrix from touch input. The matrix set on the view is baseMatrix,
 * which fits the drawable centred in the padded view, followed by suppMatrix, which carries the
 * user's zoom and pan. Each touch goes to the scale detector, then to the drag detector while no
 * pinch is in progress, then to the tap detector. Each zoom or pan passes through checkAndDisplay,
 * which shifts the picture back into view and sets the combined matrix. baseMatrix stays identity
 * until update runs with a measured view and a drawable.
 */
package com.bramevo.android.ui.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.bramevo.android.ui.view.photoview.gestures.EclairGestureDetector;
import com.bramevo.android.ui.view.photoview.gestures.OnGestureListener;

/**
 * Zoom and pan of an ImageView: the picture is fitted centred (base matrix), pinch and double tap scale it
 * between the minimum and maximum scale, one finger pans it while zoomed; taps go to OnPhotoTapListener
 * with the tap's position inside the picture (0..1), or as an outside tap.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {
    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final EclairGestureDetector dragDetector;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;
    private float minScale = 1f;
    private float midScale = 2f;
    private float maxScale = 3f;
    private OnPhotoTapListener photoTapListener;
    private OnScaleChangeListener scaleChangeListener;
    private View.OnLongClickListener longClickListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // Taking the touch listener makes this object handle the view's touches; the MATRIX scale
        // type is needed for setImageMatrix to take effect.
        imageView.setOnTouchListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        dragDetector = new EclairGestureDetector(imageView.getContext());
        dragDetector.setOnGestureListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                PhotoViewAttacher.this.onScale(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
        tapDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(PhotoViewAttacher.this.imageView);
                }
            }
        });
        tapDetector.setOnDoubleTapListener(new DefaultOnDoubleTapListener(this));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener l) {
        photoTapListener = l;
    }

    public OnPhotoTapListener getOnPhotoTapListener() {
        return photoTapListener;
    }

    public void setOnScaleChangeListener(OnScaleChangeListener l) {
        scaleChangeListener = l;
    }

    public void setOnLongClickListener(View.OnLongClickListener l) {
        longClickListener = l;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener l) {
        // Passing null restores the default zoom-stepping listener instead of leaving double taps
        // unhandled.
        tapDetector.setOnDoubleTapListener(l != null ? l : new DefaultOnDoubleTapListener(this));
    }

    public float getMinimumScale() {
        return minScale;
    }

    public float getMediumScale() {
        return midScale;
    }

    public float getMaximumScale() {
        return maxScale;
    }

    public void setMaximumScale(float scale) {
        // Maximum is kept at least the minimum and medium at most the maximum: with min 1 and
        // medium 2, setMaximumScale(1.5) gives max 1.5 and medium 1.5, and setMaximumScale(0.5)
        // gives max 1 and medium 1.
        maxScale = Math.max(scale, minScale);
        midScale = Math.min(midScale, maxScale);
    }

    public float getScale() {
        float[] v = new float[9];
        suppMatrix.getValues(v);
        // Scale is the length of suppMatrix's first column, so it is the zoom over the fitted
        // picture (1 = fitted), not the drawable's pixel scale.
        return (float) Math.sqrt(v[Matrix.MSCALE_X] * v[Matrix.MSCALE_X] + v[Matrix.MSKEW_Y] * v[Matrix.MSKEW_Y]);
    }

    public void setScale(float scale, boolean animate) {
        setScale(scale, imageView.getWidth() / 2f, imageView.getHeight() / 2f, animate);
    }

    /** Scales about (focusX, focusY) at once (the animation is the final step of it). */
    public void setScale(float scale, float focusX, float focusY, boolean animate) {
        // Clamped first, so with min 1 and max 3 a request of 5 becomes 3; the factor reported to
        // the listener is relative to the scale before the change.
        scale = Math.max(minScale, Math.min(maxScale, scale));
        float scaleFactor = scale / getScale();
        // setScale replaces suppMatrix, dropping any pan; checkAndDisplay then pulls the result
        // back into view.
        suppMatrix.setScale(scale, scale, focusX, focusY);
        checkAndDisplay();
        if (scaleChangeListener != null) {
            scaleChangeListener.onScaleChange(scaleFactor, focusX, focusY);
        }
    }

    /** The picture's rectangle on screen as now drawn, null without a picture. */
    public RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the drawable's own bounds through the current matrix; the same RectF is reused and
        // overwritten by the next call.
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    public Matrix getDrawMatrix() {
        // Base first, then supp: the user's zoom and pan act in view coordinates on the already
        // fitted picture.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /** Fits the picture again and drops the zoom: called when the picture or the view's size changes. */
    public void update() {
        Drawable d = imageView.getDrawable();
        baseMatrix.reset();
        suppMatrix.reset();
        // Only the padded inner area is fitted; a zero size or a drawable without intrinsic size
        // leaves baseMatrix as identity.
        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        imageView.setImageMatrix(getDrawMatrix());
    }

    public void cleanup() {
        imageView.setOnTouchListener(null);
        photoTapListener = null;
        scaleChangeListener = null;
        longClickListener = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (imageView.getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(ev);
        // Skipping the drag detector during a pinch keeps two-finger movement from also panning.
        if (!scaleDetector.isInProgress()) {
            dragDetector.onTouchEvent(ev);
        }
        tapDetector.onTouchEvent(ev);
        // A pinch may shrink the picture below the minimum (down to about half of it, see
        // onScale); lifting the finger snaps it back.
        if (ev.getAction() == MotionEvent.ACTION_UP && getScale() < minScale) {
            setScale(minScale, true);
        }
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        if (scaleDetector.isInProgress()) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        checkAndDisplay();
        if (imageView.getParent() != null) {
            // While zoomed the parent is asked not to intercept, so panning stays with the
            // picture; at the minimum scale the parent may take the drag.
            imageView.getParent().requestDisallowInterceptTouchEvent(getScale() > minScale);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Scaling up stops once the scale reaches maxScale and scaling down once it reaches half
        // of minScale: with min 1, a pinch-in at 0.5 is ignored while one at 0.6 applies; one step
        // can overshoot either bound, since the factor is applied whole.
        if ((scale < maxScale || scaleFactor < 1f) && (scale > minScale / 2 || scaleFactor > 1f)) {
            suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplay();
            if (scaleChangeListener != null) {
                scaleChangeListener.onScaleChange(scaleFactor, focusX, focusY);
            }
        }
    }

    /** Keeps the picture on screen: centred when smaller than the view, its edges at the view's when larger. */
    private void checkAndDisplay() {
        RectF r = getDisplayRect();
        if (r != null) {
            float vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight(),
                    vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            // A picture no wider than the view is centred, otherwise a gap on either side is
            // closed. View 1000 wide, picture 600 wide at left 100 gives dx = (1000 - 600) / 2 -
            // 100 = 100; picture 1500 wide at left 50 gives dx = -50. The next line does the same
            // vertically.
            float dx = r.width() <= vw ? (vw - r.width()) / 2 - r.left : r.left > 0 ? -r.left : r.right < vw ? vw - r.right : 0;
            float dy = r.height() <= vh ? (vh - r.height()) / 2 - r.top : r.top > 0 ? -r.top : r.bottom < vh ? vh - r.bottom : 0;
            suppMatrix.postTranslate(dx, dy);
        }
        imageView.setImageMatrix(getDrawMatrix());
    }

    public interface OnPhotoTapListener {
        /** x, y: the tap's position inside the picture, 0..1 of its width and height. */
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }

    public interface OnScaleChangeListener {
        void onScaleChange(float scaleFactor, float focusX, float focusY);
    }
}
