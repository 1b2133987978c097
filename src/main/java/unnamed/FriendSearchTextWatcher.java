package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.rallerel.blued.activity.MutualPowderActivity;

import java.util.List;

/**
 * Shows the search button while there is a query; clearing the query brings back every friend
 * from the cached copy of the last load.
 */
public class FriendSearchTextWatcher implements TextWatcher {
	private final MutualPowderActivity activity;

	public FriendSearchTextWatcher(MutualPowderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void afterTextChanged(Editable s) {
		boolean empty = s.toString().trim().length() == 0;
		MutualPowderActivity.getSearchToButton(activity).setVisibility(empty ? View.GONE : View.VISIBLE);
		if (empty) {
			List<Object> friends = MutualPowderActivity.getFriends(activity);
			List<Object> cached = MutualPowderActivity.getCachedFriends(activity);
			if (friends != null && cached != null) {
				friends.clear();
				friends.addAll(cached);
				MutualPowderActivity.getAdapter(activity).notifyDataSetChanged();
			}
		}
	}
}
