/*
 * Applies the server's answer to setting a remark for a chat partner. A failing code shows the
 * server's message, or a network error toast when there is none. On success, the remark fills the
 * name and remark rows, and then the chat message dispatcher is triggered.
 */
package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.chat.activity.ChatSettingActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of UserApi.setNote for the chat partner: data[0].note is the remark now in force. The
 * name row shows "note(name)" and the remark row the note.
 */
public class NicknameCallback extends ResponseCallback<String> {
	private final ChatSettingActivity activity;

	public NicknameCallback(ChatSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		try {
			JSONObject json = response == null ? null : new JSONObject(response);
			if (json == null || json.optInt("code") != 200) {
				String message = json == null ? null : json.optString("message");
				if (StringUtils.isEmpty(message)) {
					ToastUtils.show(R.string.common_net_error);
				} else {
					ToastUtils.show(message);
				}
				return;
			}
			JSONArray data = json.optJSONArray("data");
			// The remark the activity already holds is kept when data is missing, is empty, or its
			// first entry has no note.
			String note = data != null && data.length() > 0 ? data.getJSONObject(0).optString("note",
					ChatSettingActivity.getNoteNickname(activity)) : ChatSettingActivity.getNoteNickname(activity);
			String name = LoadUserInfoCallback.plainName(activity);
			if (StringUtils.isEmpty(note)) {
				ChatSettingActivity.getNameText(activity).setText(name);
				ChatSettingActivity.getRemarkText(activity).setText("");
			} else {
				ChatSettingActivity.getNameText(activity).setText(note + "(" + name + ")");
				ChatSettingActivity.getRemarkText(activity).setText(note);
			}
			ChatMsgDispatcher.getInstance(activity).dispatch(null);
		} catch (Exception e) {
			// Malformed JSON, or a first data entry that is not an object, ends here and is
			// reported as a network error.
			e.printStackTrace();
			ToastUtils.show(R.string.common_net_error);
		}
	}
}
