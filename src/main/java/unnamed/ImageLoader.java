package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.bramevo.android.net.deque.LIFOLinkedBlockingDeque;
import com.rallerel.blued.BluedApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads images by url: memory cache, then the file cache in the app's cache folder, then HTTP.
 * Decoding runs on a small thread pool; results are delivered on the main thread. A url without
 * a scheme is taken relative to the API server, a plain path that exists as a file is read from
 * disc.
 */
public class ImageLoader {

	/** Told on the main thread when an image has been shown. */
	public interface OnLoadSuccess {
		void onLoadSuccess(String url, ImageView view, Bitmap bitmap);
	}

	/** Told on the main thread when an image could not be loaded. */
	public interface OnLoadFail {
		void onLoadFail(String url, ImageView view);
	}

	private static ImageLoader instance;

	private static ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private final List<Future<?>> pending = new ArrayList<Future<?>>();
	private static ImageLoaderConfiguration configuration;

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * Takes the configuration built at start-up: its thread count, priority and queue order run
	 * the loads, and its disc cache with its file names keeps the downloaded images.
	 */
	public void init(final ImageLoaderConfiguration config) {
		configuration = config;
		BlockingQueue<Runnable> queue = config.tasksProcessingOrder == QueueProcessingType.LIFO
				? new LIFOLinkedBlockingDeque<Runnable>() : new LinkedBlockingQueue<Runnable>();
		executor = new ThreadPoolExecutor(config.threadPoolSize, config.threadPoolSize, 0L, TimeUnit.MILLISECONDS, queue,
				new ThreadFactory() {
					@Override
					public Thread newThread(Runnable runnable) {
						Thread thread = new Thread(runnable, "image-loader");
						thread.setPriority(config.threadPriority);
						return thread;
					}
				});
	}

	/**
	 * Shows the image at url in view. options are the caller's display options (kept with the
	 * request; the image is decoded at its own size). success receives an {@link OnLoadSuccess}
	 * or a Runnable, fail an {@link OnLoadFail} or a Runnable.
	 */
	public void display(final String url, final ImageView view, Object options, final Object success,
			final Object fail) {
		if (view != null) {
			view.setTag(url);
		}
		load(url, new Callback() {
			@Override
			public void onResult(Bitmap bitmap) {
				if (view != null && url != null && !url.equals(view.getTag())) {
					return;
				}
				if (bitmap != null) {
					if (view != null) {
						view.setImageBitmap(bitmap);
					}
					if (success instanceof OnLoadSuccess) {
						((OnLoadSuccess) success).onLoadSuccess(url, view, bitmap);
					} else if (success instanceof Runnable) {
						((Runnable) success).run();
					}
				} else {
					if (fail instanceof OnLoadFail) {
						((OnLoadFail) fail).onLoadFail(url, view);
					} else if (fail instanceof Runnable) {
						((Runnable) fail).run();
					}
				}
			}
		});
	}

	/** Stops the loads this loader has started that have not finished yet. */
	public void cancel() {
		synchronized (pending) {
			for (Future<?> future : pending) {
				future.cancel(true);
			}
			pending.clear();
		}
	}

	/** The image for url if it is already in memory, otherwise null. */
	public Bitmap getCachedBitmap(String url) {
		return url == null ? null : memoryCache.get(url);
	}

	public void clearMemoryCache() {
		memoryCache.evictAll();
	}

	/** Deletes the cached files. */
	public void clearDiscCache() {
		if (configuration != null && configuration.discCache != null) {
			configuration.discCache.clear();
			return;
		}
		File dir = cacheDir();
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/* ---------------- engine ---------------- */

	interface Callback {
		void onResult(Bitmap bitmap);
	}

	void load(final String url, final Callback callback) {
		if (StringUtils.isEmpty(url)) {
			callback.onResult(null);
			return;
		}
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			callback.onResult(cached);
			return;
		}
		final Future<?>[] self = new Future<?>[1];
		Runnable job = new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				if (bitmap != null) {
					memoryCache.put(url, bitmap);
				}
				synchronized (pending) {
					pending.remove(self[0]);
				}
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(bitmap);
					}
				});
			}
		};
		synchronized (pending) {
			self[0] = executor.submit(job);
			pending.add(self[0]);
		}
	}

	/** The file the disc cache keeps for url, or null when that image has not been downloaded. */
	static File cachedFile(String url) {
		File dir = cacheDir();
		if (dir == null || url == null) {
			return null;
		}
		File cached = cacheFileFor(resolve(url));
		return cached != null && cached.isFile() ? cached : null;
	}

	/** Where the disc cache keeps the image of the full url: the configured disc cache, else the cache folder. */
	private static File cacheFileFor(String full) {
		if (configuration != null && configuration.discCache != null) {
			return configuration.discCache.get(configuration.fileNameGenerator.generate(full));
		}
		File dir = cacheDir();
		return dir == null ? null : new File(dir, md5(full));
	}

	/** The folder of the disc cache (null before the application exists). */
	static File cacheFolder() {
		return cacheDir();
	}

	private static File cacheDir() {
		if (BluedApplication.context == null) {
			return null;
		}
		File dir = new File(BluedApplication.context.getCacheDir(), "images");
		dir.mkdirs();
		return dir;
	}

	static String resolve(String url) {
		if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:")) {
			return url;
		}
		if (new File(url).isFile()) {
			return url;
		}
		String host = ServerConfig.getServerUrl();
		return url.startsWith("/") ? host + url : host + "/" + url;
	}

	private static Bitmap fetch(String url) {
		String full = resolve(url);
		if (full.startsWith("file:")) {
			return BitmapFactory.decodeFile(full.substring(full.indexOf(':') + 1).replaceFirst("^//", ""));
		}
		if (!full.startsWith("http")) {
			return BitmapFactory.decodeFile(full);
		}
		File cached = cacheFileFor(full);
		if (cached != null && cached.isFile()) {
			Bitmap bitmap = BitmapFactory.decodeFile(cached.getAbsolutePath());
			if (bitmap != null) {
				return bitmap;
			}
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(full).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			byte[] data = out.toByteArray();
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null && cached != null) {
				FileOutputStream fos = new FileOutputStream(cached);
				try {
					fos.write(data);
				} finally {
					fos.close();
				}
			}
			return bitmap;
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | IOException e) {
			return String.valueOf(text.hashCode());
		}
	}
}
