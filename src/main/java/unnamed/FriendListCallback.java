/*
 * Fills the invite fragment's friend list from the response. The shared list is refilled in place,
 * and the fragment is marked as having no further pages. The adapter and the empty-state view are
 * updated, and the refresh is ended. Once the fragment's list exists, both the failure path and
 * the success path end the refresh.
 */
package unnamed;

import android.view.View;

import com.rallerel.blued.fragment.GIFrFriendFragment;
import com.rallerel.blued.model.BluedMyFriendsList;

import java.util.List;

/**
 * Answer of the current user's friends, for the invite picker.
 */
public class FriendListCallback extends ResponseCallback<String> {

	private final GIFrFriendFragment fragment;

	public FriendListCallback(GIFrFriendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void callback(String response, boolean isCache) {
		List<BluedMyFriendsList> shown = GIFrFriendFragment.getFriendsList(fragment);
		if (shown == null) {
			return;
		}
		int page = GIFrFriendFragment.getPage(fragment);
		if (response == null || !GroupJson.isOk(response)) {
			// Failed: the page asked for does not count.
			if (page > 1) {
				GIFrFriendFragment.setPage(fragment, page - 1);
			}
			GIFrFriendFragment.finishRefresh(fragment);
			return;
		}
		List<BluedMyFriendsList> got = GroupJson.parseList(response, BluedMyFriendsList.class);
		// Cleared and refilled in place, so anything holding this list object sees the new
		// friends.
		shown.clear();
		shown.addAll(got);
		// The whole list comes at once.
		GIFrFriendFragment.setHasMore(fragment, false);
		if (fragment.adapter != null) {
			fragment.adapter.notifyDataSetChanged();
		}
		if (GIFrFriendFragment.getNoDataLayout(fragment) != null) {
			// The empty-state layout is shown only when the response held no friends.
			GIFrFriendFragment.getNoDataLayout(fragment).setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
		}
		GIFrFriendFragment.finishRefresh(fragment);
	}
}
