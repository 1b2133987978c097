package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/**
 * Saves a bitmap into the device's picture gallery.
 */
public class ImageFileSaver {
	/**
	 * Inserts bitmap into the gallery with title and description; returns the new picture's
	 * content url, or null when it could not be saved.
	 */
	public static String saveToGallery(Context context, Bitmap bitmap, String title, String description) {
		if (context == null || bitmap == null) {
			return null;
		}
		try {
			return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, description);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
