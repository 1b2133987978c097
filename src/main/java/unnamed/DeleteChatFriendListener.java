/*
 * doInBackground deletes one friend's conversation from ChatStore and fills list with the current
 * owner's friends. onPostExecute then passes that list to LoadChatFriendsListener.show for the
 * fragment, so list is only read after the background step has set it.
 */
package unnamed;


import com.rallerel.blued.chat.model.ChatFriendsNew;
import com.rallerel.blued.fragment.MsgFragment;

import java.util.List;

/** Background body that deletes one conversation (row and messages) and reloads the list. */
public class DeleteChatFriendListener implements BackgroundTask.Listener {
	private final MsgFragment fragment;
	private final ChatFriendsNew friend;

	public DeleteChatFriendListener(MsgFragment fragment, ChatFriendsNew friend) {
		this.fragment = fragment;
		this.friend = friend;
	}

	private List<ChatFriendsNew> list;

	@Override
	public void doInBackground() {
		if (friend != null) {
			// An empty load name falls back to the current owner. With a null friend nothing is
			// deleted, but the list is still reloaded.
			String owner = StringUtils.isEmpty(friend.getLoadName()) ? ChatStore.owner() : friend.getLoadName();
			ChatStore.getInstance().deleteFriend(owner, friend.getUserName());
		}
		list = ChatStore.getInstance().queryFriends(ChatStore.owner());
	}

	@Override
	public void onPostExecute() {
		LoadChatFriendsListener.show(fragment, list);
	}
}
