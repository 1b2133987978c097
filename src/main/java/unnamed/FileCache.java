package unnamed;

import android.content.Context;

import com.rallerel.blued.BluedApplication;

import java.io.File;

/**
 * Cache folders of the app.
 */
public class FileCache {

	/**
	 * The path of the cache sub folder name (created when missing), or "" when it can't be made.
	 */
	public static String getDir(String name) {
		Context context = BluedApplication.context;
		if (context == null) {
			return "";
		}
		File root = context.getExternalCacheDir();
		if (root == null) {
			root = context.getCacheDir();
		}
		File dir = new File(root, name);
		if (!dir.exists() && !dir.mkdirs()) {
			return "";
		}
		return dir.getAbsolutePath();
	}
}
