package unnamed;

import com.rallerel.blued.chat.activity.ChatActivity;
import com.rallerel.blued.chat.model.ChatMsgNew;

/**
 * Runs 5 s after a message was handed back still pending: if it is still sending it is sent
 * again, and the list is refreshed.
 */
public class DelayedHandleTask implements Runnable {
	private final ChatActivity activity;
	private final ChatMsgNew msg;

	public DelayedHandleTask(ChatActivity activity, ChatMsgNew msg) {
		this.activity = activity;
		this.msg = msg;
	}

	@Override
	public void run() {
		if (MsgType.STATE_SENDING.equals(msg.getMsgStateStr())) {
			ChatActivity.getMessageSender(activity).resend(msg);
		}
		ChatAdapter adapter = ChatActivity.getChatAdapter(activity);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
