package unnamed;

import android.graphics.Bitmap;

/**
 * Builds the DisplayOptions of a photo screen, under the short field names its callers set:
 * a the picture while loading, b for an empty url, c on failure; g keep in memory, h keep on disc,
 * i consider EXIF orientation, j the scale type, q the post-processor; a(Config) the bitmap
 * config and a() the finished options.
 */
public class DisplayOptionsBuilder {
	public int a = -1;
	public int b = -1;
	public int c = -1;
	public boolean g;
	public boolean h;
	public boolean i;
	public ImageScaleType j = ImageScaleType.IN_SAMPLE_POWER_OF_2;
	public ImageProcessor q;
	public Bitmap.Config config = Bitmap.Config.ARGB_8888;

	public DisplayOptionsBuilder a(Bitmap.Config config) {
		this.config = config;
		return this;
	}

	public DisplayOptions a() {
		DisplayOptions options = new DisplayOptions();
		options.loadingImageRes = a;
		options.stubResId = b;
		options.defaultImageRes = c;
		return options;
	}
}
