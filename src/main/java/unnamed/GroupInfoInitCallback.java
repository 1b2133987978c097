/*
 * Handles the base group-info answer. A body that parses is remembered in lastBodies under the
 * activity's group id, so a later load step can parse it and show it at once. show then fills the
 * activity's state and views. It works out creator from created_uid against the session uid, and
 * member from creator or groups_in_members "1". These two flags decide which edit icons, settings
 * and buttons appear. showMembers and categoryName are shared helpers for the avatar strip and the
 * category label.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupInfoActivity;
import com.rallerel.blued.model.BluedCreatedGroupInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answer of the base group info request: fills the screen and keeps the body so the next visit
 * can show it at once (see GroupInfoLoadCallback).
 */
public class GroupInfoInitCallback extends ResponseCallback<String> {

	/** Last good body per group id. */
	static final Map<String, String> lastBodies = new HashMap<String, String>();

	private final GroupInfoActivity activity;

	public GroupInfoInitCallback(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		// The loading view is hidden before parsing, so it also goes away on failure.
		View loading = GroupInfoActivity.getLoadingProgressView(activity);
		if (loading != null) {
			loading.setVisibility(View.GONE);
		}
		BluedCreatedGroupInfo info = GroupJson.parseObject(response, BluedCreatedGroupInfo.class);
		if (info == null) {
			// On failure a toast appears only when nothing is on screen yet; info already shown
			// from an earlier body stays, with no message.
			if (GroupInfoActivity.getGroupInfoList(activity) == null
					|| GroupInfoActivity.getGroupInfoList(activity).isEmpty()) {
				String msg = GroupJson.message(response);
				if (StringUtils.isEmpty(msg)) {
					ToastUtils.showToast(R.string.group_info_load_failed);
				} else {
					ToastUtils.show(msg);
				}
			}
			return;
		}
		// lastBodies is a static map that is also read on a background thread under this same
		// lock.
		synchronized (lastBodies) {
			// Stored before show and only for bodies that parsed, so the map keeps the last good
			// body; the key is the activity's groupId, not the returned groups_gid.
			lastBodies.put(activity.groupId, response);
		}
		show(activity, info);
	}

