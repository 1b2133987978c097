/*
 * Keeps a private GradientDrawable, shape, that becomes the background whenever the XML background
 * is not already a GradientDrawable. The constructor seeds shape's colour from a plain colour
 * background, or transparent when there is none, and gives it a 4 dp corner radius. The setters
 * change whichever GradientDrawable is the current background, or else change shape and install
 * it.
 */
package com.bramevo.android.similarity.view.shape;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A LinearLayout whose background is a rounded shape with a solid colour that code can change. */
public class ShapeLinearLayout extends LinearLayout {
    private final GradientDrawable shape = new GradientDrawable();

    public ShapeLinearLayout(Context context) {
        this(context, null);
    }

    public ShapeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable background = getBackground();
        if (background instanceof ColorDrawable) {
            shape.setColor(((ColorDrawable) background).getColor());
        } else if (background == null) {
            shape.setColor(Color.TRANSPARENT);
        }
        // 4 dp converted to pixels: on a density 2 screen the radius is 8 px.
        shape.setCornerRadius(4 * context.getResources().getDisplayMetrics().density);
        // A GradientDrawable from XML is kept with its own corners and stroke; shape then stays
        // unused while that background remains.
        if (!(background instanceof GradientDrawable)) {
            setBackground(shape);
        }
    }

    public void setSolidColor(int color) {
        Drawable background = getBackground();
        // The current gradient is changed through mutate(), so other views sharing that drawable
        // are left as they were.
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
        } else {
            shape.setColor(color);
            setBackground(shape);
        }
    }

    public void setCornerRadius(float radius) {
        Drawable background = getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setCornerRadius(radius);
            return;
        }
        shape.setCornerRadius(radius);
        setBackground(shape);
    }
}
