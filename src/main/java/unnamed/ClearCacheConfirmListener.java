/*
 * Handles Ok for two pages. From the settings page it sets ClearCacheTask's clear flag and asks
 * the fragment to clear, which leaves the deletion to that task. From OthersSettingActivity it
 * empties both loaders' memory caches at once. A background run then empties their disc caches and
 * the contents of the internal and external cache folders, with the success string passed to the
 * dialog helper.
 */
package unnamed;

import android.content.DialogInterface;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.OthersSettingActivity;
import com.rallerel.blued.ui.setting.fragment.SettingFragment;

import java.io.File;

/**
 * Ok of "clear cache": empties both image loaders' memory and disc caches and the app's cache
 * folders.
 */
public class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
	private final OthersSettingActivity activity;
	private SettingFragment fragment;

	public ClearCacheConfirmListener(OthersSettingActivity activity) {
		this.activity = activity;
	}

	/** Ok on the settings page's dialog: its next cache task empties the cache, then measures it. */
	public ClearCacheConfirmListener(SettingFragment fragment) {
		this.activity = null;
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (fragment != null) {
			// The flag must be set first: the next cache task reads it, empties the cache, resets
			// it and then measures.
			ClearCacheTask.requestClear(true);
			fragment.clearCache();
			return;
		}
		final ImageLoader imageLoader = OthersSettingActivity.getDataManager(activity);
		final ImageDisplayer imageDisplayer = OthersSettingActivity.getSettingHelper(activity);
		// Either helper may be null. Each null helper is skipped here and again in the background
		// run.
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}
		if (imageDisplayer != null) {
			imageDisplayer.clearMemoryCache();
		}
		OthersSettingActivity.getDialogHelper(activity).runInBackground(new Runnable() {
			@Override
			public void run() {
				if (imageLoader != null) {
					imageLoader.clearDiscCache();
				}
				if (imageDisplayer != null) {
					imageDisplayer.clearDiscCache();
				}
				deleteContents(activity.getCacheDir());
				deleteContents(activity.getExternalCacheDir());
			}
		}, R.string.clearcache_success);
	}

	/**
	 * Subdirectories are emptied before they are deleted, since File.delete removes only empty
	 * directories. The folder passed in stays; only its contents go. A null or unlistable folder
	 * does nothing.
	 */
	static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteContents(file);
			}
			file.delete();
		}
	}
}
