/*
 * Supplies MaskedImage with an oval mask, so the image shows only inside the ellipse inscribed in
 * the view's bounds; a square view gives a circle.
 */
package com.rallerel.blued.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircularImage extends MaskedImage {
	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public final Bitmap createMaskBitmap() {
		// The mask is sized to the current view because MaskedImage draws it at the origin. A zero
		// width or height makes createBitmap throw, which MaskedImage.onDraw catches and prints.
		Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this
				.getHeight(), Bitmap.Config.ARGB_8888);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		new Canvas(bitmap).drawOval(new RectF(0f, 0f, this.getWidth(),
				this.getHeight()), paint);

		return bitmap;
	}
}
