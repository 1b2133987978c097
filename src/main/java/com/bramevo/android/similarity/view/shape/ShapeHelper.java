/*
 * Changes a view's fill colour whatever kind of background it has. The two shape views handle the
 * change themselves. A GradientDrawable or ColorDrawable background is recoloured in place. Any
 * other background, including none, is replaced by a plain GradientDrawable, which drops an image
 * background. A null view is ignored. Stroke and text colour are passed on only where the view
 * supports them.
 */
package com.bramevo.android.similarity.view.shape;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/** Recolours the solid fill of a shape view's background, keeping its corners and stroke. */
public class ShapeHelper {

    public static void setSolidColor(View view, int color) {
        if (view == null) {
            return;
        }
        if (view instanceof ShapeLinearLayout) {
            ((ShapeLinearLayout) view).setSolidColor(color);
            return;
        }
        if (view instanceof ShapeTextView) {
            ((ShapeTextView) view).setSolidColor(color);
            return;
        }
        Drawable background = view.getBackground();
        // mutate() gives this view its own copy of a drawable that may be shared from resources,
        // so other views using the same background keep their colour.
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background.mutate()).setColor(color);
        } else {
            // The fallback is a new rectangle with no corners or stroke.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(color);
            view.setBackground(drawable);
        }
    }

    /** Recolours the outline of a shape view (a ShapeTextView; other views keep theirs). */
    public static void setStrokeColor(View view, int color) {
        if (view instanceof ShapeTextView) {
            ((ShapeTextView) view).setStrokeColor(color);
        }
    }

    public static void setTextColor(android.widget.TextView view, int color) {
        if (view != null) {
            view.setTextColor(color);
        }
    }
}
