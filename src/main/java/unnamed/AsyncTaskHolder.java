package unnamed;

/**
 * What a settings page's background tasks share: the cache size last measured and whether a
 * logout is under way.
 */
public class AsyncTaskHolder {
	public volatile long cacheSize = -1;
	public volatile boolean loggingOut;
}
