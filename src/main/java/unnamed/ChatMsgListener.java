package unnamed;

import com.rallerel.blued.chat.model.ChatMsgNew;

/** Told of every chat message stored (sent or received), on the main thread. */
public interface ChatMsgListener {
	void onChatMsg(ChatMsgNew msg);
}
