/*
 * List adapter for the admin picker whose rows show avatar, name and age, plus a check box that
 * reflects whether the member's uid is in the fragment's shared selected set. toggle adds or
 * removes a uid there, keeps the static selectedCount in step, rewrites the title's count and
 * redraws the list. Building an adapter resets both the count and the set, so only one selection
 * exists at a time.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.group.GroupAdminAddFragment;
import com.rallerel.blued.ui.group.fragment.GroupInfoFragment;
import com.rallerel.blued.ui.group.model.BluedGroupAllMembers;

import java.util.List;

/**
 * Members to pick as admins (GroupAdminAddFragment), each with a check box. Picked uids go to
 * GroupAdminAddFragment.selectedMemberIds; the title shows "(admins + picked / limit)".
 */
public class MemberListAdapter extends BaseAdapter {
	/** Members picked on the open picker. */
	public static int selectedCount;

	private final Context context;
	private final List<BluedGroupAllMembers> members;
	private final TextView title;

	public MemberListAdapter(Context context, List<BluedGroupAllMembers> members, TextView title) {
		this.context = context;
		this.members = members;
		this.title = title;
		// The selection state is static and shared, so it is cleared here; otherwise a new picker
		// would start with the previous one's picks.
		selectedCount = 0;
		GroupAdminAddFragment.selectedMemberIds.clear();
	}

	/** Picks or drops the member at position; a pick past the admin limit is refused (false). */
	public boolean toggle(int position) {
		String uid = members.get(position).getUid();
		int limit = StringUtils.toInt(GroupInfoFragment.adminLimit);
		// Removing first makes a second tap on a picked member a drop, and a drop is never refused
		// by the limit.
		if (GroupAdminAddFragment.selectedMemberIds.remove(uid)) {
			selectedCount--;
		} else if (GroupAdminAddFragment.memberCount + selectedCount >= limit) {
			return false;
		} else {
			GroupAdminAddFragment.selectedMemberIds.add(uid);
			selectedCount++;
		}
		title.setText(context.getString(R.string.select_manager) + "("
				+ (GroupAdminAddFragment.memberCount + selectedCount) + "/" + limit + ")");
		notifyDataSetChanged();
		return true;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_group_member, parent, false);
		}
		BluedGroupAllMembers m = members.get(position);
		AsyncImageLoader.getInstance(context).loadImage((ImageView) convertView.findViewById(R.id.iv_member_head),
				m.getAvatar(), R.drawable.group_member_head);
		((TextView) convertView.findViewById(R.id.tv_member_name)).setText(m.getName() == null ? "" : m.getName());
		((TextView) convertView.findViewById(R.id.tv_member_details)).setText(
				StringUtils.isEmpty(m.getAge()) ? "" : m.getAge());
		convertView.findViewById(R.id.iv_member_admin).setVisibility(View.GONE);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_member_select);
		check.setVisibility(View.VISIBLE);
		// The box is non-clickable and non-focusable so the row itself still receives the item
		// tap, which calls toggle.
		check.setClickable(false);
		check.setFocusable(false);
		check.setChecked(GroupAdminAddFragment.selectedMemberIds.contains(m.getUid()));
		return convertView;
	}
}
