package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.chat.activity.ChatSettingActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Result of saving the remark (备注) of the chat partner: data[0] holds "note" and "name". The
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
				ToastUtils.show(R.string.common_net_error);
				return;
			}
			JSONArray data = json.optJSONArray("data");
			JSONObject item = data != null && data.length() > 0 ? data.getJSONObject(0) : new JSONObject();
			String note = item.optString("note");
			String name = item.optString("name");
			if (StringUtils.isEmpty(note)) {
				ChatSettingActivity.getNameText(activity).setText(name);
				ChatSettingActivity.getRemarkText(activity).setText("");
			} else {
				ChatSettingActivity.getNameText(activity).setText(note + "(" + name + ")");
				ChatSettingActivity.getRemarkText(activity).setText(note);
			}
			ChatMsgDispatcher.getInstance(activity).dispatch(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
