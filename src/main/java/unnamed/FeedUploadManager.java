package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The feed being posted: the id the server gave it and the pictures already uploaded to it. */
public class FeedUploadManager {
	private static final FeedUploadManager instance = new FeedUploadManager();
	private String feedId;
	private final List<String> uploaded = new ArrayList<String>();

	public static FeedUploadManager getInstance() {
		return instance;
	}

	public synchronized String getFeedId() {
		return feedId;
	}

	public synchronized void setFeedId(String id) {
		feedId = id;
	}

	public synchronized void addUploaded(String path) {
		uploaded.add(path);
	}

	public synchronized int getUploadedCount() {
		return uploaded.size();
	}

	public synchronized void clear() {
		feedId = null;
		uploaded.clear();
	}
}
