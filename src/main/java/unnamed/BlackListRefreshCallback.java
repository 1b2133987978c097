/*
 * Closes the activity's loading dialog, then acts on the removal answer. On success it drops the
 * remembered row from the shared blacklist, refreshes the adapter and shows the no-data layout
 * once no rows are left. A failed answer only shows a toast and leaves the list as it is.
 */
package unnamed;

import android.view.View;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.BlackListActivity;

import java.util.List;

/**
 * Result of removing a user from the blacklist: the row at the remembered position goes away.
 */
public class BlackListRefreshCallback extends ResponseCallback<String> {
	private final BlackListActivity activity;

	public BlackListRefreshCallback(BlackListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		if (!PersonalResponse.isOk(response)) {
			ToastUtils.show(R.string.delete_failed);
			return;
		}
		List<?> blackList = BlackListActivity.getBlackList(activity);
		int position = BlackListActivity.getPosition(activity);
		// A stale or unset position, such as -1, skips the removal, but the adapter, the empty
		// view and the success toast still run.
		if (position >= 0 && position < blackList.size()) {
			blackList.remove(position);
		}
		BlackListActivity.getAdapter(activity).notifyDataSetChanged();
		BlackListActivity.getNoDataLayout(activity).setVisibility(blackList.isEmpty() ? View.VISIBLE : View.GONE);
		ToastUtils.show(R.string.delete_success);
	}
}
