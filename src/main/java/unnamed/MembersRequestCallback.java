/*
 * Parses the group member answer for the admin picker with Gson, and the first data entry becomes
 * the group's member info. Its admins replace the shared admin list. Each member who has a uid and
 * is neither the creator nor flagged admin ("1") goes into both the fragment's detail list and
 * allMembers, then the adapter is redrawn. A missing, non-200, empty or unparsable answer shows a
 * load-failed toast and leaves every list as it was.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.group.GroupAdminAddFragment;
import com.rallerel.blued.ui.group.model.BluedGroupMemberInfo;

import java.util.List;

/**
 * The member list answer for the admin picker: the members who are neither the creator nor an
 * admin are the ones offered.
 */
public class MembersRequestCallback extends RequestCallback<String> {
	private final GroupAdminAddFragment fragment;
	private final boolean showLoading;

	public MembersRequestCallback(GroupAdminAddFragment fragment, boolean showLoading) {
		this.fragment = fragment;
		this.showLoading = showLoading;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void callback(String response, boolean isCache) {
		if (showLoading) DialogUtils.dismissDialog(fragment.loadingDialog);
		BluedGroupMemberInfo info = null;
		try {
			JsonObject body = JsonParser.parseString(response).getAsJsonObject();
			// A body with data but no code makes get return null, and the resulting exception is
			// caught below like any other parse error.
			JsonArray data = body.has("data") && body.get("code").getAsInt() == 200 ? body.getAsJsonArray("data") : null;
			if (data != null && data.size() > 0) info = new Gson().fromJson(data.get(0), BluedGroupMemberInfo.class);
		} catch (RuntimeException e) {
			info = null;
		}
		if (info == null) {
			ToastUtils.showToast(R.string.group_members_load_failed);
			return;
		}
		List<BluedGroupMemberInfo> members = GroupAdminAddFragment.getMembers(fragment);
		List<BluedGroupMemberInfo.GroupMembersDetail> details = GroupAdminAddFragment.getMemberDetails(fragment);
		members.clear();
		members.add(info);
		details.clear();
		fragment.allMembers.clear();
		GroupAdminAddFragment.adminsDetails.clear();
		if (info.admins != null) GroupAdminAddFragment.adminsDetails.addAll(info.admins);
		String creator = info.created == null ? null : info.created.getUid();
		if (info.members != null) {
			for (BluedGroupMemberInfo.GroupMembersDetail m : info.members) {
				// Members without a uid are skipped along with the creator and admins, so none of
				// them can be picked.
				if (m.getUid() == null || m.getUid().equals(creator) || "1".equals(m.getIs_admin())) continue;
				details.add(m);
				fragment.allMembers.add(m);
			}
		}
		GroupAdminAddFragment.getAdapter(fragment).notifyDataSetChanged();
	}
}
