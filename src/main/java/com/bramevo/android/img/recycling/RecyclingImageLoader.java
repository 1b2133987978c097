package com.bramevo.android.img.recycling;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.bramevo.android.img.recycling.drawable.IRecyclingDrawable;
import com.bramevo.android.img.recycling.view.RecyclingImageView;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Entry point of the image loader: a memory cache of decoded drawables (an eighth of the heap,
 * counted in KB), a small pool of bitmaps for reuse, and a thread pool that runs one
 * RecyclingLoadImageEngine per load.
 */
public class RecyclingImageLoader {

	/** Used when a load is given no listener: shows the result in the view, as the base listener does. */
	public static final ImageLoadingListener emptyListener = new BaseImageLoadingListener();

	private static final int MAX_REUSE_BITMAPS = 8;

	private static final LruCache<String, Drawable> memoryCache = new LruCache<String, Drawable>(
			Math.max(1024, (int) (Runtime.getRuntime().maxMemory() / 1024 / 8))) {
		@Override
		protected int sizeOf(String key, Drawable value) {
			return value instanceof IRecyclingDrawable ? ((IRecyclingDrawable) value).sizeof() : 1;
		}

		@Override
		protected void entryRemoved(boolean evicted, String key, Drawable oldValue, Drawable newValue) {
			if (oldValue instanceof IRecyclingDrawable) {
				((IRecyclingDrawable) oldValue).cached(false);
			}
		}
	};

	private static final LinkedList<Bitmap> reuseBitmaps = new LinkedList<Bitmap>();

	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "RecyclingImageLoader");
			thread.setPriority(Thread.NORM_PRIORITY - 1);
			return thread;
		}
	});

	/**
	 * Loads the URI for the view (which may be null): from the memory cache at once, otherwise on the
	 * loader's threads (or on this thread when options.syncFlag is set). Returns the running task,
	 * or null when nothing was queued.
	 */
	public static Future<?> loadImage(RecyclingImageView imageView, String uri, LoadOptions options,
			ImageLoadingListener listener) {
		if (options == null) {
			options = LoadOptions.defaultOption();
		}
		if (listener == null) {
			listener = emptyListener;
		}
		if (TextUtils.isEmpty(uri)) {
			RecyclingLoadImageEngine.cancelDisplayTaskFor(imageView);
			listener.onLoadingStarted(uri, imageView, options);
			if (imageView != null && options.defaultImageResId > 0) {
				imageView.setImageResource(options.defaultImageResId);
			}
			listener.onLoadingFailed(uri, imageView, options,
					new FailReason(FailReason.FailType.UNKNOWN, new IllegalArgumentException("empty uri")));
			return null;
		}
		String memoryKey = RecyclingUtils.getMemoryCacheKey(uri, options);
		RecyclingLoadImageEngine.prepareDisplayTaskFor(imageView, memoryKey);
		listener.onLoadingStarted(uri, imageView, options);

		Drawable cached = getMemoryCache(memoryKey);
		if (cached != null) {
			RecyclingLoadImageEngine.cancelDisplayTaskFor(imageView);
			listener.onLoadingComplete(uri, imageView, options, cached, true);
			return null;
		}

		if (imageView != null) {
			if (options.defaultImageResId > 0) {
				imageView.setImageResource(options.defaultImageResId);
			} else if (!options.animationForAsync) {
				imageView.setImageDrawable(null);
			}
		}

		RecyclingLoadImageEngine engine = new RecyclingLoadImageEngine(imageView, uri, options, listener, memoryKey);
		if (options.syncFlag) {
			engine.run();
			return null;
		}
		return executor.submit(engine);
	}

	/** The view no longer wants the load it started; the result will not be delivered to it. */
	public static void cancelImageLoadTask(RecyclingImageView imageView) {
		RecyclingLoadImageEngine.cancelDisplayTaskFor(imageView);
	}

	public static void addBitmapToCache(String key, IRecyclingDrawable drawable) {
		if (key == null || drawable == null || !drawable.isSupportCache() || !(drawable instanceof Drawable)) {
			return;
		}
		synchronized (memoryCache) {
			if (memoryCache.get(key) != drawable) {
				drawable.cached(true);
				memoryCache.put(key, (Drawable) drawable);
			}
		}
	}

	/** The cached drawable, or null; a drawable whose bitmap is gone is dropped. */
	/** The cached image of uri as loaded with options, null when not in memory. */
	public static Drawable getMemoryCache(String uri, LoadOptions options) {
		return getMemoryCache(RecyclingUtils.getMemoryCacheKey(uri, options));
	}

	public static Drawable getMemoryCache(String key) {
		if (key == null) {
			return null;
		}
		synchronized (memoryCache) {
			Drawable drawable = memoryCache.get(key);
			if (drawable instanceof IRecyclingDrawable && !((IRecyclingDrawable) drawable).isValid()) {
				memoryCache.remove(key);
				return null;
			}
			return drawable;
		}
	}

	public static void clearMemoryCache() {
		synchronized (memoryCache) {
			memoryCache.evictAll();
		}
	}

	/** Keeps a bitmap nobody shows any more for reuse; the oldest one beyond the pool size is recycled. */
	public static void saveReuseBitmap(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable()) {
			return;
		}
		synchronized (reuseBitmaps) {
			if (reuseBitmaps.contains(bitmap)) {
				return;
			}
			reuseBitmaps.addLast(bitmap);
			while (reuseBitmaps.size() > MAX_REUSE_BITMAPS) {
				reuseBitmaps.removeFirst().recycle();
			}
		}
	}

	/** A cleared mutable ARGB_8888 bitmap of this size, from the pool when one fits. */
	public static Bitmap getReuseBitmap(int width, int height) {
		synchronized (reuseBitmaps) {
			Iterator<Bitmap> it = reuseBitmaps.iterator();
			while (it.hasNext()) {
				Bitmap bitmap = it.next();
				if (bitmap.isRecycled()) {
					it.remove();
				} else if (bitmap.getWidth() == width && bitmap.getHeight() == height
						&& bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
					it.remove();
					bitmap.eraseColor(Color.TRANSPARENT);
					return bitmap;
				}
			}
		}
		return Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
	}
}
