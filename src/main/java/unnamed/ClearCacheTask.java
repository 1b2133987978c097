package unnamed;

import com.rallerel.blued.BluedApplication;

import java.io.File;

/**
 * Measures the app's cache (its cache directories) and, after requestClear, empties it first. The
 * result goes to the holder's cacheSize.
 */
public class ClearCacheTask extends BackgroundTask {
	/** Set by requestClear: the next cache task empties the cache before measuring it. */
	private static volatile boolean clearRequested;
	private final AsyncTaskHolder holder;

	public static void requestClear(boolean clear) {
		clearRequested = clear;
	}

	public ClearCacheTask(AsyncTaskHolder holder) {
		this.holder = holder;
	}

	/** The work; called on the background thread by the task's listener. */
	public void work() {
		File[] dirs = { BluedApplication.context.getCacheDir(), BluedApplication.context.getExternalCacheDir() };
		if (clearRequested) {
			clearRequested = false;
			for (File dir : dirs) {
				deleteContents(dir);
			}
		}
		long size = 0;
		for (File dir : dirs) {
			size += sizeOf(dir);
		}
		holder.cacheSize = size;
	}

	public AsyncTaskHolder getHolder() {
		return holder;
	}

	static long sizeOf(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	static void deleteContents(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				deleteContents(child);
			}
			child.delete();
		}
	}

	/** A size as the settings row shows it: B, KB or MB with one decimal. */
	public static String formatSize(long bytes) {
		if (bytes < 1024) {
			return bytes + "B";
		}
		if (bytes < 1024 * 1024) {
			return String.format(java.util.Locale.US, "%.1fKB", bytes / 1024.0);
		}
		return String.format(java.util.Locale.US, "%.1fMB", bytes / (1024.0 * 1024.0));
	}
}
