/*
 * Merges one page of followed users into the fragment's list: page 1 replaces it and later pages
 * append. Then the adapter, the no-data view and the refresh spinner are updated.
 */
package unnamed;

import android.view.View;

import com.rallerel.blued.fragment.GIFrConcernFragment;
import com.rallerel.blued.model.BluedMyFollowList;

import java.util.List;

/**
 * Answer of a page of the users the current user follows, for the invite picker.
 */
public class ConcernRequestCallback extends ResponseCallback<String> {

	private final GIFrConcernFragment fragment;

	public ConcernRequestCallback(GIFrConcernFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void callback(String response, boolean isCache) {
		List<BluedMyFollowList> shown = GIFrConcernFragment.getFollowList(fragment);
		// A null list means the fragment holds no list to fill, so the answer is dropped without
		// finishing the refresh.
		if (shown == null) {
			return;
		}
		int page = GIFrConcernFragment.getPage(fragment);
		if (response == null || !GroupJson.isOk(response)) {
			// Failed: the page asked for does not count.
			if (page > 1) {
				// If page 3 failed, the page goes back to 2 so the next pull-up asks for 3 again;
				// page 1 is never lowered.
				GIFrConcernFragment.setPage(fragment, page - 1);
			}
			GIFrConcernFragment.finishRefresh(fragment);
			return;
		}
		List<BluedMyFollowList> got = GroupJson.parseList(response, BluedMyFollowList.class);
		if (page == 1) {
			shown.clear();
		}
		shown.addAll(got);
		// A full page means there may be more: with a page size of 20, 20 rows keep pull-up on and
		// 7 rows end it.
		GIFrConcernFragment.setHasMore(fragment, got.size() >= GIFrConcernFragment.getPageSize(fragment));
		if (fragment.adapter != null) {
			fragment.adapter.notifyDataSetChanged();
		}
		if (GIFrConcernFragment.getNoDataLayout(fragment) != null) {
			GIFrConcernFragment.getNoDataLayout(fragment).setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
		}
		GIFrConcernFragment.finishRefresh(fragment);
	}
}
