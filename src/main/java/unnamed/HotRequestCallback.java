/*
 * Handles a page of popular users for FindHotFragment. Whatever the outcome, it first clears the
 * loading flag, stops the refresh and hides the progress view, then parses the response as a
 * ListEnvelope. On success it fills the fragment's results list, which both the grid and the list
 * adapters display, and records whether more pages exist.
 */
package unnamed;

import android.view.View;

import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.fragment.FindHotFragment;
import com.rallerel.blued.model.BluedFindHotResult;

import java.util.List;

/**
 * Answer of UserApi.getUserList(sort "rank"): page 1 replaces the shown users, later pages are
 * appended. A short page means there is nothing more to load.
 */
public class HotRequestCallback extends ResponseCallback<String> {
	private final FindHotFragment fragment;

	public HotRequestCallback(FindHotFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void callback(String response, boolean isCache) {
		fragment.isLoading = false;
		FindHotFragment.finishRefresh(fragment);
		View progressView = FindHotFragment.getProgressView(fragment);
		if (progressView != null) {
			progressView.setVisibility(View.GONE);
		}
		int page = FindHotFragment.getPage(fragment);
		ListEnvelope<BluedFindHotResult> result = ListEnvelope.parse(response, BluedFindHotResult.class);
		if (result == null || !result.isOk()) {
			// The page did not arrive, so the next load-more asks for it again.
			if (page > 1) {
				FindHotFragment.setPage(fragment, page - 1);
			}
			if (result != null && !StringUtils.isEmpty(result.message)) {
				ToastUtils.show(result.message);
			} else {
				ToastUtils.show(BluedApplication.context.getResources().getString(R.string.common_net_error));
			}
			return;
		}
		List<BluedFindHotResult> users = result.getData();
		List<BluedFindHotResult> results = FindHotFragment.getResults(fragment);
		if (page == 1) {
			results.clear();
		}
		results.addAll(users);
		// For example, with a page size of 20, an answer of 20 users keeps load-more on and 12
		// users switch it off. A final page of exactly 20 therefore costs one more request, which
		// comes back empty.
		boolean hasMore = users.size() >= FindHotFragment.getPageSize(fragment);
		FindHotFragment.setHasMore(fragment, hasMore);
		// listView is a static field of FindHotFragment, so it is checked for null before
		// pull-load is switched.
		if (FindHotFragment.listView != null) {
			FindHotFragment.listView.setPullLoadEnable(hasMore);
		}
		FindHotFragment.getGridAdapter(fragment).notifyDataSetChanged();
		FindHotFragment.getListAdapter(fragment).notifyDataSetChanged();
	}
}
