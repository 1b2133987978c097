package unnamed;


import com.rallerel.blued.chat.model.ChatFriendsNew;
import com.rallerel.blued.fragment.MsgFragment;

import java.util.List;

/**
 * First load of the conversation list, started from the MsgFragment constructor (before its
 * views exist): the rows are kept in the fragment and shown once the adapter is there.
 */
public class InitChatFriendsListener implements BackgroundTask.Listener {
	private final MsgFragment fragment;

	public InitChatFriendsListener(MsgFragment fragment) {
		this.fragment = fragment;
	}

	private List<ChatFriendsNew> list;

	@Override
	public void doInBackground() {
		list = ChatStore.getInstance().queryFriends(ChatStore.owner());
	}

	@Override
	public void onPostExecute() {
		LoadChatFriendsListener.show(fragment, list);
	}
}
