/*
 * Handles the answer to a nearby-users request. Whatever the outcome, it first ends the loading
 * flag, the refresh animation and the progress view. Then it either steps the page number back and
 * shows an error toast, or merges the users into the fragment's result list, which the grid and
 * list adapters both display.
 */
package unnamed;

import android.view.View;

import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.fragment.FindNearbyFragment;
import com.rallerel.blued.ui.find.model.BluedFindNearByResult;

import java.util.List;

/**
 * Answer of UserApi.getUserList(sort "distance"): page 1 replaces the shown users, later pages are
 * appended. A short page means there is nothing more to load.
 */
public class NearbyRequestCallback extends ResponseCallback<String> {
	private final FindNearbyFragment fragment;

	public NearbyRequestCallback(FindNearbyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void callback(String response, boolean isCache) {
		// Cleared first, so loading has already ended when a failure returns early below.
		fragment.isLoading = false;
		FindNearbyFragment.finishRefresh(fragment);
		View progressView = FindNearbyFragment.getProgressView(fragment);
		if (progressView != null) {
			progressView.setVisibility(View.GONE);
		}
		int page = FindNearbyFragment.getPage(fragment);
		ListEnvelope<BluedFindNearByResult> result = ListEnvelope.parse(response, BluedFindNearByResult.class);
		if (result == null || !result.isOk()) {
			// The page did not arrive, so the next load-more asks for it again.
			if (page > 1) {
				FindNearbyFragment.setPage(fragment, page - 1);
			}
			if (result != null && !StringUtils.isEmpty(result.message)) {
				ToastUtils.show(result.message);
			} else {
				ToastUtils.show(BluedApplication.context.getResources().getString(R.string.common_net_error));
			}
			return;
		}
		List<BluedFindNearByResult> users = result.getData();
		List<BluedFindNearByResult> results = FindNearbyFragment.getResults(fragment);
		if (page == 1) {
			results.clear();
		}
		results.addAll(users);
		// A short page ends paging: with a page size of 20, 20 users keep load-more on and 19 turn
		// it off.
		boolean hasMore = users.size() >= FindNearbyFragment.getPageSize(fragment);
		FindNearbyFragment.setHasMore(fragment, hasMore);
		if (FindNearbyFragment.listView != null) {
			FindNearbyFragment.listView.setPullLoadEnable(hasMore);
		}
		// Both adapters are notified because they show the same result list.
		FindNearbyFragment.getGridAdapter(fragment).notifyDataSetChanged();
		FindNearbyFragment.getListAdapter(fragment).notifyDataSetChanged();
	}
}
