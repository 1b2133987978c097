/*
 * Binds GroupMembersDetail entries to member rows. Each bind reads the activity's editMode and
 * checkStates, so the check boxes follow the selection that GroupMemberItemClickListener keeps.
 * The members list belongs to the activity, and GroupMemberListCallback refreshes it in place. The
 * static details helper also builds the summary line for the creator card and the user's own card.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupMemberListActivity;
import com.rallerel.blued.model.BluedGroupMemberInfo.GroupMembersDetail;

import java.util.List;

/**
 * Rows of the member list; while the screen manages (editMode 1) each row shows its check box.
 */
public class GroupMemberListAdapter extends BaseAdapter {

	private final GroupMemberListActivity activity;
	private final List<GroupMembersDetail> members;
	private final LayoutInflater inflater;

	public GroupMemberListAdapter(GroupMemberListActivity activity, List<GroupMembersDetail> members) {
		this.activity = activity;
		this.members = members;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id does not follow a member when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is given. Every view is set below, so a reused row
		// keeps nothing from the previous member.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_group_member, parent, false);
		}
		GroupMembersDetail detail = members.get(position);
		ImageView head = (ImageView) convertView.findViewById(R.id.iv_member_head);
		AsyncImageLoader.getInstance(activity).loadImage(head, detail.getAvatar(), R.drawable.group_member_head);
		((TextView) convertView.findViewById(R.id.tv_member_name)).setText(detail.getName() == null ? "" : detail.getName());
		((TextView) convertView.findViewById(R.id.tv_member_details)).setText(details(detail));
		// The admin badge shows only when is_admin is exactly the string "1"; null or any other
		// value hides it.
		convertView.findViewById(R.id.iv_member_admin).setVisibility(
				"1".equals(detail.getIs_admin()) ? View.VISIBLE : View.GONE);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_member_select);
		// The box is hidden outside managing so a recycled row does not keep a visible box.
		// checkStates is read by data position, the same header-adjusted index the click listener
		// writes.
		if (activity.editMode == 1) {
			check.setVisibility(View.VISIBLE);
			check.setChecked(Boolean.TRUE.equals(activity.checkStates.get(position)));
		} else {
			check.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * "age / height / weight", leaving out the values the member has not given.
	 */
	public static String details(GroupMembersDetail detail) {
		StringBuilder sb = new StringBuilder();
		// The order is fixed: age, height, weight.
		String[] values = { detail.getAge(), detail.getHeight(), detail.getWeight() };
		for (String v : values) {
			if (StringUtils.isEmpty(v)) {
				continue;
			}
			// A separator goes only between kept values. Example: age "25", height empty and
			// weight "60" give "25 / 60"; all three empty give "".
			if (sb.length() > 0) {
				sb.append(" / ");
			}
			sb.append(v);
		}
		return sb.toString();
	}
}
