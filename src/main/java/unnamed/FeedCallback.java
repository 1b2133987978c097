package unnamed;

import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.MyIngFeedActivity;
import com.rallerel.blued.model.BluedMyIngFeed;

import java.util.List;

/**
 * Answer of the "my feeds" request: page 1 replaces the list, later pages are appended; a short
 * page means there is no more. A failed page is stepped back so the next pull asks for it again.
 */
public class FeedCallback extends ResponseCallback<String> {
	private final MyIngFeedActivity activity;

	public FeedCallback(MyIngFeedActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void callback(String response, boolean isCache) {
		MyIngFeedActivity.finishRefresh(activity);
		int page = MyIngFeedActivity.getPage(activity);
		ListEnvelope<BluedMyIngFeed> result = ListEnvelope.parse(response, BluedMyIngFeed.class);
		if (result == null || !result.isOk()) {
			if (page > 1) {
				MyIngFeedActivity.setPage(activity, page - 1);
			}
			ToastUtils.showToast(result != null && !TextUtil.isEmpty(result.message) ? result.message
					: BluedApplication.context.getResources().getString(R.string.common_net_error));
			return;
		}
		List<BluedMyIngFeed> received = result.getData();
		List<BluedMyIngFeed> feeds = MyIngFeedActivity.getFeeds(activity);
		if (page == 1) {
			feeds.clear();
		}
		feeds.addAll(received);
		MyIngFeedActivity.setHasMore(activity, received.size() >= MyIngFeedActivity.getPageSize(activity));
		MyIngFeedActivity.getAdapter(activity).notifyDataSetChanged();
	}
}
