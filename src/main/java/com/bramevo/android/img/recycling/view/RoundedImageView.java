package com.bramevo.android.img.recycling.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * An AutoAttachRecyclingImageView (loadImage(url, options, listener)) drawn with rounded corners;
 * the corner radius is 4dp unless set.
 */
public class RoundedImageView extends AutoAttachRecyclingImageView {

	private final Path clip = new Path();
	private final RectF bounds = new RectF();
	private float cornerRadius;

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
		cornerRadius = 4 * getResources().getDisplayMetrics().density;
	}

	public void setCornerRadius(float radius) {
		cornerRadius = radius;
		invalidate();
	}

	public float getCornerRadius() {
		return cornerRadius;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (cornerRadius > 0 && getWidth() > 0 && getHeight() > 0) {
			clip.reset();
			bounds.set(0, 0, getWidth(), getHeight());
			clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
			int save = canvas.save();
			canvas.clipPath(clip);
			super.onDraw(canvas);
			canvas.restoreToCount(save);
		} else {
			super.onDraw(canvas);
		}
	}
}
