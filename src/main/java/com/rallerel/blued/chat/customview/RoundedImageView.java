/*
 * ImageView that wraps its image, and optionally its background, in RoundedDrawable instances
 * built from corner radius, border width, border color and the rounded and oval flags read from
 * styled attributes. Both image setters and both background setters apply the same wrapping and
 * settings. The requested scale type is kept in this class and pushed into the wrapped drawables,
 * while the ImageView itself gets FIT_XY for the center and fit types.
 */
package com.rallerel.blued.chat.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.StyleableIds;
import unnamed.RoundedDrawable;

/** 圆角矩形ImageView */
public class RoundedImageView extends ImageView {
	public static final int COLOR_DEFAULT = Color.BLACK; // 边框颜色默认为黑色
	public static final int BORDER_WIDTH_DEFAULT = 0; // 边框宽度
	public static final int CORNER_RADIUS_DEFAULT = 4; // 圆角半径

	/**
	 * The integer scale type attribute indexes this array: 0 gives MATRIX and 6 gives CENTER_CROP.
	 */
	private static final ScaleType[] SCALE_TYPES = { ScaleType.MATRIX,
			ScaleType.FIT_XY, ScaleType.FIT_START, ScaleType.FIT_CENTER,
			ScaleType.FIT_END, ScaleType.CENTER, ScaleType.CENTER_CROP,
			ScaleType.CENTER_INSIDE };

	/**
	 * The wrapped image and background last handed to super, kept so setScaleType can update them.
	 */
	private Drawable drawable;
	private Drawable backgroundDrawable;

	private ScaleType scaleType;

	private int cornerRadius = CORNER_RADIUS_DEFAULT;
	private int borderWidth = BORDER_WIDTH_DEFAULT;
	private int borderColor = COLOR_DEFAULT;
	private boolean roundBackground;
	private boolean rounded = true;
	private boolean oval;

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				StyleableIds.RoundedImageView, defStyle, 0);

		// -1 means the attribute is absent, and the scale type ImageView already set stays.
		int index = a
				.getInt(0, -1);
		if (index >= 0) {
			setScaleType(SCALE_TYPES[index]);
		}

		// -1 stands for an absent size; it and any negative value are replaced below by the
		// defaults of 4 px radius and 0 px border.
		cornerRadius = a.getDimensionPixelSize(
				1, -1);
		borderWidth = a.getDimensionPixelSize(
				2, -1);
		if (cornerRadius < 0) {
			cornerRadius = CORNER_RADIUS_DEFAULT;
		}
		if (borderWidth < 0) {
			borderWidth = BORDER_WIDTH_DEFAULT;
		}
		borderColor = a.getColor(3,
				COLOR_DEFAULT);
		roundBackground = a.getBoolean(
				4, false);
		// rounded defaults to true; oval and roundBackground default to false.
		rounded = a.getBoolean(5, true);
		oval = a.getBoolean(6, false);
		a.recycle();

		// The image and background set during the super constructor were wrapped before the
		// settings above were read, so they are wrapped again from their source here.
		TypedArray source = context.obtainStyledAttributes(attrs,
				new int[] { android.R.attr.background, android.R.attr.src }, defStyle, 0);
		Drawable sourceBackground = source.getDrawable(0);
		Drawable sourceImage = source.getDrawable(1);
		source.recycle();
		if (sourceImage != null) {
			setImageDrawable(sourceImage);
		}
		if (sourceBackground != null) {
			setBackgroundDrawable(sourceBackground);
		}
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// Null is rejected outright.
		if (scaleType == null) {
			throw new NullPointerException();
		}

		// Setting the current type again does nothing.
		if (this.scaleType != scaleType) {
			this.scaleType = scaleType;

			// For the center and fit types the ImageView is told FIT_XY, so it stretches the
			// drawable to the view, and the requested type goes to RoundedDrawable instead. MATRIX
			// and FIT_XY pass through unchanged.
			switch (scaleType) {
				case CENTER:
				case CENTER_CROP:
				case CENTER_INSIDE:
				case FIT_CENTER:
				case FIT_START:
				case FIT_END:
					super.setScaleType(ScaleType.FIT_XY);
					break;
				default:
					super.setScaleType(scaleType);
					break;
			}

			// Only a wrapper whose type differs is updated.
			if (drawable instanceof RoundedDrawable) {
				if (((RoundedDrawable) drawable).getScaleType() != scaleType) {
					((RoundedDrawable) drawable).setScaleType(scaleType);
				}
			}
			if (backgroundDrawable instanceof RoundedDrawable) {
				if (((RoundedDrawable) backgroundDrawable).getScaleType() != scaleType) {
					((RoundedDrawable) backgroundDrawable).setScaleType(scaleType);
				}
			}


			// The view then re-measures and redraws with the new type.
			setWillNotCacheDrawing(true);
			requestLayout();
			invalidate();
		}
	}

	@Override
	public ScaleType getScaleType() {
		// Returns the requested type: after setScaleType(CENTER_CROP) this reports CENTER_CROP
		// even though super holds FIT_XY.
		return scaleType;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		if (drawable != null) {
			// fromDrawable may return something other than a RoundedDrawable, hence the instanceof
			// check before the current settings are applied.
			this.drawable = RoundedDrawable.fromDrawable(drawable,
														 cornerRadius, borderWidth, borderColor, rounded, oval);
			if (this.drawable instanceof RoundedDrawable) {
				RoundedDrawable roundedDrawable =
						(RoundedDrawable) this.drawable;
				roundedDrawable.setScaleType(scaleType);
				roundedDrawable.setCornerRadius((float) cornerRadius);
				roundedDrawable.setBorderWidth(borderWidth);
				roundedDrawable.setBorderColor(borderColor);
			}
		} else {
			this.drawable = null;
		}
		// Passing null clears the image.
		super.setImageDrawable(this.drawable);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			// A bitmap is always wrapped directly, so the settings below always apply.
			this.drawable = new RoundedDrawable(bitmap, cornerRadius,
												borderWidth, borderColor, rounded, oval);
			if (this.drawable instanceof RoundedDrawable) {
				RoundedDrawable roundedDrawable =
						(RoundedDrawable) this.drawable;
				roundedDrawable.setScaleType(scaleType);
				roundedDrawable.setCornerRadius((float) cornerRadius);
				roundedDrawable.setBorderWidth(borderWidth);
				roundedDrawable.setBorderColor(borderColor);
			}
		} else {
			this.drawable = null;
		}
		super.setImageDrawable(this.drawable);
	}

	@Override
	public void setBackground(Drawable background) {
		// Routed through setBackgroundDrawable so both APIs wrap the same way.
		setBackgroundDrawable(background);
	}

	@Override
	@Deprecated
	public void setBackgroundDrawable(Drawable background) {
		// The background is wrapped only when roundBackground is set; otherwise it is stored and
		// passed on unchanged.
		if (roundBackground && background != null) {
			this.backgroundDrawable = RoundedDrawable.fromDrawable(background,
																   cornerRadius, borderWidth, borderColor, rounded, oval);
			if (this.backgroundDrawable instanceof RoundedDrawable) {
				RoundedDrawable roundedDrawable =
						(RoundedDrawable) this.backgroundDrawable;
				roundedDrawable.setScaleType(scaleType);
				roundedDrawable.setCornerRadius((float) cornerRadius);
				roundedDrawable.setBorderWidth(borderWidth);
				roundedDrawable.setBorderColor(borderColor);
			}
		} else {
			this.backgroundDrawable = background;
		}
		super.setBackgroundDrawable(this.backgroundDrawable);
	}


}
