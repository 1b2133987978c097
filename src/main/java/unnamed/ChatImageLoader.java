/*
 * Loads chat pictures off the main thread on a pool of two workers, keeps decoded bitmaps in an 8
 * MB LRU cache and posts results back to the main thread. Each target view is tagged with its url,
 * so a late result for a recycled view is dropped. pause and resume hold back workers before they
 * start a load. destroy wakes waiting workers and shuts the pool down.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.rallerel.blued.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loader of the chat pictures (local paths and http urls) with a memory cache. Loading pauses
 * while the list flings (ChatPauseOnScrollListener) and stops for good with destroy().
 */
public class ChatImageLoader {
	private static ChatImageLoader instance;

	/**
	 * Entries are weighed in bytes: a 480x360 bitmap at 4 bytes per pixel counts 480*4*360 =
	 * 691,200, so about twelve such pictures fit.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Object pauseLock = new Object();
	private ExecutorService executor = Executors.newFixedThreadPool(2);
	private boolean paused;

	/** The shared loader. */
	public static synchronized ChatImageLoader getInstance() {
		if (instance == null) {
			instance = new ChatImageLoader();
		}
		return instance;
	}

	/** Stops all loading; the next getInstance() gives a fresh loader. */
	public void destroy() {
		synchronized (ChatImageLoader.class) {
			if (instance == this) {
				instance = null;
			}
		}
		// Workers blocked in waitIfPaused are woken before the pool is shut down.
		resume();
		executor.shutdownNow();
		cache.evictAll();
	}

	public void pause() {
		synchronized (pauseLock) {
			paused = true;
		}
	}

	public void resume() {
		synchronized (pauseLock) {
			paused = false;
			pauseLock.notifyAll();
		}
	}

	/** Shows the picture at url (a path or an http url) in view, scaled down to at most 480 px. */
	public void display(final ImageView view, final String url) {
		if (view == null || StringUtils.isEmpty(url)) {
			return;
		}
		// The tag records the latest url for this view; the posted result checks it before
		// showing.
		view.setTag(R.id.chat_image_url, url);
		Bitmap cached = cache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		view.setImageResource(R.drawable.badimage_nie);
		// After destroy no new loads start, and the view keeps the placeholder.
		if (executor.isShutdown()) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				waitIfPaused();
				final Bitmap bitmap = load(url, 480);
				if (bitmap == null) {
					return;
				}
				cache.put(url, bitmap);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(view.getTag(R.id.chat_image_url))) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private void waitIfPaused() {
		synchronized (pauseLock) {
			// An interrupt, such as the one from shutdownNow, ends the wait, and the load then
			// proceeds.
			while (paused) {
				try {
					pauseLock.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	static Bitmap load(String url, int maxSize) {
		try {
			// Remote pictures are decoded at full size and then scaled; only local files are
			// subsampled while decoding.
			if (url.startsWith("http://") || url.startsWith("https://")) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(15000);
				InputStream in = conn.getInputStream();
				try {
					Bitmap full = BitmapFactory.decodeStream(in);
					return scale(full, maxSize);
				} finally {
					in.close();
					conn.disconnect();
				}
			}
			String path = url.startsWith("file://") ? url.substring(7) : url;
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, o);
			int sample = 1;
			// Halves until one more halving would fall below maxSize: a 2000 px side with 480
			// gives sample 4 (500 px), and scale then brings it to 480.
			while (Math.max(o.outWidth, o.outHeight) / (sample * 2) >= maxSize) {
				sample *= 2;
			}
			// Fresh options turn inJustDecodeBounds off for the real decode.
			o = new BitmapFactory.Options();
			o.inSampleSize = sample;
			return scale(BitmapFactory.decodeFile(path, o), maxSize);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Bitmap scale(Bitmap b, int maxSize) {
		if (b == null) {
			return null;
		}
		int max = Math.max(b.getWidth(), b.getHeight());
		if (max <= maxSize) {
			return b;
		}
		// Keeps the aspect ratio: 960x600 with maxSize 480 gives factor 0.5 and 480x300.
		float f = maxSize / (float) max;
		return Bitmap.createScaledBitmap(b, (int) (b.getWidth() * f), (int) (b.getHeight() * f), true);
	}
}
