package unnamed;

/** How ImageLoader shows one picture: placeholder, failure picture and caching. Built by ImageOptionsBuilder. */
public class ImageOptions extends com.bramevo.android.img.recycling.LoadOptions implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public final int loadingResId;
	public final int failureResId;
	public final boolean cacheInMemory;
	public final boolean cacheOnDisk;

	/** Placeholder and failure pictures, and whether the picture is scaled to its slot (setSize). */
	public int loadingImageRes;
	public int failImageRes;
	public boolean scaleEnabled;

	public ImageOptions() {
		this(new ImageOptionsBuilder());
	}

	ImageOptions(ImageOptionsBuilder b) {
		this.loadingResId = b.loadingResId;
		this.failureResId = b.failureResId;
		this.cacheInMemory = b.cacheInMemory;
		this.cacheOnDisk = b.cacheOnDisk;
	}
}
