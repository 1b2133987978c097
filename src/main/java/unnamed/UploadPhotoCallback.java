/*
 * Finishes a picture upload started from the user page. It closes the loading dialog, then, on a
 * good answer, either sets the new avatar or reloads the album, depending on activity.photoAction.
 */
package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.UserInfoActivity;
import com.rallerel.blued.model.BluedLoginResult;

/**
 * Answer to a picture upload from the user page: a new avatar replaces the head picture (and the
 * session's avatar); a new album photo reloads the album.
 */
public class UploadPhotoCallback extends ResponseCallback<String> {
	private final UserInfoActivity activity;

	public UploadPhotoCallback(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		// A failed answer only shows a toast; the avatar and the album stay as they were.
		if (!PersonalResponse.isOk(response)) {
			ToastUtils.show(R.string.upload_failed);
			return;
		}
		// photoAction 0 is an avatar upload; any other value is treated as an album photo.
		if (activity.photoAction == 0) {
			// The url field is read first, then the avatar field. If both are empty, nothing is
			// updated, but the success toast still shows.
			String url = PersonalResponse.getDataString(response, "url");
			if (StringUtils.isEmpty(url)) {
				url = PersonalResponse.getDataString(response, "avatar");
			}
			if (!StringUtils.isEmpty(url)) {
				BluedLoginResult user = UserInfoActivity.getUserInfo(activity);
				if (user != null) {
					user.setAvatar(url);
				}
				BluedLoginResult session = UserSession.getLoginResult();
				if (session != null) {
					session.setAvatar(url);
					// The session copy is stored back so that later session reads return the new
					// avatar.
					UserSession.setLoginResult(session);
				}
				DisplayOptions options = new DisplayOptions();
				options.defaultImageRes = R.drawable.user_bg_round;
				UserInfoActivity.getFeedManager(activity).displayImage(UserInfoActivity.getHeadImage(activity), url, options);
			}
		} else {
			UserApi.getAlbums(activity.albumCallback, activity.userId);
		}
		ToastUtils.show(R.string.upload_success);
	}
}
