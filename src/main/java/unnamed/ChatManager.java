package unnamed;

import com.rallerel.blued.chat.model.ChatFriendsNew;
import com.rallerel.blued.chat.model.ChatMsgNew;
import com.rallerel.blued.model.BluedLoginResult;

import java.util.List;

/**
 * The chat history of the logged-in user, per conversation (user name). The messages are kept in
 * the chat store (ChatStore); the conversations themselves in GroupCacheManager.
 */
public class ChatManager {

	private static ChatManager instance;

	private String uid = "";

	public static synchronized ChatManager getInstance() {
		if (instance == null) {
			instance = new ChatManager();
		}
		return instance;
	}

	private static ChatStore store() {
		return ChatStore.getInstance();
	}

	/** Switches to the history of user (the session's user when null) and opens the store. */
	public synchronized void reload(BluedLoginResult user) {
		String newUid = user != null && !StringUtils.isEmpty(user.getUid()) ? user.getUid() : UserSession.getUid();
		uid = newUid == null ? "" : newUid;
		store().getWritableDatabase();
	}

	public synchronized String getUid() {
		return uid;
	}

	/** Adds msg (its loadName and userName name the conversation). */
	public void saveMsg(ChatMsgNew msg) {
		store().insertMsg(msg);
	}

	/** All messages of the conversation, oldest first. */
	public List<ChatMsgNew> queryMsgs(String loadName, String userName) {
		return store().queryMsgs(loadName, userName, 0, Integer.MAX_VALUE);
	}

	/** As queryMsgs(loadName, userName); a group's conversation is named by its user name too. */
	public List<ChatMsgNew> queryMsgs(String loadName, String userName, String groupId) {
		return queryMsgs(loadName, userName);
	}

	/** The conversation's newest message, or null when it has none. */
	public ChatMsgNew queryLastMsg(String loadName, String userName, String groupId) {
		return store().queryLastMsg(loadName, userName, groupId);
	}

	/** Empties the history of one conversation. */
	public void deleteMsgs(String loadName, String userName) {
		store().deleteMsgs(loadName, userName);
	}

	/** Empties the history of every conversation of the logged-in user; the conversations stay. */
	public synchronized void clearAll() {
		String owner = UserSession.getChatUid();
		for (ChatFriendsNew friend : GroupCacheManager.getInstance().getChatFriends(owner)) {
			store().deleteMsgs(owner, friend.getUserName());
		}
	}

	/** Session changes (visitor notices...) are told to the listener until it is unregistered. */
	public void registerSessionListener(com.bramevo.android.chat.listener.SingleSessionListener listener) {
		com.rallerel.blued.ui.msg.controller.tools.ChatHelperV4.getInstance().registerIMVistorListener(listener);
	}

	public void unregisterSessionListener(com.bramevo.android.chat.listener.SingleSessionListener listener) {
		com.rallerel.blued.ui.msg.controller.tools.ChatHelperV4.getInstance().unregisterIMVistorListener(listener);
	}

	/** The system session's unread notices are cleared. */
	public void clearSessionUnread(long sessionId) {
		com.rallerel.blued.ui.msg.controller.tools.ChatHelperV4.getInstance().removeSysNotice(sessionId);
	}
}
