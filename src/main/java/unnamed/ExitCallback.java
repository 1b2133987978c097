package unnamed;

import android.app.Dialog;

import com.rallerel.blued.chat.activity.ChatActivity;
import com.rallerel.blued.chat.model.ChatFriendsNew;
import com.rallerel.blued.fragment.PersonalFragment;

/**
 * Leaving: from the chat page (as the task run on exit) it marks the conversation read and
 * brings its name and avatar in the conversation list up to date; from the personal page (as the logout request's callback) it
 * closes the loading dialog and logs out.
 */
public class ExitCallback extends ResponseCallback<String> implements BackgroundTask.Listener {

	private PersonalFragment fragment;
	private String loadName;
	private String userName;
	private String nickName;
	private String avatarUrl;

	public ExitCallback(ChatActivity activity) {
		// Read now: the chat page clears currentChatName right after starting the task.
		this.loadName = UserSession.getChatUid();
		this.userName = ChatActivity.currentChatName;
		this.nickName = ChatActivity.getNickName(activity);
		this.avatarUrl = ChatActivity.getAvatarUrl(activity);
	}

	public ExitCallback(PersonalFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void doInBackground() {
		if (StringUtils.isEmpty(userName)) {
			return;
		}
		// What was received while the chat was open has been seen.
		ChatStore.getInstance().markRead(loadName, userName);
		GroupCacheManager friends = GroupCacheManager.getInstance();
		ChatFriendsNew friend = friends.getChatFriend(loadName, userName);
		if (friend == null) {
			return;
		}
		boolean changed = false;
		if (!StringUtils.isEmpty(nickName) && !nickName.equals(friend.getNickName())
				&& (friend.getNickName() == null || !friend.getNickName().contains("||"))) {
			// A remark ("remark||nick") set by the user is kept.
			friend.setNickName(nickName);
			changed = true;
		}
		if (!StringUtils.isEmpty(avatarUrl) && !avatarUrl.equals(friend.getHeadUrl())) {
			friend.setHeadUrl(avatarUrl);
			changed = true;
		}
		if (changed) {
			friends.saveChatFriend(friend);
		}
	}

	@Override
	public void onPostExecute() {
	}

	@Override
	public void callback(String response, boolean isCache) {
		if (fragment == null) {
			return;
		}
		Dialog dialog = PersonalFragment.getLoadingDialog(fragment);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		LogoutHelper.logout("");
	}
}
