/*
 * Applies one page of the visitor answer to GIFrVisitFragment. Page 1 replaces the shown list and
 * later pages append to it. hasMore is set when the page came back full. A failed answer rolls the
 * page counter back, and each path past the list check ends the pull-to-refresh.
 */
package unnamed;

import android.view.View;

import com.rallerel.blued.fragment.GIFrVisitFragment;
import com.rallerel.blued.ui.find.model.BluedMyVisitedList;

import java.util.List;

/**
 * Answer of a page of the current user's recent visitors, for the invite picker.
 */
public class VisitListCallback extends ResponseCallback<String> {

	private final GIFrVisitFragment fragment;

	public VisitListCallback(GIFrVisitFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void callback(String response, boolean isCache) {
		List<BluedMyVisitedList> shown = GIFrVisitFragment.getVisitList(fragment);
		// Without a list there is nothing to fill, so the method returns without even ending the
		// refresh.
		if (shown == null) {
			return;
		}
		int page = GIFrVisitFragment.getPage(fragment);
		if (response == null || !GroupJson.isOk(response)) {
			// Failed: the page asked for does not count.
			if (page > 1) {
				// VisitRefreshListener raises the counter before it loads, so undoing it makes the
				// next pull ask for the same page again; page 1 is never lowered.
				GIFrVisitFragment.setPage(fragment, page - 1);
			}
			GIFrVisitFragment.finishRefresh(fragment);
			return;
		}
		List<BluedMyVisitedList> got = GroupJson.parseList(response, BluedMyVisitedList.class);
		if (page == 1) {
			shown.clear();
		}
		shown.addAll(got);
		// A full page means more may follow: with a page size of 20, 20 rows give true and 13 give
		// false.
		GIFrVisitFragment.setHasMore(fragment, got.size() >= GIFrVisitFragment.getPageSize(fragment));
		if (fragment.adapter != null) {
			fragment.adapter.notifyDataSetChanged();
		}
		if (GIFrVisitFragment.getNoDataLayout(fragment) != null) {
			GIFrVisitFragment.getNoDataLayout(fragment).setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
		}
		GIFrVisitFragment.finishRefresh(fragment);
	}
}
