package unnamed;

import com.rallerel.blued.chat.activity.ChatActivity;

/**
 * Coming back to the chat page: the page counts as active again and the received messages of the
 * chat are marked read, so the conversation list drops its unread badge.
 */
public class ResumeThread extends Thread {
	private final ChatActivity activity;

	public ResumeThread(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ChatActivity.setPageActive(activity);
		if (StringUtils.isEmpty(activity.userName)) {
			return;
		}
		ChatActivity.setUnreadCount(activity, ChatStore.getInstance().countUnread(ChatStore.owner(), activity.userName));
		ChatStore.getInstance().markRead(ChatStore.owner(), activity.userName);
		ChatActivity.setUnreadCount(activity, 0);
		ChatMsgDispatcher.getInstance(activity).dispatch(null);
	}
}
