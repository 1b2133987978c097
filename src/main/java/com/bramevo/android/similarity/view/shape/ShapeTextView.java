/*
 * Always backs the text with its own GradientDrawable, shape. The constructor copies a plain
 * colour background's colour into shape, or uses 0 (transparent) for any other background. It then
 * sets 16 dp corners and a stroke width of at least 1 px, and installs shape. Each setter changes
 * shape and sets it as the background again.
 */
package com.bramevo.android.similarity.view.shape;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView on a rounded shape whose fill and outline colours code can change. */
public class ShapeTextView extends TextView {
    private final GradientDrawable shape = new GradientDrawable();
    private int strokeWidth;

    public ShapeTextView(Context context) {
        this(context, null);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable background = getBackground();
        // Any non-ColorDrawable background, such as an XML gradient, is discarded along with its
        // corners and stroke.
        shape.setColor(background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0);
        float density = context.getResources().getDisplayMetrics().density;
        shape.setCornerRadius(16 * density);
        // The width is the density rounded, with a floor of 1 px: density 1.5 gives 2 px, and a
        // low density still gives 1 px.
        strokeWidth = Math.max(1, Math.round(density));
        setBackground(shape);
    }

    public void setSolidColor(int color) {
        shape.setColor(color);
        setBackground(shape);
    }

    public void setStrokeColor(int color) {
        shape.setStroke(strokeWidth, color);
        setBackground(shape);
    }
}
