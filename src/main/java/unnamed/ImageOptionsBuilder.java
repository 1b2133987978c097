package unnamed;

/** Fields of an ImageOptions; 0 means no placeholder or failure picture. */
public class ImageOptionsBuilder {
	public int loadingResId;
	public int failureResId;
	public boolean cacheInMemory = true;
	public boolean cacheOnDisk = true;

	public ImageOptions build() {
		return new ImageOptions(this);
	}
}
