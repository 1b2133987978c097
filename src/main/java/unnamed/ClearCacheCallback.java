package unnamed;

import com.rallerel.blued.ui.setting.fragment.SettingFragment;

/**
 * Runs a cache task for the settings page: the cache row shows its progress bar while the task
 * runs, then the size.
 */
public class ClearCacheCallback implements BackgroundTask.Listener {
	private final SettingFragment fragment;
	private final ClearCacheTask task;

	public ClearCacheCallback(SettingFragment fragment, ClearCacheTask task) {
		this.fragment = fragment;
		this.task = task;
		SettingFragment.isLoading = true;
		fragment.refreshCacheState();
	}

	@Override
	public void doInBackground() {
		task.work();
	}

	@Override
	public void onPostExecute() {
		SettingFragment.isLoading = false;
		if (fragment.getActivity() == null) {
			return;
		}
		fragment.refreshCacheState();
		SettingFragment.getCacheSizeText(fragment).setText(ClearCacheTask.formatSize(task.getHolder().cacheSize));
	}
}
