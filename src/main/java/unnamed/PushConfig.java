/*
 * Stores one boolean flag in the private "push_config" preferences file: isPushStarted reads it,
 * with false when it was never written, and setPushStarted writes it.
 */
package unnamed;

import android.content.Context;

/**
 * Remembers whether Baidu push has been started for this installation.
 */
public class PushConfig {
	public static final String KEY = "baidu_push_started";
	private static final String PREFS_NAME = "push_config";

	public static boolean isPushStarted(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY, false);
	}

	public static void setPushStarted(Context context, boolean started) {
		// commit() writes synchronously, so a read right after this sees the new value.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY, started).commit();
	}
}
