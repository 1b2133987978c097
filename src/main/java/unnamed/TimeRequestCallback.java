/*
 * Handles a returned page of recently active users. It first clears the loading flag, ends the
 * pull refresh and hides the progress view, so the screen unlocks on failure too. ListEnvelope
 * parses the answer, and on success the users go into the fragment's results list, which both the
 * grid and list adapters redraw.
 */
package unnamed;

import android.view.View;

import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.fragment.FindTimeFragment;
import com.rallerel.blued.model.BluedFindTimeResult;

import java.util.List;

/**
 * Answer of UserApi.getUserList(sort "active"): page 1 replaces the shown users, later pages are
 * appended. A short page means there is nothing more to load.
 */
public class TimeRequestCallback extends ResponseCallback<String> {
	private final FindTimeFragment fragment;

	public TimeRequestCallback(FindTimeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void callback(String response, boolean isCache) {
		fragment.isLoading = false;
		FindTimeFragment.finishRefresh(fragment);
		View progressView = FindTimeFragment.getProgressView(fragment);
		if (progressView != null) {
			progressView.setVisibility(View.GONE);
		}
		int page = FindTimeFragment.getPage(fragment);
		ListEnvelope<BluedFindTimeResult> result = ListEnvelope.parse(response, BluedFindTimeResult.class);
		if (result == null || !result.isOk()) {
			// The page did not arrive, so the next load-more asks for it again.
			if (page > 1) {
				FindTimeFragment.setPage(fragment, page - 1);
			}
			if (result != null && !StringUtils.isEmpty(result.message)) {
				ToastUtils.show(result.message);
			} else {
				ToastUtils.show(BluedApplication.context.getResources().getString(R.string.common_net_error));
			}
			return;
		}
		List<BluedFindTimeResult> users = result.getData();
		List<BluedFindTimeResult> results = FindTimeFragment.getResults(fragment);
		// Clearing only on page 1 makes a pull-down refresh replace the users, while later pages
		// append.
		if (page == 1) {
			results.clear();
		}
		results.addAll(users);
		// A short page ends paging. If the page size were 20, a page of 20 users keeps load-more
		// on and a page of 13 turns it off.
		boolean hasMore = users.size() >= FindTimeFragment.getPageSize(fragment);
		FindTimeFragment.setHasMore(fragment, hasMore);
		// listView is a static field and is checked for null. hasMore is stored on the fragment
		// either way.
		if (FindTimeFragment.listView != null) {
			FindTimeFragment.listView.setPullLoadEnable(hasMore);
		}
		FindTimeFragment.getGridAdapter(fragment).notifyDataSetChanged();
		FindTimeFragment.getListAdapter(fragment).notifyDataSetChanged();
	}
}
