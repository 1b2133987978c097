/*
 * Fills a shape with a BitmapShader whose local matrix maps bitmap pixels into the bounds less the
 * border, so the drawn oval, rounded rectangle or rectangle clips the image. The matrix is rebuilt
 * whenever the bounds or the scale type change. fromDrawable and toBitmap turn other drawables
 * into such an instance. The border is stroked separately on a rectangle inset by half its width,
 * so the whole stroke lies inside the bounds.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView.ScaleType;

/**
 * Draws a bitmap with rounded corners (or as an oval) and an optional border, scaled into its
 * bounds as the scale type says. Used by RoundedImageView.
 */
public class RoundedDrawable extends Drawable {
	private final Bitmap bitmap;
	/**
	 * CLAMP repeats the edge pixels wherever the scaled bitmap does not cover the image area, for
	 * example the margins left by CENTER_INSIDE.
	 */
	private final BitmapShader shader;
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	/**
	 * Image area: the bounds inset by the full border width, so the image sits inside the stroke.
	 */
	private final RectF drawRect = new RectF();
	/**
	 * Centre line of the border stroke, inset by half the width; a 4 px border on bounds 0..100
	 * gives 2..98, so the stroke covers 0..4 and 96..100.
	 */
	private final RectF borderRect = new RectF();
	private final RectF bitmapRect;
	private final Matrix shaderMatrix = new Matrix();
	private final int bitmapWidth;
	private final int bitmapHeight;

	/**
	 * Outer radius, used for the border; the image corners use this radius less the border width.
	 */
	private float cornerRadius;
	private int borderWidth;
	private int borderColor;
	private boolean rounded;
	/**
	 * When set, this wins over rounded in draw.
	 */
	private boolean oval;
	private ScaleType scaleType = ScaleType.FIT_CENTER;

	public RoundedDrawable(Bitmap bitmap, int cornerRadius, int borderWidth, int borderColor, boolean rounded,
			boolean oval) {
		this.bitmap = bitmap;
		this.bitmapWidth = bitmap.getWidth();
		this.bitmapHeight = bitmap.getHeight();
		this.bitmapRect = new RectF(0, 0, bitmapWidth, bitmapHeight);
		this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		bitmapPaint.setStyle(Paint.Style.FILL);
		bitmapPaint.setShader(shader);
		borderPaint.setStyle(Paint.Style.STROKE);
		this.cornerRadius = cornerRadius;
		this.rounded = rounded;
		this.oval = oval;
		// These go through the setters so the border paint gets the clamped width and the colour.
		setBorderWidth(borderWidth);
		setBorderColor(borderColor);
	}

