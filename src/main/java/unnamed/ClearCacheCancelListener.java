/*
 * Cancel withdraws any pending clear request. The settings page's next cache task then only
 * measures the cache instead of emptying it first.
 */
package unnamed;

import android.content.DialogInterface;

import com.rallerel.blued.ui.setting.fragment.SettingFragment;

/** Cancel on the clear-cache dialog: nothing is cleared. */
public class ClearCacheCancelListener implements DialogInterface.OnClickListener {
	private final SettingFragment fragment;

	public ClearCacheCancelListener(SettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ClearCacheTask.requestClear(false);
	}
}
