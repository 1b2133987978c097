package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * File locations of the app.
 */
public class FileUtils {
	/**
	 * The app's cache folder, on external storage when it is mounted and preferExternal is set,
	 * otherwise the internal cache folder.
	 */
	public static File getCacheDirectory(Context context, boolean preferExternal) {
		File dir = null;
		if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		dir.mkdirs();
		return dir;
	}

	/**
	 * The downloaded copy of the image at url (its key in the image loader's disc cache), or null
	 * when it has not been downloaded.
	 */
	public static File getCachedFile(String url) {
		return ImageLoader.cachedFile(url);
	}

	/** A new file path in the app's cache folder for a temporary picture: prefix, the time, ".jpg". */
	public static String getTempFilePath(String prefix) {
		return new File(getCacheDirectory(AppContext.get(), false), prefix + "_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
	}
}
