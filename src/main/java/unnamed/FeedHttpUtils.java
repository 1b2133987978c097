package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Feed list requests of the feed tab. Like UserApi: a GET on ServerConfig.getServerUrl() with the
 * session token, the JSON body handed to the callback on the main thread (null on failure).
 */
public class FeedHttpUtils {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/**
	 * Feeds of the given type: "nearby" (closest first, within distance km when given) or "follow"
	 * (the posts of the users uid follows, newest first).
	 */
	public static void requestFeeds(RequestCallback<String> callback, String uid, String type, String page,
			String size, String timeZoneOffset, String latitude, String longitude, String distance) {
		get(callback, "/feeds?type=" + encode(type) + "&uid=" + encode(uid) + "&page=" + encode(page)
				+ "&size=" + encode(size) + "&tz=" + encode(timeZoneOffset) + "&latitude=" + encode(latitude)
				+ "&longitude=" + encode(longitude) + "&distance=" + encode(distance));
	}

	/**
	 * The user's own posts, newest first.
	 */
	public static void requestSelfFeeds(RequestCallback<String> callback, String uid, String page, String size,
			String timeZoneOffset) {
		get(callback, "/users/" + encode(uid) + "/feeds?page=" + encode(page) + "&size=" + encode(size)
				+ "&tz=" + encode(timeZoneOffset));
	}

	private static void get(final RequestCallback<String> callback, final String path) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final String body = fetch(ServerConfig.getServerUrl() + path);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.callback(body, false);
						}
					}
				});
			}
		});
	}

	private static String fetch(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			String token = UserSession.getSavedToken();
			if (!StringUtils.isEmpty(token)) {
				conn.setRequestProperty("Authorization", "Bearer " + token);
			}
			// Error answers (4xx) carry the envelope with a message, so their body is read too.
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
