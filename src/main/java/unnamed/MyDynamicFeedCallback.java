/*
 * Handles the own-posts response using the fragment's shared state: page number, feed list,
 * hasMore flag, adapter and empty view. The refresh listener sets the page before the request.
 * This callback reads it to choose between replacing and appending, and steps it back on failure.
 */
package unnamed;

import android.view.View;

import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.fragment.FeedMyDynamicFragment;
import com.rallerel.blued.model.BluedIngSelfFeed;

import java.util.List;

/**
 * Answer of the own-posts request: page 1 replaces the list, later pages are appended; with no
 * posts at all the "no posts yet" view shows.
 */
public class MyDynamicFeedCallback extends RequestCallback<String> {
	private final FeedMyDynamicFragment fragment;

	public MyDynamicFeedCallback(FeedMyDynamicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void callback(String response, boolean isCache) {
		// Refreshing stops first, on success and failure alike.
		FeedMyDynamicFragment.stopRefreshing(fragment);
		int page = FeedMyDynamicFragment.getPage(fragment);
		ListEnvelope<BluedIngSelfFeed> result = ListEnvelope.parse(response, BluedIngSelfFeed.class);
		if (result == null || !result.isOk()) {
			// Undoes the increment made for a failed next-page load, e.g. page 3 goes back to 2,
			// so the next pull asks for 3 again; page 1 is left as it is.
			if (page > 1) {
				FeedMyDynamicFragment.setPage(fragment, page - 1);
			}
			ToastHelper.show(result != null && !TextUtil.isEmpty(result.message) ? result.message
					: BluedApplication.context.getResources().getString(R.string.common_net_error));
			return;
		}
		List<BluedIngSelfFeed> received = result.getData();
		List<BluedIngSelfFeed> feeds = FeedMyDynamicFragment.getFeeds(fragment);
		if (page == 1) {
			feeds.clear();
		}
		feeds.addAll(received);
		// A full page means more may follow: 20 received with a page size of 20 sets hasMore,
		// while 7 of 20 clears it.
		FeedMyDynamicFragment.setHasMore(fragment, received.size() >= FeedMyDynamicFragment.getPageSize(fragment));
		FeedMyDynamicFragment.getAdapter(fragment).notifyDataSetChanged();
		if (FeedMyDynamicFragment.getNoDataLayout(fragment) != null) {
			FeedMyDynamicFragment.getNoDataLayout(fragment).setVisibility(feeds.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
