/*
 * Handles the answer to the about screen's version check. It dismisses the loading dialog, gets
 * the data object through PicCallback.getData, and lets its type choose between a forced-update
 * dialog, an optional-update dialog and an up-to-date toast, all shown through static helpers of
 * AboutBluedActivity.
 */
package unnamed;

import android.app.Dialog;

import com.rallerel.blued.activity.AboutBluedActivity;

import org.json.JSONObject;

/**
 * Result of the about screen's version check: {"code":200,"data":[{"type":"0"|"1"|"2",
 * "description":..,"download_url":..}]}. Type 0 means up to date, 1 an optional and 2 a forced
 * update.
 */
public class VersionCheckCallback extends ResponseCallback<String> {
	private AboutBluedActivity activity;

	public VersionCheckCallback(AboutBluedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		Dialog loadingDialog = AboutBluedActivity.getLoadingDialog(activity);
		// The dialog is dismissed before parsing, so it closes on both success and error.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		JSONObject data = StringUtils.isEmpty(response) ? null : PicCallback.getData(response);
		if (data == null) {
			AboutBluedActivity.showVersionCheckError(activity);
			return;
		}
		// A missing type defaults to "0", and any value other than "1" or "2" also counts as up to
		// date.
		String type = data.optString("type", "0");
		String msg = data.optString("description", "");
		String url = data.optString("download_url", "");
		if ("2".equals(type)) {
			AboutBluedActivity.showForceUpdateDialog(activity, msg, url);
		} else if ("1".equals(type)) {
			AboutBluedActivity.showUpdateDialog(activity, msg, url);
		} else {
			AboutBluedActivity.showLatestVersionToast(activity);
		}
	}
}
