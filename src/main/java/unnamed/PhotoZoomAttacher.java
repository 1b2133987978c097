/*
 * Adds pinch, double-tap and drag zoom to an ImageView by driving its image matrix. baseMatrix
 * fits the drawable, centred, into the padded view. suppMatrix accumulates the user's scaling and
 * panning, and drawMatrix is baseMatrix followed by suppMatrix. Every gesture changes suppMatrix
 * and then calls checkAndDisplay, which clamps the picture's position and pushes drawMatrix to the
 * view. A change in the view's size calls update, which refits the picture and resets the zoom, so
 * a scale of 1 always means fitted.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch, double-tap and drag zoom for an ImageView (scale 1 to 3, the picture fitted to the view
 * at 1). Single taps go to an OnViewTapListener, long presses to an OnLongClickListener.
 */
public class PhotoZoomAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private OnViewTapListener tapListener;
	private View.OnLongClickListener longClickListener;

	public PhotoZoomAttacher(ImageView imageView) {
		this.imageView = imageView;
		// Only the MATRIX scale type makes the view use the matrix given to setImageMatrix.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		// This replaces any touch listener already on the view, and onTouch consumes every event.
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		scaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						float factor = detector.getScaleFactor();
						// Pinching further out at the maximum or further in at the minimum is
						// ignored; at scale 3 a factor of 1.1 is dropped, while 0.9 applies.
						if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
							// The target is clamped to the range 1 to 3. For example, scale 2.8
							// with factor 1.2 gives 3.36, clamped to 3, so suppMatrix is scaled by
							// 3/2.8 ≈ 1.07 around the focus point.
							float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
							suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(),
									detector.getFocusY());
							checkAndDisplay();
						}
						return true;
					}
				});
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (tapListener != null) {
					tapListener.onViewTap(PhotoZoomAttacher.this.imageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				// Double-taps cycle the zoom: below 2 goes to 2, from 2 up to below 3 goes to 3,
				// and 3 goes back to 1. From 1.5 the matrix is scaled by 2/1.5 ≈ 1.33 around the
				// tap.
				float target = scale < MID_SCALE ? MID_SCALE : (scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE);
				suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
				checkAndDisplay();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Dragging is ignored while a pinch runs, so two-finger movement only scales.
				if (!scaleDetector.isInProgress()) {
					// dx and dy are the distance moved since the last scroll callback, measured as
					// previous position minus current, so the picture moves by their negation.
					suppMatrix.postTranslate(-dx, -dy);
					checkAndDisplay();
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (longClickListener != null) {
					longClickListener.onLongClick(PhotoZoomAttacher.this.imageView);
				}
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		this.tapListener = listener;
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		this.longClickListener = listener;
	}

	/** Fits the current picture again (after it changed) and resets the zoom. */
	public void update() {
		Drawable d = imageView.getDrawable();
		int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		baseMatrix.reset();
		suppMatrix.reset();
		// With no drawable, a view not yet laid out, or a drawable without an intrinsic size,
		// baseMatrix stays identity.
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, vw, vh);
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		checkAndDisplay();
	}

	public float getScale() {
		float[] v = new float[9];
		suppMatrix.getValues(v);
		// This is the length of the transformed x axis, which equals the zoom factor because only
		// uniform scales and translations are applied. It reads suppMatrix alone, so the value is
		// relative to the fitted picture.
		return (float) Math.sqrt(v[Matrix.MSCALE_X] * v[Matrix.MSCALE_X] + v[Matrix.MSKEW_Y] * v[Matrix.MSKEW_Y]);
	}

	/** Keeps the picture inside the view (centred when smaller) and shows the matrix. */
	private void checkAndDisplay() {
		Drawable d = imageView.getDrawable();
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		// The drawable's bounds are mapped to view space, and each axis is corrected separately.
		// For example, with vw 1000 and a picture 600 wide at left 100, dx is 200 − 100 = 100,
		// which centres it. A wider picture at left 50 gets dx −50, so no gap shows.
		if (d != null) {
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			drawMatrix.mapRect(rect);
			int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
			int vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
			float dx = 0, dy = 0;
			if (rect.width() <= vw) {
				dx = (vw - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < vw) {
				dx = vw - rect.right;
			}
			if (rect.height() <= vh) {
				dy = (vh - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < vh) {
				dy = vh - rect.bottom;
			}
			// The correction goes into suppMatrix, so it persists across gestures, and drawMatrix
			// is then rebuilt from it.
			suppMatrix.postTranslate(dx, dy);
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(suppMatrix);
		}
		imageView.setImageMatrix(drawMatrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		// Only a real size change refits the picture; moving the view keeps the current zoom.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}
}
