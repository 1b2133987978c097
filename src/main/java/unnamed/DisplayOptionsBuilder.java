package unnamed;

import android.graphics.Bitmap;

/**
 * Builds the DisplayOptions of a photo screen: the picture shown while loading, for an empty url
 * and on failure; whether to keep the image in memory and on disc, whether to consider its EXIF
 * orientation, the scale type and the post-processor; bitmapConfig(Config) sets the bitmap config
 * and build() gives the finished options.
 */
public class DisplayOptionsBuilder {
	public int loadingImageRes = -1;
	public int stubResId = -1;
	public int defaultImageRes = -1;
	public boolean cacheInMemory;
	public boolean cacheOnDisc;
	public boolean considerExifParams;
	public ImageScaleType scaleType = ImageScaleType.IN_SAMPLE_POWER_OF_2;
	public ImageProcessor postProcessor;
	public Bitmap.Config config = Bitmap.Config.ARGB_8888;

	public DisplayOptionsBuilder bitmapConfig(Bitmap.Config config) {
		this.config = config;
		return this;
	}

	public DisplayOptions build() {
		DisplayOptions options = new DisplayOptions();
		options.loadingImageRes = loadingImageRes;
		options.stubResId = stubResId;
		options.defaultImageRes = defaultImageRes;
		return options;
	}
}
