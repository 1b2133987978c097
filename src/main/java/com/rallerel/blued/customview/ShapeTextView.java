/*
 * Draws a text view's background and text color from XML attributes or setters, with separate
 * looks for the normal, pressed and disabled states. readAttributes fills the color, stroke,
 * corner and gradient fields, then refresh turns them into three new GradientDrawables. Those
 * become a StateListDrawable background, and the text colors become a ColorStateList. bgMode
 * decides whether stroke, solid fill or gradient is painted. Every setter changes one or more
 * fields and then calls refresh, which rebuilds both the background and the text colors.
 */
package com.rallerel.blued.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.rallerel.blued.R;

public class ShapeTextView extends AppCompatTextView {
	public interface BG_MODEL {
	}

	/**
	 * 0 paints whichever of stroke, fill and gradient are non-zero, 1 paints stroke only, 2 paints
	 * fill only and 3 paints gradient only; any other value skips all three.
	 */
	private int bgMode;
	private GradientDrawable normalDrawable;
	private GradientDrawable pressedDrawable;
	private GradientDrawable unableDrawable;

	private int textNormalColor, textTouchColor, textUnableColor;
	private int solidColor, solidTouchColor, solidUnableColor;
	private int strokeWidth, strokeColor, strokeTouchColor, strokeUnableColor;
	private int dashWidth, dashGap;

	/**
	 * -1 means setShape is never called, so the GradientDrawable keeps its default rectangle.
	 */
	private int shape;
	private float cornerRadius, cornerTopLeftRadius, cornerTopRightRadius, cornerBottomLeftRadius, cornerBottomRightRadius;
	private int gradientStartColor, gradientCenterColor, gradientEndColor;
	private int touchGradientStartColor, touchGradientCenterColor, touchGradientEndColor;
	private int unableGradientStartColor, unableGradientCenterColor, unableGradientEndColor;
	private int gradientAngle, gradientType;
	private float gradientRadius, gradientCenterX, gradientCenterY;

