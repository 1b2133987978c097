package unnamed;

/** The picture upload round of the feed being posted; reset drops it so the next send starts over. */
public class ImageTaskManager {
	private static final ImageTaskManager instance = new ImageTaskManager();

	public static ImageTaskManager getInstance() {
		return instance;
	}

	public void reset() {
		FeedUploadManager.getInstance().clear();
	}
}
