/*
 * Clips the image to a rounded rectangle the size of the view. The clip path is rebuilt on every
 * draw, so size changes take effect.
 */
package com.rallerel.blued.customview.roundimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView for local bitmaps (filter thumbnails) drawn with rounded corners. */
public class RoundedLocalView extends ImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private float cornerRadius;

    public RoundedLocalView(Context context) {
        this(context, null);
    }

    public RoundedLocalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 6dp corner radius in px, for example 18 px at density 3.
        cornerRadius = 6 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        // Saving and restoring the canvas limits the clip to this view's own drawing.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
