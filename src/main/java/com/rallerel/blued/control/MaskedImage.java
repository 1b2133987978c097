/*
 * Base image view that clips its drawable to a shape supplied by a subclass. onDraw draws the
 * drawable, stretched to the full view, into an offscreen layer, then draws the subclass's mask
 * bitmap with DST_IN so only pixels where the mask is opaque survive, and restores the layer onto
 * the canvas. The mask is cached in a field and dropped in onSizeChanged, so the next draw
 * rebuilds it at the new size.
 */
package com.rallerel.blued.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class MaskedImage extends ImageView {
	private static final Xfermode maskXfermode;
	private Bitmap maskBitmap;
	private Paint maskPaint;

	static {
		// DST_IN keeps the image already in the layer and scales it by the mask's alpha; the
		// mask's colors do not matter.
		maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	}

	public MaskedImage(Context context) {
		super(context);
	}

	public MaskedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract Bitmap createMaskBitmap();

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only clears the cache; the new mask is built lazily in onDraw once the view has its new
		// size.
		this.maskBitmap = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = this.getDrawable();
		if(drawable == null) {
			return;
		}
		try {
			if(this.maskPaint == null) {
				this.maskPaint = new Paint();
				this.maskPaint.setFilterBitmap(false);
				this.maskPaint.setXfermode(MaskedImage.maskXfermode);
			}
			// The layer isolates the blend so DST_IN affects only this image, not what the parent
			// drew beneath the view.
			int layerId = canvas.saveLayer(0, 0, this.getWidth(), this.getHeight(),
					null, 31);
			// Bounds are reset on every draw, so the drawable is stretched to the view size
			// whatever its own size is.
			drawable.setBounds(0, 0, this.getWidth(), this.getHeight());
			drawable.draw(canvas);
			// The mask is built once and reused. It is rebuilt if it has been recycled or the size changed.
			if(this.maskBitmap == null || this.maskBitmap.isRecycled()) {
				this.maskBitmap = this.createMaskBitmap();
			}
			canvas.drawBitmap(this.maskBitmap, 0.0F, 0.0F, this.maskPaint);
			canvas.restoreToCount(layerId);
		}
		catch(Exception exception) {
                // Failures such as a zero-size mask are printed and not rethrown, so drawing
                // continues for the rest of the window.
                exception.printStackTrace();
		}
	}
}
