/*
 * Handles the nearby feed response much as the own-posts callback does, but with no empty view.
 * Refreshing stops first. On failure it steps the page back and shows an error toast; on success
 * it replaces or extends the fragment's feed list and updates hasMore.
 */
package unnamed;

import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.fragment.FeedNearbyFragment;
import com.rallerel.blued.model.BluedIngSelfFeed;

import java.util.List;

/**
 * Answer of the nearby feed request: page 1 replaces the list, later pages are appended.
 */
public class NearbyFeedCallback extends RequestCallback<String> {
	private final FeedNearbyFragment fragment;

	public NearbyFeedCallback(FeedNearbyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void callback(String response, boolean isCache) {
		FeedNearbyFragment.stopRefreshing(fragment);
		int page = FeedNearbyFragment.getPage(fragment);
		ListEnvelope<BluedIngSelfFeed> result = ListEnvelope.parse(response, BluedIngSelfFeed.class);
		if (result == null || !result.isOk()) {
			// A failed later page steps the page back by one, e.g. 4 to 3, so the next pull-up
			// retries page 4.
			if (page > 1) {
				FeedNearbyFragment.setPage(fragment, page - 1);
			}
			// The server's message is preferred; a null parse result or an empty message falls
			// back to the network-error text.
			ToastHelper.show(result != null && !TextUtil.isEmpty(result.message) ? result.message
					: BluedApplication.context.getResources().getString(R.string.common_net_error));
			return;
		}
		List<BluedIngSelfFeed> received = result.getData();
		List<BluedIngSelfFeed> feeds = FeedNearbyFragment.getFeeds(fragment);
		if (page == 1) {
			feeds.clear();
		}
		feeds.addAll(received);
		// hasMore is set when the page came back full, e.g. 20 received with a page size of 20.
		FeedNearbyFragment.setHasMore(fragment, received.size() >= FeedNearbyFragment.getPageSize(fragment));
		FeedNearbyFragment.getAdapter(fragment).notifyDataSetChanged();
	}
}
