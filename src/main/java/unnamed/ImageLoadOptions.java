package unnamed;

import android.graphics.Bitmap;

/**
 * How AsyncImageLoader shows a picture: the resource or bitmap shown while loading and when the
 * url is empty or fails. A defaultImageResId of -1 means no resource.
 */
public class ImageLoadOptions {
	public int defaultImageResId = -1;
	public Bitmap defaultBitmap;
}
