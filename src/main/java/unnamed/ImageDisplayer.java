/*
 * A lazily built, process-wide singleton that places images into ImageViews. displayImage tags the
 * view with its url, shows a placeholder and asks ImageLoader for the bitmap. The result is
 * applied only if the view's tag still matches, and it is rounded when a corner radius is set.
 * display is another entry point to displayImage, and the cache methods forward to ImageLoader.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

/**
 * Shows images in ImageViews with {@link DisplayOptions}: a placeholder while loading, a fallback
 * on failure, optional round corners. Loading and caching are ImageLoader's.
 */
public class ImageDisplayer {

	private static ImageDisplayer instance;
	private final Context context;

	private ImageDisplayer(Context context) {
		// Only the application context is kept, so the static instance does not hold on to the
		// activity that first asked for it.
		this.context = context.getApplicationContext();
	}

	public static synchronized ImageDisplayer getInstance(Context context) {
		if (instance == null) {
			instance = new ImageDisplayer(context);
		}
		return instance;
	}

	public void displayImage(final ImageView view, final String url, DisplayOptions options) {
		final DisplayOptions opts = options != null ? options : new DisplayOptions();
		if (view == null) {
			return;
		}
		// Tagging before the load lets a reused view reject a late result: if a view was bound to
		// url A and then to B, A's callback finds tag B and returns.
		view.setTag(url);
		if (StringUtils.isEmpty(url)) {
			// An empty url shows the stub resource when one is set, otherwise the default
			// resource, otherwise the default bitmap.
			showFallback(view, opts.stubResId > 0 ? opts.stubResId : opts.defaultImageRes, opts);
			return;
		}
		if (opts.loadingImageRes > 0) {
			view.setImageResource(opts.loadingImageRes);
		} else if (opts.defaultBitmap != null) {
			view.setImageBitmap(opts.defaultBitmap);
		}
		ImageLoader.getInstance().load(url, new ImageLoader.Callback() {
			@Override
			public void onResult(Bitmap bitmap) {
				if (!url.equals(view.getTag())) {
					return;
				}
				if (bitmap == null) {
					showFallback(view, opts.defaultImageRes, opts);
				} else if (opts.cornerRadius > 0) {
					view.setImageBitmap(round(bitmap, opts.cornerRadius));
				} else {
					view.setImageBitmap(bitmap);
				}
			}
		});
	}

	public void display(ImageView view, String url, DisplayOptions options) {
		displayImage(view, url, options);
	}

	public void clearMemoryCache() {
		ImageLoader.getInstance().clearMemoryCache();
	}

	public void clearDiscCache() {
		ImageLoader.getInstance().clearDiscCache();
	}

	private static void showFallback(ImageView view, int resId, DisplayOptions opts) {
		if (resId > 0) {
			view.setImageResource(resId);
		} else if (opts.defaultBitmap != null) {
			view.setImageBitmap(opts.defaultBitmap);
		}
	}

	private static Bitmap round(Bitmap source, int radius) {
		// Draws the source through a clamped shader into a same-size ARGB_8888 bitmap, so the
		// pixels outside the rounded rectangle stay transparent.
		Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
		return out;
	}
}
