/*
 * Serves two separate flows, chosen by which constructor ran; the other activity field stays null,
 * and the methods that need it return early. As a ResponseCallback for GroupProfileActivity, it
 * dismisses the loading dialog, then either toasts the rejection or opens GroupLocationActivity.
 * That intent carries the original extras, the caller's name and the typed description. As a
 * BackgroundTask listener for GroupInfoActivity, doInBackground copies the first loaded group info
 * into a new BluedMyGroupProfile held in profile. onPostExecute then stores that profile on the
 * activity and shows its avatar, so it relies on doInBackground having run first.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupInfoActivity;
import com.rallerel.blued.activity.GroupLocationActivity;
import com.rallerel.blued.activity.GroupProfileActivity;
import com.rallerel.blued.model.BluedCreatedGroupInfo;
import com.rallerel.blued.model.BluedMyGroupProfile;

/**
 * Two uses around a group's profile.
 * With GroupProfileActivity it is the answer of the description check of a new group: once the
 * server accepts it, the location step opens with the description.
 * With GroupInfoActivity it is refreshGroupProfile's task: the profile copy is rebuilt from the
 * loaded info and its avatar shown.
 */
public class GroupProfileCallback extends ResponseCallback<String> implements BackgroundTask.Listener {

	private GroupProfileActivity profileActivity;
	private GroupInfoActivity infoActivity;
	private BluedMyGroupProfile profile;

	public GroupProfileCallback(GroupProfileActivity activity) {
		this.profileActivity = activity;
	}

	public GroupProfileCallback(GroupInfoActivity activity) {
		this.infoActivity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		// Only the GroupProfileActivity constructor sets this field, so a callback built for
		// GroupInfoActivity ignores server answers.
		if (profileActivity == null) {
			return;
		}
		Dialog dialog = GroupProfileActivity.getLoadingDialog(profileActivity);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (!GroupJson.isOk(response)) {
			String msg = GroupJson.message(response);
			if (StringUtils.isEmpty(msg)) {
				ToastUtils.showToast(R.string.group_desc_rejected);
			} else {
				ToastUtils.show(msg);
			}
			return;
		}
		Intent intent = new Intent(profileActivity, GroupLocationActivity.class);
		// Copies every extra this screen was started with, so the location step receives them
		// along with the two extras added below.
		intent.putExtras(profileActivity.getIntent());
		intent.putExtra("ACTIVITY_NAME_KEY", GroupProfileActivity.getSimpleName(profileActivity));
		intent.putExtra(GroupLocationActivity.groupDescKey,
				GroupProfileActivity.getProfileEdit(profileActivity).getText().toString());
		profileActivity.startActivity(intent);
	}

	@Override
	public void doInBackground() {
		// A missing activity or an empty info list leaves profile null, which makes onPostExecute
		// skip.
		if (infoActivity == null || GroupInfoActivity.getGroupInfoList(infoActivity).isEmpty()) {
			return;
		}
		BluedCreatedGroupInfo info = GroupInfoActivity.getGroupInfoList(infoActivity).get(0);
		profile = new BluedMyGroupProfile();
		profile.setGid(info.getGroups_gid());
		profile.setName(info.getGroups_name());
		profile.setAvatar(info.getGroups_avatar());
		profile.setDescription(info.getGroups_description());
		profile.setCity(info.getGroups_city());
		profile.setType(info.getGroups_type());
	}

	@Override
	public void onPostExecute() {
		// Nothing is stored or displayed when the screen is already closing or no profile was
		// built.
		if (infoActivity == null || profile == null || infoActivity.isFinishing()) {
			return;
		}
		GroupInfoActivity.setMyGroupProfile(infoActivity, profile);
		ImageDisplayer loader = GroupInfoActivity.getLoader(infoActivity);
		// The same avatar url is loaded into both the profile picture and the head icon, each with
		// default DisplayOptions; an empty url leaves both views as they were.
		if (loader != null && !StringUtils.isEmpty(profile.getAvatar())) {
			loader.displayImage(GroupInfoActivity.getProfilePicView(infoActivity), profile.getAvatar(), new DisplayOptions());
			loader.displayImage(GroupInfoActivity.getHeadIcon(infoActivity), profile.getAvatar(), new DisplayOptions());
		}
	}
}
