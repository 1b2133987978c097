package unnamed;

import android.app.Dialog;

import com.rallerel.blued.activity.AboutBluedActivity;

import org.json.JSONObject;

/**
 * Result of the about screen's version check: {"code":200,"data":{"update_msg":..,
 * "update_url":..,"force_update":0|1}}. No update message means the app is up to date.
 */
public class VersionCheckCallback extends ResponseCallback<String> {
	private AboutBluedActivity activity;

	public VersionCheckCallback(AboutBluedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		Dialog loadingDialog = AboutBluedActivity.getLoadingDialog(activity);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		JSONObject data = StringUtils.isEmpty(response) ? null : PicCallback.getData(response);
		if (data == null) {
			AboutBluedActivity.showVersionCheckError(activity);
			return;
		}
		String msg = data.optString("update_msg", "");
		String url = data.optString("update_url", "");
		if (StringUtils.isEmpty(msg) || StringUtils.isEmpty(url)) {
			AboutBluedActivity.showLatestVersionToast(activity);
		} else if (data.optInt("force_update", 0) == 1) {
			AboutBluedActivity.showForceUpdateDialog(activity, msg, url);
		} else {
			AboutBluedActivity.showUpdateDialog(activity, msg, url);
		}
	}
}
