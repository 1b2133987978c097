package unnamed;

import com.rallerel.blued.chat.model.ChatMsgNew;

/** An open chat page: receives incoming messages on the main thread. */
public interface ChatMessageListener {
	void onMessageReceived(ChatMsgNew msg);
}
