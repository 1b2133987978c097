package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.UploadPhotosActivity;

import org.json.JSONObject;

/**
 * Result of the avatar upload after registration. The account exists either way, so the main
 * screen opens; a failed upload is only reported.
 */
public class AvatarCallback extends ResponseCallback<String> {
	private UploadPhotosActivity activity;

	public AvatarCallback(UploadPhotosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		LoginCallback.dismiss(UploadPhotosActivity.getLoadingDialog(activity));
		if (!isOk(response)) {
			ToastUtils.showToast(R.string.register_avatar_failed);
		}
		LoginCallback.startMain(activity);
	}

	static boolean isOk(String response) {
		if (StringUtils.isEmpty(response)) {
			return false;
		}
		try {
			return new JSONObject(response).optInt("code", 0) == 200;
		} catch (Exception e) {
			return false;
		}
	}
}
