/*
 * Turns taps on the attached picture into zoom steps and photo-tap callbacks; it holds only the
 * attacher and reads the scales, the display rectangle and the tap listener from it on each event.
 */
package com.bramevo.android.ui.view.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

/** Double tap steps the zoom minimum → medium → maximum → minimum; a single tap goes to the photo tap listener. */
public class DefaultOnDoubleTapListener implements GestureDetector.OnDoubleTapListener {
    private final PhotoViewAttacher attacher;

    public DefaultOnDoubleTapListener(PhotoViewAttacher attacher) {
        this.attacher = attacher;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (attacher == null || attacher.getOnPhotoTapListener() == null) {
            return false;
        }
        // The tap is reported as a fraction of the drawn picture: with left 100, width 400 and a
        // tap at x 300, x is (300 - 100) / 400 = 0.5.
        RectF r = attacher.getDisplayRect();
        if (r != null && r.contains(e.getX(), e.getY())) {
            attacher.getOnPhotoTapListener().onPhotoTap(attacher.getImageView(),
                    (e.getX() - r.left) / r.width(), (e.getY() - r.top) / r.height());
        } else {
            attacher.getOnPhotoTapListener().onOutsidePhotoTap();
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {
        if (attacher == null) {
            return false;
        }
        float scale = attacher.getScale();
        // With the default scales 1, 2 and 3, scale 1 goes to 2, scale 2 goes to 3, and 3 goes
        // back to 1.
        float next = scale < attacher.getMediumScale() ? attacher.getMediumScale()
                : scale < attacher.getMaximumScale() ? attacher.getMaximumScale() : attacher.getMinimumScale();
        attacher.setScale(next, ev.getX(), ev.getY(), true);
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
