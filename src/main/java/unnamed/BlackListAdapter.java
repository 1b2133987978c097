/*
 * Lists the blacklist entries it is given and builds each row through UserRowBinder. A row is
 * reused or created, then bound with the avatar, the name, a detail line of age, height, weight
 * and role, and the description.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rallerel.blued.activity.BlackListActivity;
import com.rallerel.blued.model.BluedMyBlackList;

import java.util.List;

/**
 * Rows of the blacklist; shows the list the activity owns.
 */
public class BlackListAdapter extends BaseAdapter {
	private final BlackListActivity activity;
	/**
	 * The caller's list object itself, not a copy, so changes to it appear after
	 * notifyDataSetChanged.
	 */
	private final List<BluedMyBlackList> list;

	public BlackListAdapter(BlackListActivity activity, List<BluedMyBlackList> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they shift when entries are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = UserRowBinder.getRow(activity, convertView, parent);
		BluedMyBlackList user = list.get(position);
		UserRowBinder.bind(activity, row, user.getAvatar(), user.getName(),
				UserRowBinder.detail(user.getAge(), user.getHeight(), user.getWeight(), user.getRole()),
				user.getDescription(), null);
		return row;
	}
}
