/*
 * Handles one page of map search results. It ends the pull-to-refresh and parses the list
 * envelope. On failure it steps the page counter back and shows the server's message or a network
 * error. On success it merges the users into the activity's list and redraws the adapter.
 */
package unnamed;

import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.FindMapSearchResultActivity;
import com.rallerel.blued.ui.feed.model.BluedFindCommonListResult;

import java.util.List;

/**
 * Answer of UserApi.searchUsers for FindMapSearchResultActivity: page 1 replaces the grid, later
 * pages are appended; a short page means nothing more to load.
 */
public class MapSearchCallback extends ResponseCallback<String> {
	private final FindMapSearchResultActivity activity;

	public MapSearchCallback(FindMapSearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void callback(String response, boolean isCache) {
		FindMapSearchResultActivity.completeRefresh(activity);
		int page = FindMapSearchResultActivity.getPage(activity);
		ListEnvelope<BluedFindCommonListResult> result = ListEnvelope.parse(response, BluedFindCommonListResult.class);
		if (result == null || !result.isOk()) {
			// A failed later page steps the counter back one: if page 3 fails, page 2 stays
			// recorded, so loading again asks for page 3. Page 1 is never lowered.
			if (page > 1) {
				FindMapSearchResultActivity.setPage(activity, page - 1);
			}
			ToastUtils.show(result != null && !StringUtils.isEmpty(result.message) ? result.message
					: BluedApplication.context.getResources().getString(R.string.common_net_error));
			return;
		}
		List<BluedFindCommonListResult> users = result.getData();
		List<BluedFindCommonListResult> items = FindMapSearchResultActivity.getItems(activity);
		if (page == 1) {
			items.clear();
		}
		items.addAll(users);
		// A full page may have more after it. With a page size of 20, 20 users leave loading on
		// and 19 end it.
		FindMapSearchResultActivity.setHasMore(activity, users.size() >= FindMapSearchResultActivity.getPageSize(activity));
		FindMapSearchResultActivity.getAdapter(activity).notifyDataSetChanged();
	}
}
