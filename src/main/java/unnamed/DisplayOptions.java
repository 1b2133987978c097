package unnamed;

import android.graphics.Bitmap;

/**
 * How ImageDisplayer shows one image. Resource ids of -1 (or 0) mean "none". It is also the image
 * view's LoadOptions, so the newer pages pass it to loadImage (imageOnLoading, imageOnFail).
 */
public class DisplayOptions extends com.bramevo.android.img.recycling.LoadOptions {
	/** Shown while the image loads. */
	public int loadingImageRes = -1;
	/** Shown when the url is empty. */
	public int stubResId = -1;
	/** Shown when loading fails. */
	public int defaultImageRes = -1;
	/** Shown while loading and on failure when no resource is set. */
	public Bitmap defaultBitmap;
	/** Rounds the corners by this many pixels; -1 or 0 keeps them square. */
	public int cornerRadius = -1;
}
