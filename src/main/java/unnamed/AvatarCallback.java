package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.UploadPhotosActivity;
import com.rallerel.blued.model.BluedLoginResult;

import org.json.JSONObject;

/**
 * Result of the avatar upload after registration ({"code":200,"data":[{"pid","url","avatar"}]}):
 * the new avatar goes into the stored login result. The account exists either way, so the main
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
		JSONObject data = isOk(response) ? PicCallback.getData(response) : null;
		if (data == null) {
			ToastUtils.showToast(R.string.register_avatar_failed);
		} else {
			String avatar = data.optString("avatar", data.optString("url", ""));
			BluedLoginResult loginResult = UserSession.getLoginResult();
			if (loginResult != null && !StringUtils.isEmpty(avatar)) {
				loginResult.setAvatar(avatar);
				UserSession.setLoginResult(loginResult);
			}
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
