package unnamed;

import android.view.View;

import com.rallerel.blued.chat.model.ChatFriendsNew;
import com.rallerel.blued.fragment.MsgFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Background body that reloads the conversation list of MsgFragment from the chat store and shows
 * it on the main thread. fromGroupNotify scrolls back to the top (a group notice came in).
 */
public class LoadChatFriendsListener implements BackgroundTask.Listener {
	private final MsgFragment fragment;
	private final boolean fromGroupNotify;

	public LoadChatFriendsListener(MsgFragment fragment, boolean fromGroupNotify) {
		this.fragment = fragment;
		this.fromGroupNotify = fromGroupNotify;
	}

	private List<ChatFriendsNew> list;

	@Override
	public void doInBackground() {
		list = ChatStore.getInstance().queryFriends(ChatStore.owner());
	}

	@Override
	public void onPostExecute() {
		show(fragment, list);
		if (fromGroupNotify && MsgFragment.getMsgListView(fragment) != null) {
			MsgFragment.getMsgListView(fragment).setSelection(0);
		}
	}

	/**
	 * Puts list into the fragment (friends, the search cache and the last messages), refreshes
	 * the adapter and the empty view, and ends a running pull-to-refresh.
	 */
	static void show(MsgFragment fragment, List<ChatFriendsNew> list) {
		fragment.friends.clear();
		fragment.friends.addAll(list);
		MsgFragment.setFriendsCache(fragment, new ArrayList<ChatFriendsNew>(list));
		MsgFragment.buildMsgList(fragment, list);
		MsgFragment.setDataLoaded(fragment);
		if (MsgFragment.getMsgAdapter(fragment) != null) {
			MsgFragment.getMsgAdapter(fragment).notifyDataSetChanged();
		}
		if (MsgFragment.getNoDataLayout(fragment) != null) {
			MsgFragment.getNoDataLayout(fragment).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		}
		MsgFragment.stopRefreshing(fragment);
	}
}
