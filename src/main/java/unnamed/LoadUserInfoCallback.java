package unnamed;

import com.rallerel.blued.chat.activity.ChatSettingActivity;
import com.rallerel.blued.chat.model.ChatFriendsNew;

/**
 * Saves the new remark of the chat partner (ChatSettingActivity.loadUserInfo): in the background
 * the conversation row gets the nick name "note||name", then the remark goes to the server
 * (UserApi.setNote) and its answer to nicknameCallback.
 */
public class LoadUserInfoCallback implements BackgroundTask.Listener {
	private final ChatSettingActivity activity;
	private String note;
	private String otherId;

	public LoadUserInfoCallback(ChatSettingActivity activity) {
		this.activity = activity;
	}

	/** The partner's own name: the nick name extra without a remark part. */
	static String plainName(ChatSettingActivity activity) {
		String nick = ChatSettingActivity.getInfoIntent(activity) == null ? null
				: ChatSettingActivity.getInfoIntent(activity).getStringExtra(ChatSettingActivity.EXTRA_NICKNAME);
		if (nick == null) {
			return "";
		}
		return nick.contains("||") ? nick.substring(nick.indexOf("||") + 2) : nick;
	}

	@Override
	public void doInBackground() {
		note = ChatSettingActivity.getNoteNickname(activity);
		if (note == null) {
			note = "";
		}
		otherId = ChatSettingActivity.getOtherId(activity);
		if (StringUtils.isEmpty(otherId)) {
			return;
		}
		String userName = ChatIdUtils.getUserName(otherId);
		String name = plainName(activity);
		ChatFriendsNew friend = ChatStore.getInstance().queryFriend(ChatStore.owner(), userName);
		if (friend != null) {
			ChatStore.getInstance().updateFriendNick(ChatStore.owner(), userName,
					StringUtils.isEmpty(note) ? name : note + "||" + name);
		}
	}

	@Override
	public void onPostExecute() {
		if (StringUtils.isEmpty(otherId)) {
			activity.nicknameCallback.callback(null, false);
			return;
		}
		UserApi.setNote(activity.nicknameCallback, String.valueOf(UserSession.getUid()), otherId, note);
	}
}
