/*
 * Builds the group info screen's avatar row from a member-list answer. Each member becomes a
 * GroupsMembers item with only uid, name and avatar. The creator goes first and is not repeated.
 * The list goes to the activity and GroupInfoInitCallback.showMembers draws it. The count text
 * uses the size of that combined list.
 */
package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupInfoActivity;
import com.rallerel.blued.model.BluedCreatedGroupInfo;
import com.rallerel.blued.model.BluedGroupMemberInfo;
import com.rallerel.blued.model.BluedGroupMemberInfo.GroupMembersDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Member list answer on the group info screen: the creator first, then the members, shown as the
 * row of avatars and the member count.
 */
public class GroupMembersCallback extends ResponseCallback<String> {

	private final GroupInfoActivity activity;

	public GroupMembersCallback(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		// An empty answer, an unparsable one or a closing screen ends silently and leaves the
		// previous row as it was.
		if (StringUtils.isEmpty(response) || activity.isFinishing()) {
			return;
		}
		BluedGroupMemberInfo info = BluedGroupMemberInfo.jsontoTempVegetables(response);
		if (info == null) {
			return;
		}
		List<BluedCreatedGroupInfo.GroupsMembers> members = new ArrayList<BluedCreatedGroupInfo.GroupsMembers>();
		if (info.created != null) {
			members.add(toMember(info.created));
		}
		for (GroupMembersDetail detail : info.res) {
			// Skips the creator's second appearance; entries with a null uid are kept.
			if (info.created != null && detail.getUid() != null && detail.getUid().equals(info.created.getUid())) {
				continue;
			}
			members.add(toMember(detail));
		}
		GroupInfoActivity.setGroupMembersList(activity, members);
		GroupInfoInitCallback.showMembers(activity);
		// Example: a creator plus four other members gives a count of 5, the creator included.
		GroupInfoActivity.getMembersAmountView(activity).setText(
				activity.getString(R.string.group_members_amount, String.valueOf(members.size())));
	}

	private static BluedCreatedGroupInfo.GroupsMembers toMember(GroupMembersDetail detail) {
		BluedCreatedGroupInfo.GroupsMembers member = new BluedCreatedGroupInfo.GroupsMembers();
		member.setUsers_uid(detail.getUid());
		member.setUsers_name(detail.getName());
		member.setUsers_avatar(detail.getAvatar());
		return member;
	}
}
