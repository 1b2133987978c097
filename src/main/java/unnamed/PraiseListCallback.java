package unnamed;

import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.PraiseListActivity;
import com.rallerel.blued.model.BluedLiked;

import java.util.List;

/**
 * Answer of the likers request: page 1 replaces the grid, later pages are appended; a short page
 * means there is no more. A failed later page is stepped back so it is asked for again.
 */
public class PraiseListCallback extends ResponseCallback<String> {
	private final PraiseListActivity activity;

	public PraiseListCallback(PraiseListActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void callback(String response, boolean isCache) {
		PraiseListActivity.stopRefresh(activity);
		int page = PraiseListActivity.getPageIndex(activity);
		ListEnvelope<BluedLiked> result = ListEnvelope.parse(response, BluedLiked.class);
		if (result == null || !result.isOk()) {
			if (page > 1) {
				PraiseListActivity.setPageIndex(activity, page - 1);
			}
			ToastUtils.showMessage(result != null && !TextUtil.isEmpty(result.message) ? result.message
					: BluedApplication.context.getResources().getString(R.string.common_net_error));
			return;
		}
		List<BluedLiked> received = result.getData();
		List<BluedLiked> likers = PraiseListActivity.getLikedList(activity);
		if (page == 1) {
			likers.clear();
		}
		likers.addAll(received);
		PraiseListActivity.setHasMore(activity, received.size() >= PraiseListActivity.getPageSize(activity));
		PraiseListActivity.getAdapter(activity).notifyDataSetChanged();
	}
}
