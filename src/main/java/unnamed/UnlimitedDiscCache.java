package unnamed;

import java.io.File;

/**
 * Disc cache without a size limit: every file stays in the cache folder.
 */
public class UnlimitedDiscCache {
	private final File cacheDir;

	public UnlimitedDiscCache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public File get(String fileName) {
		return new File(cacheDir, fileName);
	}
}
