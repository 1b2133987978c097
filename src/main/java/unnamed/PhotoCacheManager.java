package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Keeps the downloaded-photo cache within MAX_BYTES: update() deletes the least recently written
 * files until the rest fit.
 */
public class PhotoCacheManager {
	public static final long MAX_BYTES = 50L * 1024 * 1024;
	private static final PhotoCacheManager INSTANCE = new PhotoCacheManager();

	public static PhotoCacheManager getInstance() {
		return INSTANCE;
	}

	public void update() {
		trim(ImageLoader.cacheFolder(), MAX_BYTES);
	}

	/** Deletes the oldest files of dir until their total size is at most maxBytes. */
	static void trim(File dir, long maxBytes) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (int i = 0; i < files.length && total > maxBytes; i++) {
			long size = files[i].length();
			if (files[i].delete()) {
				total -= size;
			}
		}
	}
}
