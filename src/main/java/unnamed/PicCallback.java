package unnamed;

import com.rallerel.blued.activity.WelcomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the welcome info: {"pic":..,"pic_alt":..,"update_msg":..,"update_url":..,
 * "force_update":0|1}. The picture names are kept for the next start; an update shows the
 * (forced) update dialog, otherwise the picture is shown if it has arrived meanwhile.
 */
public class PicCallback extends ResponseCallback<String> {
	private WelcomeActivity activity;
	private boolean picRetried = false;

	public PicCallback(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		if (WelcomeActivity.isFlagFinished(activity) || StringUtils.isEmpty(response)) {
			return;
		}
		JSONObject data = getData(response);
		if (data == null) {
			return;
		}

		// The names are kept for the next start; this start already builds its URLs.
		String pic = data.optString("pic", "");
		String picAlt = data.optString("pic_alt", "");
		if (!StringUtils.isEmpty(pic) && !StringUtils.isEmpty(picAlt)) {
			DialogUtils.setPicNames(pic, picAlt);
		}

		String msg = data.optString("update_msg", "");
		String url = data.optString("update_url", "");
		if (!StringUtils.isEmpty(msg) && !StringUtils.isEmpty(url)) {
			// The dialog's buttons decide how to go on, so the slow poll must not move on.
			WelcomeActivity.markShown(activity);
			if (data.optInt("force_update", 0) == 1) {
				WelcomeActivity.showForceUpdateDialog(activity, msg, url);
			} else {
				WelcomeActivity.showUpdateDialog(activity, msg, url);
			}
			return;
		}

		// The picture download may have finished after the first try to show it. One retry only,
		// since a failed retry asks for the welcome info again.
		if (!picRetried && !WelcomeActivity.isShown(activity) && WelcomeActivity.getPicBitmap(activity) != null) {
			picRetried = true;
			WelcomeActivity.showPicOrDownload(activity);
		}
	}

	/**
	 * The "data" of a response: an object, or the first element of an array. Null when the
	 * response is not JSON or its code is not 200.
	 */
	static JSONObject getData(String response) {
		try {
			JSONObject root = new JSONObject(response);
			if (root.has("code") && root.optInt("code") != 200) {
				return null;
			}
			Object data = root.opt("data");
			if (data instanceof JSONObject) {
				return (JSONObject) data;
			}
			if (data instanceof JSONArray) {
				return ((JSONArray) data).length() > 0 ? ((JSONArray) data).optJSONObject(0) : null;
			}
			return root;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
