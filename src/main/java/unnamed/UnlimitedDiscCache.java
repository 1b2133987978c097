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

	/** Deletes the cached files. */
	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					file.delete();
				}
			}
		}
	}
}
