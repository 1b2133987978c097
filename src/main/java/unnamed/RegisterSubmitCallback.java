package unnamed;

import android.app.Dialog;

import com.rallerel.blued.activity.UploadPhotosActivity;

/**
 * Result of the registration: the same answer as a login. The new account is stored in the
 * session, then the chosen photo is uploaded as its avatar (AvatarCallback opens the main screen).
 */
public class RegisterSubmitCallback extends ResponseCallback<String> {
	private UploadPhotosActivity activity;

	public RegisterSubmitCallback(UploadPhotosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		Dialog loadingDialog = UploadPhotosActivity.getLoadingDialog(activity);
		LoginCallback.dismiss(loadingDialog);
		if (!LoginCallback.saveLogin(response, UploadPhotosActivity.getPhoneNumber(activity),
				UploadPhotosActivity.getPassword(activity))) {
			return;
		}
		String photoPath = UploadPhotosActivity.getPhotoPath(activity);
		if (StringUtils.isEmpty(photoPath)) {
			LoginCallback.startMain(activity);
			return;
		}
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		UserApi.uploadAvatar(activity.avatarCallback, photoPath);
	}
}
