package unnamed;

import android.view.View;

import com.rallerel.blued.chat.activity.ChatActivity;
import com.rallerel.blued.chat.model.ChatMsgNew;

import java.util.List;

/**
 * Loads the next page (20) of older messages of the chat from the store. The first page scrolls
 * to the last row and marks the received messages read; later pages keep the row the user was
 * looking at. A short page means the history is exhausted.
 */
public class ChatHistoryCallback implements LoadHistoryTask.Callback {
	public static final int PAGE_SIZE = 20;

	private final ChatActivity activity;
	private boolean first;

	public ChatHistoryCallback(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object doInBackground() {
		ChatAdapter adapter = ChatActivity.getChatAdapter(activity);
		first = !ChatActivity.isHistoryLoaded(activity);
		int before = 0;
		if (adapter != null) {
			for (ChatMsgNew m : adapter.messages) {
				if (m.getId() > 0 && (before == 0 || m.getId() < before)) {
					before = m.getId();
				}
			}
		}
		if (!first && before == 0) {
			return null;
		}
		List<ChatMsgNew> list = ChatStore.getInstance().queryMsgs(ChatStore.owner(), activity.userName, before, PAGE_SIZE);
		if (first) {
			ChatStore.getInstance().markRead(ChatStore.owner(), activity.userName);
		}
		return list;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onPostExecute(Object result) {
		View progress = ChatActivity.getProgressView(activity);
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
		List<ChatMsgNew> list = (List<ChatMsgNew>) result;
		ChatAdapter adapter = ChatActivity.getChatAdapter(activity);
		if (adapter == null) {
			return;
		}
		if (list == null || list.size() < PAGE_SIZE) {
			ChatActivity.setCanLoadHistory(activity, false);
		}
		if (list != null && !list.isEmpty()) {
			adapter.addHistory(list);
			adapter.notifyDataSetChanged();
			if (first) {
				ChatActivity.getChatListView(activity).setSelection(adapter.getCount() - 1);
			} else {
				ChatActivity.getChatListView(activity).setSelection(list.size());
			}
		}
		ChatActivity.setHistoryLoaded(activity);
	}
}