	public ShapeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
	}

	public ShapeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public ShapeTextView(Context context) {
		super(context);
	}

	/**
	 * The numeric indices are positions in R.styleable.ShapeTextView. Touch colors default to 0,
	 * which refresh reads as "not set" and replaces with a darkened copy of the normal look.
	 * Disabled colors default to their normal counterparts.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.ShapeTextView);
		// The superclass constructor has already applied any android:textColor, so this captures
		// it as the normal color.
		textNormalColor = this.getCurrentTextColor();
		textTouchColor = attributes.getInteger(1, textNormalColor);
		textUnableColor = attributes.getInteger(2, textNormalColor);

		solidColor = attributes.getColor(3,
				0);
		solidTouchColor = attributes.getColor(
				4, 0);
		solidUnableColor = attributes.getColor(
				5, solidColor);

		strokeColor = attributes.getColor(6, 0);
		strokeTouchColor = attributes.getColor(7, 0);
		strokeUnableColor = attributes.getColor(8,
				strokeColor);
		strokeWidth = (int) attributes.getDimension(9, 0);
		dashWidth = (int) attributes.getDimension(10, 0);
		dashGap = (int) attributes.getDimension(11, 0);

		cornerRadius = attributes.getDimension(0, 0);
		cornerTopLeftRadius = attributes.getDimension(26, 0);
		cornerTopRightRadius = attributes.getDimension(27, 0);
		cornerBottomLeftRadius = attributes.getDimension(28, 0);
		cornerBottomRightRadius = attributes.getDimension(29, 0);

		gradientStartColor = attributes.getColor(12, 0);
		gradientCenterColor = attributes.getColor(13, 0);
		gradientEndColor = attributes.getColor(14, 0);
		touchGradientStartColor = attributes.getColor(15, 0);
		touchGradientCenterColor = attributes.getColor(16, 0);
		touchGradientEndColor = attributes.getColor(17, 0);
		unableGradientStartColor = attributes.getColor(18, gradientStartColor);
		unableGradientCenterColor = attributes.getColor(19, gradientCenterColor);
		unableGradientEndColor = attributes.getColor(20, gradientEndColor);
		gradientAngle = attributes.getInt(21, 0);
		gradientType = attributes.getInt(22, GradientDrawable.LINEAR_GRADIENT);
		gradientRadius = attributes.getDimension(23, 0);
		gradientCenterX = attributes.getFloat(24, 0.5f);
		gradientCenterY = attributes.getFloat(25, 0.5f);

		bgMode = attributes.getInt(31, 0);
		shape = attributes.getInt(30, -1);

		// Every read must happen before recycle, because the TypedArray cannot be used afterwards.
		attributes.recycle();
		refresh();
	}

	/**
	 * Fresh drawables are built on every call so that stroke, colors or gradient from an earlier
	 * configuration do not linger in the new one.
	 */
	private void refresh() {
		normalDrawable = new GradientDrawable();
		pressedDrawable = new GradientDrawable();
		unableDrawable = new GradientDrawable();
		applyStateColors(normalDrawable, solidColor, strokeColor, gradientStartColor, gradientCenterColor, gradientEndColor);
		// Only touchGradientStartColor is checked, because applyGradient ignores the other touch
		// gradient colors while the start color is 0. The fallback multiplies each channel by
		// 0xd1/0xff, so a white fill of 255 is pressed down to 209.
		if (solidTouchColor == 0 && strokeTouchColor == 0 && touchGradientStartColor == 0) {
			applyStateColors(pressedDrawable, solidColor, strokeColor, gradientStartColor, gradientCenterColor, gradientEndColor);
			pressedDrawable.setColorFilter(Color.parseColor("#d1d1d1"), PorterDuff.Mode.MULTIPLY);    // MULTIPLY 变深，SCREEN 变浅
		} else {
			applyStateColors(pressedDrawable, solidTouchColor, strokeTouchColor, touchGradientStartColor, touchGradientCenterColor, touchGradientEndColor);
			pressedDrawable.clearColorFilter();
		}
		applyStateColors(unableDrawable, solidUnableColor, strokeUnableColor, unableGradientStartColor, unableGradientCenterColor, unableGradientEndColor);
		setBackgroundDrawable(createStateDrawable());
		setTextColor(createTextColors());
	}

	private void applyStateColors(GradientDrawable drawable, int solid, int stroke, int startColor, int centerColor, int endColor) {
		switch (bgMode) {
			case 0: // stroke, solid and gradient where set
				// In this mode a color of 0 counts as unset, so fully transparent black cannot be
				// chosen for the stroke or the fill.
				if (stroke != 0) drawable.setStroke(strokeWidth, stroke, dashWidth, dashGap);
				if (solid != 0) drawable.setColor(solid);
				applyGradient(drawable, startColor, centerColor, endColor);
				break;
			case 1: // stroke only, transparent fill
				// Unlike mode 0, the stroke is set even when its color is 0.
				drawable.setStroke(strokeWidth, stroke, dashWidth, dashGap);
				drawable.setColor(Color.TRANSPARENT);
				break;
			case 2: // solid fill without stroke
				drawable.setStroke(0, 0, 0, 0);
				drawable.setColor(solid);
				break;
			case 3: // gradient without stroke
				drawable.setStroke(0, 0, 0, 0);
				applyGradient(drawable, startColor, centerColor, endColor);
				break;
		}

		if (shape != -1) drawable.setShape(shape);
		// Ovals take no corners. A non-zero cornerRadius overrides all four per-corner values. The
		// array holds x/y pairs clockwise from top-left, so with every value 0 the corners stay
		// square.
		if (shape != GradientDrawable.OVAL) {
			if (cornerRadius != 0) drawable.setCornerRadius(cornerRadius);
			else drawable.setCornerRadii(new float[]{cornerTopLeftRadius, cornerTopLeftRadius,
					cornerTopRightRadius, cornerTopRightRadius,
					cornerBottomRightRadius, cornerBottomRightRadius,
					cornerBottomLeftRadius, cornerBottomLeftRadius});
		}
	}

	/**
	 * Nothing is applied while startColor is 0. If centerColor is 0, a two-stop gradient from
	 * start to end is used instead.
	 */
	private void applyGradient(GradientDrawable drawable, int startColor, int centerColor, int endColor) {
		if (startColor != 0) {
			if (centerColor != 0) {
				drawable.setColors(new int[]{startColor, centerColor, endColor});
			} else {
				drawable.setColors(new int[]{startColor, endColor});
			}
			Orientation orientation;
			// Only exact multiples of 45 from 45 to 315 are mapped, counterclockwise from
			// left-to-right, so 90 runs bottom to top. Any other value, such as 30, falls back to
			// LEFT_RIGHT.
			switch (gradientAngle) {
				case 45:
					orientation = Orientation.BL_TR;
					break;
				case 90:
					orientation = Orientation.BOTTOM_TOP;
					break;
				case 135:
					orientation = Orientation.BR_TL;
					break;
				case 180:
					orientation = Orientation.RIGHT_LEFT;
					break;
				case 225:
					orientation = Orientation.TR_BL;
					break;
				case 270:
					orientation = Orientation.TOP_BOTTOM;
					break;
				case 315:
					orientation = Orientation.TL_BR;
					break;
				default:
					orientation = Orientation.LEFT_RIGHT;
					break;
			}

			drawable.setOrientation(orientation);
			drawable.setGradientType(gradientType);
			// The radius only matters for radial gradients, so it is set only for that type.
			if (gradientType == GradientDrawable.RADIAL_GRADIENT)
				drawable.setGradientRadius(gradientRadius);
			// The center is a fraction of the bounds, 0.5/0.5 by default, meaning the middle.
			drawable.setGradientCenter(gradientCenterX, gradientCenterY);
		}
	}

	/**
	 * StateListDrawable uses the first entry that matches. The two pressed entries together match
	 * pressed whether or not the view is focused. The empty set is the catch-all for the normal
	 * look and must stay last.
	 */
	private StateListDrawable createStateDrawable() {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_pressed}, pressedDrawable);
		drawable.addState(new int[]{-android.R.attr.state_focused, android.R.attr.state_pressed}, pressedDrawable);
		drawable.addState(new int[]{-android.R.attr.state_enabled}, unableDrawable);
		drawable.addState(new int[]{}, normalDrawable);
		return drawable;
	}

	private ColorStateList createTextColors() {
		// Each color pairs by index with the state set of the same index below, in the same order
		// as createStateDrawable.
		int[] colors = new int[]{textTouchColor, textTouchColor, textUnableColor, textNormalColor};
		int[][] states = new int[4][1];
		states[0] = new int[]{android.R.attr.state_focused, android.R.attr.state_pressed};
		states[1] = new int[]{-android.R.attr.state_focused, android.R.attr.state_pressed};
		states[2] = new int[]{-android.R.attr.state_enabled};
		states[3] = new int[]{};
		return new ColorStateList(states, colors);
	}

	/**
	 * Mode 1 gives the text the stroke color. Other modes pass -1, which as an ARGB int is opaque
	 * white.
	 */
	public void setBgModel(int bgMode) {
		if (bgMode == 1) setBgColors(bgMode, strokeColor, strokeColor);
		else setBgColors(bgMode, -1, -1);
	}

	// the normal text color is also used for the disabled state
	public void setBgColors(int bgMode, int textNormalColor, int textTouchColor) {
		setBgModelColors(bgMode, textNormalColor, textTouchColor, textNormalColor);
	}

	/**
	 * Nothing happens when the mode is unchanged; the given text colors are then dropped and no
	 * refresh runs.
	 */
	public void setBgModelColors(int bgMode, int textNormalColor, int textTouchColor, int textUnableColor) {
		if (this.bgMode != bgMode) {
			this.bgMode = bgMode;
			this.textNormalColor = textNormalColor;
			this.textTouchColor = textTouchColor;
			this.textUnableColor = textUnableColor;
			refresh();
		}
	}

	/**
	 * Like every setter below, this rebuilds all drawables. setSolidColors can change three fields
	 * with a single rebuild.
	 */
	public void setTextTouchColor(int textTouchColor) {
		this.textTouchColor = textTouchColor;
		refresh();
	}

	public void setTextUnableColor(int textUnableColor) {
		this.textUnableColor = textUnableColor;
		refresh();
	}

	/**
	 * A value of 0 means no fill is painted in bgMode 0, and the disabled state keeps its own
	 * solidUnableColor.
	 */
	public void setSolidColor(int solidColor) {
		this.solidColor = solidColor;
		refresh();
	}

	public void setSolidColors(int solidColor, int solidTouchColor, int solidUnableColor) {
		this.solidColor = solidColor;
		this.solidTouchColor = solidTouchColor;
		this.solidUnableColor = solidUnableColor;
		refresh();
	}

	/**
	 * A non-zero value turns off the darkened fallback for the pressed state.
	 */
	public void setSolidTouchColor(int solidTouchColor) {
		this.solidTouchColor = solidTouchColor;
		refresh();
	}

	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
		refresh();
	}

	public void setStrokeTouchColor(int strokeTouchColor) {
		this.strokeTouchColor = strokeTouchColor;
		refresh();
	}

	public void setStrokeUnableColor(int strokeUnableColor) {
		this.strokeUnableColor = strokeUnableColor;
		refresh();
	}

	/**
	 * Passing 0 makes the per-corner radii from XML apply again.
	 */
	public void setCornerRadius(float cornerRadius) {
		this.cornerRadius = cornerRadius;
		refresh();
	}
}
