package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/** Saves a bitmap as JPEG into the pictures folder ("blued"), announcing it to the gallery. */
public class ImageSaver {
	/**
	 * Returns the saved file's path, or null (no bitmap, no storage, write error). An empty name
	 * gets a time-based one; dirName empty means "blued".
	 */
	public static String save(Context context, Bitmap bitmap, String name, String dirName) {
		if (bitmap == null) {
			return null;
		}
		File base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (base == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		}
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = new File(base, StringUtils.isEmpty(dirName) ? "blued" : dirName);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		File file = new File(dir, StringUtils.isEmpty(name) ? "IMG_" + System.currentTimeMillis() + ".jpg" : name);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				return null;
			}
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		return file.getAbsolutePath();
	}
}
