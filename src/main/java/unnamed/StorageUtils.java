package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Storage checks and folders of the chat (photos and recordings). */
public class StorageUtils {
	/** True when external storage is mounted and writable, or the app's own files dir can be used. */
	public static boolean isSdcardReady(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		}
		File dir = context.getExternalFilesDir(null);
		return dir != null || context.getFilesDir() != null;
	}

	/** A folder for the chat's own files, created when missing. */
	public static File getChatDir(Context context, String name) {
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = new File(base, name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
