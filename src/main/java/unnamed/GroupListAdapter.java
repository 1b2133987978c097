/*
 * Binds a list of group models to ListView rows through the BaseAdapter contract and reuses
 * recycled row views. The list is held by reference, so its owner changes it in place and then
 * calls notifyDataSetChanged, as GroupListCallback does.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.model.BluedMyGroupList;

import java.util.List;

/**
 * Rows of a group list: avatar, name, city, the description's first line and the member count.
 */
public class GroupListAdapter extends BaseAdapter {

	private final Context context;
	private final List<BluedMyGroupList> groups;
	private final LayoutInflater inflater;

	public GroupListAdapter(Context context, List<BluedMyGroupList> groups) {
		this.context = context;
		this.groups = groups;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id does not stay with a group when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is given. Every field is set below on each call, so a
		// reused row never keeps the previous group's values.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_group_list, parent, false);
		}
		BluedMyGroupList group = groups.get(position);
		// The loader fills the avatar and uses the default group head as the placeholder.
		AsyncImageLoader.getInstance(context).loadImage((ImageView) convertView.findViewById(R.id.iv_group_head),
				group.getGroups_avatar(), R.drawable.group_default_head);
		((TextView) convertView.findViewById(R.id.tv_group_name)).setText(text(group.getGroups_name()));
		((TextView) convertView.findViewById(R.id.tv_group_city)).setText(text(group.getGroups_city()));
		((TextView) convertView.findViewById(R.id.tv_group_desc)).setText(text(group.getGroups_description()));
		TextView count = (TextView) convertView.findViewById(R.id.tv_group_count);
		// An empty or null member count leaves the text blank instead of filling the count string
		// with nothing.
		count.setText(StringUtils.isEmpty(group.getGroups_members_count()) ? ""
				: context.getString(R.string.group_members_count, group.getGroups_members_count()));
		return convertView;
	}

	/**
	 * Maps null to an empty string before it reaches setText.
	 */
	private static String text(String value) {
		return value == null ? "" : value;
	}
}
