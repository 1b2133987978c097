package unnamed;

import android.content.Context;
import android.os.Environment;

import com.rallerel.blued.BluedApplication;

import java.io.File;

/**
 * Where the app stores files the user keeps.
 */
public class StoragePathManager {
	private static final StoragePathManager INSTANCE = new StoragePathManager();

	public static StoragePathManager getInstance() {
		return INSTANCE;
	}

	/**
	 * The folder saved photos go to, ending with "/": "blued" in the pictures folder of external
	 * storage when it is mounted, otherwise "photos" in the app's files folder. Created if missing.
	 */
	public String getPhotoDir() {
		Context context = BluedApplication.context;
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			if (pictures != null) {
				dir = new File(pictures, "blued");
			}
		}
		if (dir == null) {
			dir = new File(context.getFilesDir(), "photos");
		}
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
