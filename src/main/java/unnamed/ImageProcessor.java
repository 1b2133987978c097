package unnamed;

import android.graphics.Bitmap;

/**
 * Post-processes a decoded photo before it is shown: a bitmap larger than a GL texture may be
 * (2048 px a side) is scaled down, keeping its aspect ratio, so a full-screen viewer can draw it.
 */
public class ImageProcessor {
	public static final int MAX_SIDE = 2048;

	public Bitmap process(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int longest = Math.max(width, height);
		if (longest <= MAX_SIDE) {
			return bitmap;
		}
		float scale = (float) MAX_SIDE / longest;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
				Math.max(1, Math.round(height * scale)), true);
	}
}
