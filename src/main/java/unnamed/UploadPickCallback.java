package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.UploadPhotosActivity;

/**
 * Result of uploading the picked photo: closes the loading dialog and reports a failure.
 */
public class UploadPickCallback extends ResponseCallback<String> {
	private UploadPhotosActivity activity;

	public UploadPickCallback(UploadPhotosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		LoginCallback.dismiss(UploadPhotosActivity.getLoadingDialog(activity));
		if (!AvatarCallback.isOk(response)) {
			ToastUtils.showToast(R.string.register_avatar_failed);
		}
	}
}
