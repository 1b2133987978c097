/*
 * Keeps the server's settings as a string map in one lazily made instance. load parses the JSON
 * kept in the user prefs. refresh first reads that copy if the map is empty, then fetches the
 * endpoint on a new thread and applies the body back on the main thread; only a body that parses
 * is saved over the kept copy. Reads go through get and getBoolean, and every access to the map
 * holds the instance's lock.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * The app settings the server hands out (GET /config, a flat JSON object). load reads the copy
 * kept from last time; refresh fetches a new copy in the background and keeps it. Missing keys
 * give the caller's default.
 */
public class ConfigManager {

	private static final String KEY_CONFIG = "app_config";
	private static ConfigManager instance;

	private final Map<String, String> values = new HashMap<String, String>();
	/**
	 * Set while a fetch runs, so a second refresh call in the meantime returns at once. It is
	 * cleared on the main thread when the answer arrives, even a failed one.
	 */
	private boolean refreshing;

	public static synchronized ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	/** Reads the kept copy into memory. */
	public synchronized void load() {
		SharedPreferences prefs = UserSession.getPrefs();
		apply(prefs.getString(KEY_CONFIG, ""));
	}

	/** Fetches the settings from the server; on failure the kept copy stays. */
	public synchronized void refresh() {
		if (refreshing) {
			return;
		}
		refreshing = true;
		// Lets get serve the kept copy while the first fetch is still on its way.
		if (values.isEmpty()) {
			load();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String body = fetch(ServerConfig.getServerUrl() + "/config");
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// The lock keeps apply from changing the map while get reads it from
						// another thread.
						synchronized (ConfigManager.this) {
							refreshing = false;
							// fetch gives null on any IO error or non-200 status, and apply
							// returns false for an empty or unparsable body; either way the map
							// and the kept copy stay as they were.
							if (body != null && apply(body)) {
								UserSession.getPrefs().edit().putString(KEY_CONFIG, body).commit();
							}
						}
					}
				});
			}
		}, "config-refresh").start();
	}

	public synchronized String get(String key, String def) {
		String value = values.get(key);
		return value == null ? def : value;
	}

	public boolean getBoolean(String key, boolean def) {
		String value = get(key, null);
		// Only "1" or "true" in any letter case count as true, so "0", "yes" or "false" give
		// false; only a missing key gives def.
		return value == null ? def : ("1".equals(value) || "true".equalsIgnoreCase(value));
	}

	private boolean apply(String json) {
		if (StringUtils.isEmpty(json)) {
			return false;
		}
		try {
			JsonObject object = new Gson().fromJson(json, JsonObject.class);
			if (object == null) {
				return false;
			}
			// Cleared only after the body parsed, so a bad body leaves the old values; keys absent
			// from the new body are dropped.
			values.clear();
			for (Entry<String, com.google.gson.JsonElement> entry : object.entrySet()) {
				com.google.gson.JsonElement value = entry.getValue();
				// Strings, numbers and booleans keep their plain text (true becomes "true", 5
				// becomes "5"); objects, arrays and JSON null are stored as their JSON text.
				values.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
			}
			return true;
		} catch (JsonParseException | ClassCastException e) {
			return false;
		}
	}

	private static String fetch(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads until the stream reports its end; the collected bytes are decoded as UTF-8.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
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
}
