package unnamed;

import com.rallerel.blued.chat.activity.ChatSettingActivity;
import com.rallerel.blued.chat.model.ChatFriendsNew;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Background body of ChatSettingActivity.loadUserInfo: stores the new remark of the chat partner
 * in the conversation row (nick name "note||name") and hands the result to nicknameCallback.
 */
public class LoadUserInfoCallback implements BackgroundTask.Listener {
	private final ChatSettingActivity activity;

	public LoadUserInfoCallback(ChatSettingActivity activity) {
		this.activity = activity;
	}

	private String result;

	@Override
	public void doInBackground() {
		String note = ChatSettingActivity.getNoteNickname(activity);
		String otherId = ChatSettingActivity.getOtherId(activity);
		String nick = ChatSettingActivity.getInfoIntent(activity) == null ? null
				: ChatSettingActivity.getInfoIntent(activity).getStringExtra(ChatSettingActivity.EXTRA_NICKNAME);
		if (nick == null) {
			nick = "";
		}
		if (nick.contains("||")) {
			nick = nick.substring(nick.indexOf("||") + 2);
		}
		String body = null;
		try {
			if (!StringUtils.isEmpty(otherId)) {
				String userName = ChatIdUtils.getUserName(otherId);
				String stored = StringUtils.isEmpty(note) ? nick : note + "||" + nick;
				ChatFriendsNew friend = ChatStore.getInstance().queryFriend(ChatStore.owner(), userName);
				if (friend != null) {
					ChatStore.getInstance().updateFriendNick(ChatStore.owner(), userName, stored);
				}
				JSONObject item = new JSONObject();
				item.put("note", note == null ? "" : note);
				item.put("name", nick);
				JSONObject json = new JSONObject();
				json.put("code", 200);
				json.put("message", "ok");
				json.put("data", new JSONArray().put(item));
				body = json.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		result = body;
	}

	@Override
	public void onPostExecute() {
		activity.nicknameCallback.callback(result, false);
	}
}
