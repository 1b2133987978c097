package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from the network on a small thread pool and keeps the decoded bitmaps in memory.
 * The view is tagged with its url so a recycled row never shows a late picture of another row.
 */
public class AsyncImageLoader {

	private static AsyncImageLoader instance;

	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);
	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	private AsyncImageLoader() {
	}

	public static synchronized AsyncImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new AsyncImageLoader();
		}
		return instance;
	}

	public void loadImage(ImageView view, String url, int defaultRes) {
		load(view, url, defaultRes, null);
	}

	/**
	 * Shows the options' default picture (bitmap first, then resource) until the url's picture
	 * has loaded, and keeps it when the url is empty or fails.
	 */
	public void displayImage(ImageView view, String url, ImageLoadOptions options) {
		load(view, url, options == null ? -1 : options.defaultImageResId, options == null ? null : options.defaultBitmap);
	}

	private void load(final ImageView view, final String url, int defaultRes, Bitmap defaultBitmap) {
		if (view == null) {
			return;
		}
		view.setTag(url);
		Bitmap cached = StringUtils.isEmpty(url) ? null : cache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		if (defaultBitmap != null) {
			view.setImageBitmap(defaultBitmap);
		} else if (defaultRes != -1 && defaultRes != 0) {
			view.setImageResource(defaultRes);
		}
		if (StringUtils.isEmpty(url)) {
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap == null) {
					return;
				}
				cache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