	/**
	 * Wraps a drawable: a bitmap drawable directly, each layer of a layer drawable, anything else
	 * after drawing it into a bitmap. Colour drawables and drawables without size stay as they are.
	 */
	public static Drawable fromDrawable(Drawable drawable, int cornerRadius, int borderWidth, int borderColor,
			boolean rounded, boolean oval) {
		// Drawables that are already rounded, or are a flat colour, are returned unchanged, which
		// also prevents wrapping twice.
		if (drawable == null || drawable instanceof RoundedDrawable || drawable instanceof ColorDrawable) {
			return drawable;
		}
		if (drawable instanceof LayerDrawable) {
			LayerDrawable ld = (LayerDrawable) drawable;
			// Each layer is replaced in place and the same LayerDrawable is returned; the
			// recursion also handles nested layer drawables.
			for (int i = 0; i < ld.getNumberOfLayers(); i++) {
				ld.setDrawableByLayerId(ld.getId(i), fromDrawable(ld.getDrawable(i), cornerRadius, borderWidth,
						borderColor, rounded, oval));
			}
			return ld;
		}
		Bitmap bm = toBitmap(drawable);
		// When no bitmap can be made, the original drawable comes back unwrapped.
		return bm == null ? drawable : new RoundedDrawable(bm, cornerRadius, borderWidth, borderColor, rounded, oval);
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// The drawable's own bitmap is used directly.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// Without an intrinsic size there is nothing to render into, so the caller keeps the
		// original drawable.
		if (w <= 0 || h <= 0) {
			return null;
		}
		try {
			// Renders the drawable once at its intrinsic size into a new ARGB_8888 bitmap;
			// setBounds here changes the bounds of the passed drawable.
			Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bm);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
			return bm;
		} catch (Exception e) {
			return null;
		}
	}

	public ScaleType getScaleType() {
		return scaleType;
	}

	public void setScaleType(ScaleType scaleType) {
		// A null scale type maps to FIT_CENTER, the same default as the field.
		if (scaleType == null) {
			scaleType = ScaleType.FIT_CENTER;
		}
		if (this.scaleType != scaleType) {
			this.scaleType = scaleType;
			updateShaderMatrix();
		}
	}

	public void setCornerRadius(float radius) {
		this.cornerRadius = radius;
	}

	public void setBorderWidth(int width) {
		// Negative widths are clamped to 0, which also turns off the border drawing in draw.
		this.borderWidth = Math.max(0, width);
		borderPaint.setStrokeWidth(borderWidth);
	}

	public void setBorderColor(int color) {
		this.borderColor = color;
		borderPaint.setColor(color);
	}

	@Override
	protected void onBoundsChange(Rect b) {
		super.onBoundsChange(b);
		bounds.set(b);
		// The bounds must be stored first, because the matrix is derived from them.
		updateShaderMatrix();
	}

	/** Places the bitmap into the bounds (less the border) as the scale type says. */
	private void updateShaderMatrix() {
		float half = borderWidth / 2f;
		borderRect.set(bounds);
		borderRect.inset(half, half);
		drawRect.set(bounds);
		drawRect.inset(borderWidth, borderWidth);
		shaderMatrix.reset();
		float vw = drawRect.width();
		float vh = drawRect.height();
		switch (scaleType) {
		// No scaling, only centring, with offsets rounded to whole pixels; a 40 px bitmap in a 100
		// px area gives (100-40)/2+0.5 = 30.5, truncated to 30, plus drawRect.left.
		case CENTER:
			shaderMatrix.setTranslate((int) ((vw - bitmapWidth) / 2 + 0.5f) + drawRect.left,
					(int) ((vh - bitmapHeight) / 2 + 0.5f) + drawRect.top);
			break;
		case CENTER_CROP: {
			float scale;
			float dx = 0, dy = 0;
			// Compares aspect ratios by cross-multiplying: a bitmap relatively wider than the area
			// is scaled to the height and centred horizontally; 200x100 into 100x100 gives scale 1
			// and dx = (100-200)/2 = -50, cropping 50 px on each side.
			if (bitmapWidth * vh > vw * bitmapHeight) {
				scale = vh / bitmapHeight;
				dx = (vw - bitmapWidth * scale) / 2;
			} else {
				scale = vw / bitmapWidth;
				dy = (vh - bitmapHeight * scale) / 2;
			}
			shaderMatrix.setScale(scale, scale);
			shaderMatrix.postTranslate((int) (dx + 0.5f) + drawRect.left, (int) (dy + 0.5f) + drawRect.top);
			break;
		}
		case CENTER_INSIDE: {
			// Like FIT_CENTER, but the scale is capped at 1 so the bitmap is never enlarged; 50x50
			// in 100x100 stays at scale 1 and is centred with a 25 px margin.
			float scale = Math.min(1f, Math.min(vw / bitmapWidth, vh / bitmapHeight));
			shaderMatrix.setScale(scale, scale);
			shaderMatrix.postTranslate((int) ((vw - bitmapWidth * scale) / 2 + 0.5f) + drawRect.left,
					(int) ((vh - bitmapHeight * scale) / 2 + 0.5f) + drawRect.top);
			break;
		}
		case FIT_XY:
			// Fills both axes independently, ignoring the aspect ratio.
			shaderMatrix.setRectToRect(bitmapRect, drawRect, Matrix.ScaleToFit.FILL);
			break;
		case FIT_START:
			shaderMatrix.setRectToRect(bitmapRect, drawRect, Matrix.ScaleToFit.START);
			break;
		case FIT_END:
			shaderMatrix.setRectToRect(bitmapRect, drawRect, Matrix.ScaleToFit.END);
			break;
		default:
			// Reached by FIT_CENTER and MATRIX: the whole bitmap fits, aspect kept, centred.
			shaderMatrix.setRectToRect(bitmapRect, drawRect, Matrix.ScaleToFit.CENTER);
			break;
		}
		shader.setLocalMatrix(shaderMatrix);
	}

	@Override
	public void draw(Canvas canvas) {
		// The oval takes precedence over rounded.
		if (oval) {
			canvas.drawOval(drawRect, bitmapPaint);
			if (borderWidth > 0) {
				canvas.drawOval(borderRect, borderPaint);
			}
		} else if (rounded) {
			// The image corners follow the inside of the stroke: radius 10 with a 4 px border
			// gives 6, and never less than 0.
			float r = Math.max(cornerRadius - borderWidth, 0);
			canvas.drawRoundRect(drawRect, r, r, bitmapPaint);
			if (borderWidth > 0) {
				canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
			}
		} else {
			canvas.drawRect(drawRect, bitmapPaint);
			if (borderWidth > 0) {
				canvas.drawRect(borderRect, borderPaint);
			}
		}
	}

	@Override
	public int getOpacity() {
		// Translucent because pixels outside the shape stay transparent.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		bitmapPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		bitmapPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getIntrinsicWidth() {
		// The intrinsic size is the source bitmap's own, without any border.
		return bitmapWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmapHeight;
	}

	public Bitmap getSourceBitmap() {
		return bitmap;
	}
}
