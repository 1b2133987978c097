/*
 * Draws the image clipped to a rounded rectangle the size of the view, then strokes an optional
 * border along the same rounded edge. The clip path and rectangle are reused fields refilled on
 * each draw, and each setter only stores a value and invalidates so the next draw uses it.
 */
package com.bramevo.android.img.recycling.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * An AutoAttachRecyclingImageView (loadImage(url, options, listener)) drawn with rounded corners;
 * the corner radius is 4dp unless set. An optional border of the given width and colour is drawn
 * along the rounded edge.
 */
public class RoundedImageView extends AutoAttachRecyclingImageView {

	private final Path clip = new Path();
	private final RectF bounds = new RectF();
	private float cornerRadius;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float borderWidth;

	public RoundedImageView(Context context) {
		super(context);
		init();
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The 4dp default is converted to pixels, so at a density of 2.0 the radius is 8 px.
		cornerRadius = 4 * getResources().getDisplayMetrics().density;
	}

	public void setCornerRadius(float radius) {
		cornerRadius = radius;
		invalidate();
	}

	public float getCornerRadius() {
		return cornerRadius;
	}

	public void setBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	public int getBorderColor() {
		return borderPaint.getColor();
	}

	/** Border width in pixels; 0 draws none. */
	public void setBorderWidth(float width) {
		// Negative widths become 0, which skips the border in onDraw; the paint is switched to
		// stroke here so the border draws as an outline, not a filled shape.
		borderWidth = Math.max(0, width);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
		invalidate();
	}

	public float getBorderWidth() {
		return borderWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (cornerRadius > 0 && getWidth() > 0 && getHeight() > 0) {
			clip.reset();
			bounds.set(0, 0, getWidth(), getHeight());
			clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
			// Saving before the clip and restoring to that count afterwards keeps the clip from
			// applying to the border drawn below.
			int save = canvas.save();
			canvas.clipPath(clip);
			super.onDraw(canvas);
			canvas.restoreToCount(save);
		} else {
			super.onDraw(canvas);
		}
		if (borderWidth > 0 && getWidth() > 0 && getHeight() > 0) {
			// A stroke is centred on its path, so insetting by half its width keeps it inside the
			// view: width 4 on a 100x100 view outlines 2..98.
			float half = borderWidth / 2;
			bounds.set(half, half, getWidth() - half, getHeight() - half);
			canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint);
		}
	}
}
