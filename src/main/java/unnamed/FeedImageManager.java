package unnamed;

import com.rallerel.blued.ui.feed.model.ChildImageInfo;

import java.util.ArrayList;
import java.util.List;

/** The pictures picked for the feed being composed (at most four), shared by the picker and FeedSendFragment. */
public class FeedImageManager {
	public static final int MAX_IMAGES = 4;
	private static final FeedImageManager instance = new FeedImageManager();
	private final List<ChildImageInfo> images = new ArrayList<ChildImageInfo>();

	public static FeedImageManager getInstance() {
		return instance;
	}

	/** Adds a picture; false when four are already picked. */
	public synchronized boolean addImage(String path) {
		if (images.size() >= MAX_IMAGES) {
			return false;
		}
		images.add(new ChildImageInfo(path));
		return true;
	}

	public synchronized List<ChildImageInfo> getImages() {
		return new ArrayList<ChildImageInfo>(images);
	}

	public synchronized int getImageCount() {
		return images.size();
	}

	public synchronized void clear() {
		images.clear();
	}
}
