/*
 * Each row is built and filled by UserRowBinder with the friend's avatar, name, detail line and
 * description. getView also shows the friend's zm letter as a header on the first row of each run
 * of equal letters, found by comparing the row with the one before it. A letter appears once per
 * section only when the list is ordered by zm.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.MutualPowderActivity;
import com.rallerel.blued.model.BluedMyFriendsList;

import java.util.List;

/**
 * Rows of the mutual-fans list, sorted by index letter; the first row of each letter carries the
 * letter as a section header.
 */
public class FriendsAdapter extends BaseAdapter {
	private final MutualPowderActivity activity;
	private final List<BluedMyFriendsList> friends;

	public FriendsAdapter(MutualPowderActivity activity, List<BluedMyFriendsList> friends) {
		this.activity = activity;
		this.friends = friends;
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = UserRowBinder.getRow(activity, convertView, parent);
		BluedMyFriendsList friend = friends.get(position);
		UserRowBinder.bind(activity, row, friend.getAvatar(), friend.getName(),
				UserRowBinder.detail(friend.getAge(), friend.getHeight(), friend.getWeight(), friend.getRole()),
				friend.getDescription(), null);
		TextView letterView = (TextView) row.findViewById(R.id.tv_user_letter);
		String letter = friend.getZm();
		// Row 0 has no previous letter, so its letter always shows when it is not empty. With
		// letters A, A, B, headers appear on rows 0 and 2.
		String previous = position > 0 ? friends.get(position - 1).getZm() : null;
		if (!StringUtils.isEmpty(letter) && !letter.equals(previous)) {
			letterView.setText(letter);
			letterView.setVisibility(View.VISIBLE);
		} else {
			// The header is hidden explicitly because a recycled row may still carry a visible
			// header from its earlier position.
			letterView.setVisibility(View.GONE);
		}
		return row;
	}
}
