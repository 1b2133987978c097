/*
 * Handles one page of the user search: it first closes the loading dialog and ends the pull
 * refresh, then reads the activity's current page and parses the envelope. A failure steps the
 * page back and shows a toast; a success merges the users into the activity's shared item list,
 * which the adapter shows. The page size then decides whether load-more stays on.
 */
package unnamed;

import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.FindSearchActivity;
import com.rallerel.blued.ui.feed.model.BluedFindCommonListResult;

import java.util.List;

/**
 * Answer of UserApi.searchUsers for FindSearchActivity: page 1 replaces the results, later pages are
 * appended; a short page means nothing more to load; an empty first page says nobody was found.
 */
public class SearchCallback extends ResponseCallback<String> {
	private final FindSearchActivity activity;

	public SearchCallback(FindSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void callback(String response, boolean isCache) {
		// Done before parsing, so the indicators stop on every outcome, including failure.
		if (FindSearchActivity.getLoadingDialog(activity) != null) {
			FindSearchActivity.getLoadingDialog(activity).dismiss();
		}
		FindSearchActivity.completeRefresh(activity);
		int page = FindSearchActivity.getPage(activity);
		ListEnvelope<BluedFindCommonListResult> result = ListEnvelope.parse(response, BluedFindCommonListResult.class);
		if (result == null || !result.isOk()) {
			// Steps the stored page back by one, so a failed page 3 leaves 2; page 1 is left as it
			// is.
			if (page > 1) {
				FindSearchActivity.setPage(activity, page - 1);
			}
			ToastUtils.show(result != null && !StringUtils.isEmpty(result.message) ? result.message
					: BluedApplication.context.getResources().getString(R.string.common_net_error));
			return;
		}
		List<BluedFindCommonListResult> users = result.getData();
		List<BluedFindCommonListResult> items = FindSearchActivity.getItems(activity);
		if (page == 1) {
			items.clear();
			if (users.isEmpty()) {
				ToastUtils.showRes(R.string.find_search_noresult);
			}
		}
		items.addAll(users);
		// With a page size of 20, getting 20 users keeps load-more on and 19 ends it, so an
		// exactly full last page allows one more request.
		boolean hasMore = users.size() >= FindSearchActivity.getPageSize(activity);
		FindSearchActivity.setHasMore(activity, hasMore);
		FindSearchActivity.getListView(activity).setPullLoadEnable(hasMore);
		FindSearchActivity.getAdapter(activity).notifyDataSetChanged();
	}
}
