/*
 * Fills GroupMemberListActivity from one member-list answer. It closes the loading dialog and the
 * refresh, then parses the answer into a member info; on failure it only shows a toast. Otherwise
 * it rebuilds the activity's info and detail lists, resets checkStates and selectedUids to match
 * the new rows, and notifies the adapter. It then fills the creator card and, unless the user is
 * the creator, the user's own card, updates the count label, and shows the manage button only to
 * the creator when there are other members.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupMemberListActivity;
import com.rallerel.blued.model.BluedGroupMemberInfo;
import com.rallerel.blued.model.BluedGroupMemberInfo.GroupMembersDetail;

import java.util.List;

/**
 * Member list answer: the creator and the user's own entry go to the two cards at the top, the
 * other members to the list. The creator gets the manage button.
 */
public class GroupMemberListCallback extends ResponseCallback<String> {

	private final GroupMemberListActivity activity;

	public GroupMemberListCallback(GroupMemberListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		Dialog dialog = activity.loadingDialog;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Refresh ends before parsing, so a failed answer also stops the spinner.
		GroupMemberListActivity.finishRefresh(activity);
		BluedGroupMemberInfo info = StringUtils.isEmpty(response) ? null : BluedGroupMemberInfo.jsontoTempVegetables(response);
		if (info == null) {
			ToastUtils.showToast(R.string.group_members_load_failed);
			return;
		}
		// The whole list comes in one answer.
		GroupMemberListActivity.setHasMore(activity, false);
		List<BluedGroupMemberInfo> infos = GroupMemberListActivity.getMemberInfos(activity);
		List<GroupMembersDetail> details = GroupMemberListActivity.getMemberDetails(activity);
		// Both lists are replaced, not added to, because each answer carries the whole list.
		infos.clear();
		infos.add(info);
		details.clear();
		String uid = UserSession.getUid();
		String creatorUid = info.created == null ? null : info.created.getUid();
		for (GroupMembersDetail detail : info.res) {
			// Entries with no uid are left out of the list, and so are the creator and the current
			// user, who have their own cards. A creator without a uid gives a null creatorUid,
			// which matches no member.
			if (detail.getUid() == null || detail.getUid().equals(creatorUid) || detail.getUid().equals(uid)) {
				continue;
			}
			details.add(detail);
		}
		// Puts one false entry per kept row, keyed 0 to n-1, so the keys line up with the adapter
		// positions after filtering. Picks from the old list are dropped.
		activity.checkStates.clear();
		for (int i = 0; i < details.size(); i++) {
			activity.checkStates.put(i, false);
		}
		activity.selectedUids.clear();
		GroupMemberListActivity.getAdapter(activity).notifyDataSetChanged();

		AsyncImageLoader loader = AsyncImageLoader.getInstance(activity);
		if (info.created != null) {
			activity.findViewById(R.id.ll_group_creator_info).setVisibility(View.VISIBLE);
			fillCard(loader, info.created, R.id.iv_group_creator_photo, R.id.tv_group_creator_name,
					R.id.tv_group_creator_details, R.id.iv_group_creator_role);
			((TextView) activity.findViewById(R.id.tv_group_creator_show)).setText(R.string.group_creator);
		}
		GroupMembersDetail self = info.self;
		// When the answer has no self entry, the user is looked up among all members; if the uid
		// appears twice, the last match wins.
		if (self == null) {
			for (GroupMembersDetail detail : info.res) {
				if (uid != null && uid.equals(detail.getUid())) {
					self = detail;
				}
			}
		}
		// A null uid never counts as the creator.
		boolean isCreator = uid != null && uid.equals(creatorUid);
		if (self != null && !isCreator) {
			activity.findViewById(R.id.ll_group_mine_info).setVisibility(View.VISIBLE);
			fillCard(loader, self, R.id.iv_group_mine_photo, R.id.tv_group_mine_name,
					R.id.tv_group_mine_details, R.id.iv_group_mine_role);
			((TextView) activity.findViewById(R.id.tv_group_mine_show)).setText(R.string.group_mine);
		}
		TextView label = (TextView) activity.findViewById(R.id.tv_group_members_list);
		label.setText(activity.getString(R.string.group_members_list_label, details.size()));
		// Example: three other members give a count of 3 and a visible label; with none, the label
		// is hidden.
		label.setVisibility(details.isEmpty() ? View.GONE : View.VISIBLE);
		View manage = activity.findViewById(R.id.title).findViewById(R.id.right_title);
		// Only the creator's button is changed; for anyone else its visibility is left as it was.
		if (isCreator) {
			((TextView) manage).setText(activity.getResources().getString(R.string.group_manage));
			// Hidden when no members are left besides the creator and the user, since there is
			// nothing to manage.
			manage.setVisibility(details.isEmpty() ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Fills one card with the same avatar, name, details and admin-badge rules as a list row.
	 */
	private void fillCard(AsyncImageLoader loader, GroupMembersDetail detail, int photoId, int nameId, int detailsId,
			int roleId) {
		loader.loadImage((ImageView) activity.findViewById(photoId), detail.getAvatar(), R.drawable.group_member_head);
		((TextView) activity.findViewById(nameId)).setText(detail.getName() == null ? "" : detail.getName());
		((TextView) activity.findViewById(detailsId)).setText(GroupMemberListAdapter.details(detail));
		activity.findViewById(roleId).setVisibility("1".equals(detail.getIs_admin()) ? View.VISIBLE : View.GONE);
	}
}
