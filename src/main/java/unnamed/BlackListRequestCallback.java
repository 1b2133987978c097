/*
 * Merges a fetched blacklist page into the activity's shared list and advances the page index that
 * BlackListRefreshListener uses on the next pull up. The refresh spinner stops first, so it also
 * ends on failure. The no-data layout is updated after every answer.
 */
package unnamed;

import android.view.View;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.BlackListActivity;
import com.rallerel.blued.model.BluedMyBlackList;

import java.util.List;

/**
 * One page of the blacklist. Page 0 replaces the rows, later pages are appended; a short page
 * means there is nothing more to load.
 */
public class BlackListRequestCallback extends ResponseCallback<String> {
	private final BlackListActivity activity;

	public BlackListRequestCallback(BlackListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		BlackListActivity.stopRefresh(activity);
		List<BluedMyBlackList> page = PersonalResponse.getList(response, BluedMyBlackList.class);
		List<BluedMyBlackList> blackList = BlackListActivity.getBlackList(activity);
		// A null page counts as a failed load: the existing rows stay, and only the toast and the
		// empty-view check run.
		if (page == null) {
			ToastUtils.show(R.string.failed_load);
		} else {
			if (BlackListActivity.getPageIndex(activity) == 0) {
				blackList.clear();
			}
			blackList.addAll(page);
			// If the page size is 20, a page of 20 rows keeps hasMore true and a page of 7 sets it
			// false.
			BlackListActivity.setHasMore(activity, page.size() >= BlackListActivity.getPageSize(activity));
			// An empty page leaves the index unchanged, so the same page is asked for again next
			// time.
			if (!page.isEmpty()) {
				BlackListActivity.setPageIndex(activity, BlackListActivity.getPageIndex(activity) + 1);
			}
			BlackListActivity.getAdapter(activity).notifyDataSetChanged();
		}
		BlackListActivity.getNoDataLayout(activity).setVisibility(blackList.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