	/**
	 * Puts one group's info on the screen and into the activity's state.
	 */
	public static void show(GroupInfoActivity activity, BluedCreatedGroupInfo info) {
		// A closing screen, or one without its info list, ignores the answer, so a late reply does
		// nothing.
		if (activity.isFinishing() || GroupInfoActivity.getGroupInfoList(activity) == null) {
			return;
		}
		List<BluedCreatedGroupInfo> infos = GroupInfoActivity.getGroupInfoList(activity);
		// The info list holds only the latest info; other callbacks check whether it is empty to
		// know if anything is shown.
		infos.clear();
		infos.add(info);
		// A body without members keeps the previous member list.
		if (info.getGroups_members() != null) {
			GroupInfoActivity.setGroupMembersList(activity, info.getGroups_members());
		}
		GroupInfoActivity.setGroupIdValue(activity, info.getGroups_gid());
		GroupInfoActivity.setGroupName(activity, info.getGroups_name());
		GroupInfoActivity.setGroupIntro(activity, info.getGroups_description());
		GroupInfoActivity.setGroupLocation(activity, info.getGroups_city());
		// An empty type is stored as "0", which categoryName turns into the others label.
		GroupInfoActivity.setGroupCategory(activity, StringUtils.isEmpty(info.getGroups_type()) ? "0" : info.getGroups_type());
		GroupInfoActivity.setLastGroupId(activity, info.getGroups_gid());
		GroupInfoActivity.setLastCreatorUid(activity, info.getCreated_uid());

		String uid = UserSession.getUid();
		// Creator only when created_uid is non-empty and equals the session uid.
		boolean isCreator = !StringUtils.isEmpty(info.getCreated_uid()) && info.getCreated_uid().equals(uid);
		// The creator counts as a member even when groups_in_members is not "1".
		boolean isMember = isCreator || "1".equals(info.getGroups_in_members());
		GroupInfoActivity.setMember(activity, isMember);

		GroupInfoActivity.getNameView(activity).setText(nonNull(info.getGroups_name()));
		GroupInfoActivity.getGroupNoView(activity).setText(
				activity.getString(R.string.group_no_format, nonNull(info.getGroups_gid())));
		GroupInfoActivity.getLocationView(activity).setText(nonNull(info.getGroups_city()));
		GroupInfoActivity.getCategoryView(activity).setText(categoryName(activity, info.getGroups_type()));
		GroupInfoActivity.getIntroView(activity).setText(nonNull(info.getGroups_description()));
		GroupInfoActivity.getCreatorView(activity).setText(nonNull(info.getCreated_name()));
		GroupInfoActivity.getMembersAmountView(activity).setText(
				activity.getString(R.string.group_members_amount, nonNull(info.getGroups_members_count())));

		ImageDisplayer loader = GroupInfoActivity.getLoader(activity);
		// Both avatar views load only with a loader and a non-empty URL; otherwise they keep what
		// they showed before.
		if (loader != null && !StringUtils.isEmpty(info.getGroups_avatar())) {
			loader.displayImage(GroupInfoActivity.getProfilePicView(activity), info.getGroups_avatar(), new DisplayOptions());
			loader.displayImage(GroupInfoActivity.getHeadIcon(activity), info.getGroups_avatar(), new DisplayOptions());
		}
		// The strip is redrawn from the member list, which may have just been replaced above.
		showMembers(activity);

		// Only the creator edits; the icons and the invite row say so.
		int editVisibility = isCreator ? View.VISIBLE : View.GONE;
		GroupInfoActivity.getModifyNameIcon(activity).setVisibility(editVisibility);
		GroupInfoActivity.getModifyDescIcon(activity).setVisibility(editVisibility);
		GroupInfoActivity.getModifyCityIcon(activity).setVisibility(editVisibility);
		GroupInfoActivity.getModifyTypeIcon(activity).setVisibility(editVisibility);
		GroupInfoActivity.getInvitationLayout(activity).setVisibility(editVisibility);
		GroupInfoActivity.getInviteIconLayout(activity).setVisibility(editVisibility);

		// Notification settings only mean something to members.
		GroupInfoActivity.getNotificationLayout(activity).setVisibility(isMember ? View.VISIBLE : View.GONE);
		// The toggles show this group id's reminder and pin settings, whatever the member state;
		// their layout is hidden for non-members.
		GroupInfoActivity.getMsgRemindToggle(activity).setChecked(
				NotifyToggleListener.isRemindOn(activity, info.getGroups_gid()));
		GroupInfoActivity.getStickyToggle(activity).setChecked(
				StickyToggleListener.isSticky(activity, info.getGroups_gid()));

		if (isMember) {
			GroupInfoActivity.getOptionButton(activity).setVisibility(View.VISIBLE);
			// The creator gets the dismiss button and other members the quit button; non-members
			// get no option button and a join request label instead.
			GroupInfoActivity.getOptionButton(activity).setText(isCreator ? R.string.group_dismiss : R.string.group_quit);
			GroupInfoActivity.getChatStartButton(activity).setText(R.string.group_chat_enter);
		} else {
			GroupInfoActivity.getOptionButton(activity).setVisibility(View.GONE);
			GroupInfoActivity.getChatStartButton(activity).setText(R.string.group_join_apply);
		}
		GroupInfoActivity.getRightTitleButton(activity).setText(R.string.group_report);
		GroupInfoActivity.getContentLayout(activity).setVisibility(View.VISIBLE);
	}

	/**
	 * Shows up to four member avatars from the activity's member list.
	 */
	public static void showMembers(GroupInfoActivity activity) {
		// Four fixed slots; for example, with two members slots 0 and 1 show avatars and slots 2
		// and 3 become INVISIBLE, which keeps their space in the layout.
		ImageView[] views = { GroupInfoActivity.getFirstMemberImage(activity),
				GroupInfoActivity.getSecondMemberImage(activity),
				GroupInfoActivity.getThirdMemberImage(activity),
				GroupInfoActivity.getFourthMemberImage(activity) };
		List<BluedCreatedGroupInfo.GroupsMembers> members = GroupInfoActivity.getGroupMembersList(activity);
		ImageDisplayer loader = GroupInfoActivity.getLoader(activity);
		for (int i = 0; i < views.length; i++) {
			if (members != null && i < members.size()) {
				views[i].setVisibility(View.VISIBLE);
				// A member without an avatar URL stays visible with whatever image the view
				// already had.
				if (loader != null && !StringUtils.isEmpty(members.get(i).getUsers_avatar())) {
					loader.displayImage(views[i], members.get(i).getUsers_avatar(), new DisplayOptions());
				}
			} else {
				views[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Category codes 1 to 4 have their own label; anything else is "others".
	 */
	public static String categoryName(GroupInfoActivity activity, String type) {
		int res;
		// The constant is on the left, so a null type safely falls through to the others label.
		if ("1".equals(type)) {
			res = R.string.category_living;
		} else if ("2".equals(type)) {
			res = R.string.category_games;
		} else if ("3".equals(type)) {
			res = R.string.category_sports;
		} else if ("4".equals(type)) {
			res = R.string.category_hobbies;
		} else {
			res = R.string.category_others;
		}
		return activity.getResources().getString(res);
	}

	/**
	 * Views get "" instead of null, so no text ever reads "null".
	 */
	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
