package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rallerel.blued.chat.activity.ChatActivity;
import com.rallerel.blued.chat.model.ChatMsgNew;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds, stores and sends chat messages, and hands incoming ones to the open chat pages
 * (ChatMessageListener) and the conversation list (ChatMsgDispatcher).
 * Every message is written to ChatStore first with state sending; the server answer turns it into
 * sent or failed.
 */
public class MessageSender {
	private static MessageSender instance;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<ChatMessageListener> listeners = new ArrayList<ChatMessageListener>();

	private MessageSender(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext()
				: context;
	}

	/**
	 * ChatActivity calls this from a field initialiser, before the activity has a base context,
	 * so the application context is used.
	 */
	public static synchronized MessageSender getInstance(Context context) {
		if (instance == null) {
			instance = new MessageSender(com.rallerel.blued.BluedApplication.context);
		}
		return instance;
	}

	public synchronized void register(ChatMessageListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unregister(ChatMessageListener listener) {
		listeners.remove(listener);
	}

	/**
	 * A new outgoing message to toName ("blued" + uid or gid). Returns null without a receiver.
	 */
	public static ChatMsgNew buildMessage(String toName, String type, String content,
			String selfName, String selfAvatar, String groupId, String shareInvited,
			String groupExtra, String extra, int sendIM) {
		if (StringUtils.isEmpty(toName) || StringUtils.isEmpty(type)) {
			return null;
		}
		ChatMsgNew msg = new ChatMsgNew();
		msg.setLoadName(ChatStore.owner());
		msg.setUserName(toName);
		msg.setFromName(ChatIdUtils.getUserName(String.valueOf(UserSession.getUid())));
		msg.setToName(toName);
		msg.setNickName(selfName);
		msg.setHeadImageUrl(selfAvatar);
		msg.setMsgType(type);
		msg.setMsg(content);
		msg.setMsgStateStr(MsgType.STATE_SENDING);
		msg.setTimestamp(System.currentTimeMillis());
		msg.setGroupID(StringUtils.isEmpty(groupId) ? "0" : groupId);
		msg.setGroup_share_invited(shareInvited);
		msg.setGroupExtra(groupExtra);
		msg.setExtra(extra);
		msg.setSendIM(sendIM);
		msg.setChatId("local" + System.nanoTime());
		return msg;
	}

	/** Stores and sends a ready message (text, share); the result goes to callback. */
	public void send(final ChatMsgNew msg, boolean groupChat, final ResponseCallback<String> callback) {
		store(msg);
		transmit(msg, callback);
	}

	/**
	 * A message that still needs its content (the location): it is stored, completed, and handed
	 * back with what 300 so the page can show it and call sendMsg.
	 */
	public void send(final ChatMsgNew msg, boolean groupChat, final Handler handler) {
		store(msg);
		if (MsgType.MSG_LOCATION.equals(msg.getMsgType())) {
			String lat = String.valueOf(UserSession.getLatitude());
			String lon = String.valueOf(UserSession.getLongitude());
			if (!StringUtils.isEmpty(lat) && !StringUtils.isEmpty(lon)) {
				msg.setLocation(lon + "," + lat);
				msg.setMsg(lon + "," + lat);
			}
			ChatStore.getInstance().updateMsg(msg);
		}
		Message.obtain(handler, 300, msg).sendToTarget();
	}

	/** An image message: the picture at msg.imgUrl goes out with the message. */
	public void sendImage(ChatMsgNew msg, boolean groupChat, Handler handler) {
		store(msg);
		Message.obtain(handler, 300, msg).sendToTarget();
	}

	/** An audio message: the content is "url,,seconds". */
	public void sendAudio(ChatMsgNew msg, String audioUrl, int duration, boolean groupChat,
			Handler handler) {
		msg.setImgUrl(audioUrl);
		msg.setExtra(String.valueOf(duration));
		store(msg);
		Message.obtain(handler, 300, msg).sendToTarget();
	}

	/**
	 * Sends a message prepared through a Handler. The peer's nick name and avatar, and a group's
	 * member count, are kept in the conversation row.
	 */
	public void sendMsg(ChatMsgNew msg, String peerNick, String peerAvatar, String groupId,
			String groupExtra, String memberCount) {
		ChatStore.getInstance().touchFriend(msg.getLoadName(), msg.getUserName(), peerNick,
				peerAvatar, groupId, memberCount, msg.getTimestamp());
		transmit(msg, null);
	}

	/** Re-sends a failed message that is already stored. */
	public void resend(ChatMsgNew msg) {
		msg.setMsgStateStr(MsgType.STATE_SENDING);
		ChatStore.getInstance().updateMsg(msg);
		transmit(msg, null);
	}

	/**
	 * An incoming message (from the server or push): stored as received, shown in the open chat
	 * page and in the conversation list.
	 */
	public void receive(final ChatMsgNew msg, String peerNick, String peerAvatar) {
		msg.setLoadName(ChatStore.owner());
		if (StringUtils.isEmpty(msg.getMsgStateStr())) {
			msg.setMsgStateStr(MsgType.STATE_RECEIVED);
		}
		if (msg.getTimestamp() == 0) {
			msg.setTimestamp(System.currentTimeMillis());
		}
		ChatStore.getInstance().insertMsg(msg);
		ChatStore.getInstance().touchFriend(msg.getLoadName(), msg.getUserName(), peerNick,
				peerAvatar, msg.getGroupID(), null, msg.getTimestamp());
		final List<ChatMessageListener> copy;
		synchronized (this) {
			copy = new ArrayList<ChatMessageListener>(listeners);
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (ChatMessageListener l : copy) {
					l.onMessageReceived(msg);
				}
			}
		});
		ChatMsgDispatcher.getInstance(context).dispatch(msg);
	}

	private void store(ChatMsgNew msg) {
		ChatStore.getInstance().insertMsg(msg);
		ChatStore.getInstance().touchFriend(msg.getLoadName(), msg.getUserName(), null, null,
				msg.getGroupID(), null, msg.getTimestamp());
		ChatMsgDispatcher.getInstance(context).dispatch(msg);
	}

	/**
	 * Posts the message to the server. The answer (code 200) marks it sent, anything else failed;
	 * the row is written back, the open pages are refreshed and callback gets the body.
	 */
	private void transmit(final ChatMsgNew msg, final ResponseCallback<String> callback) {
		String chatId = ChatIdUtils.getChatId(msg.getUserName());
		UserApi.sendChatMessage(new ResponseCallback<String>() {
			@Override
			public void callback(String response, boolean isCache) {
				boolean ok = false;
				if (response != null) {
					try {
						ok = new JSONObject(response).optInt("code") == 200;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				msg.setMsgStateStr(ok ? MsgType.STATE_SENT : MsgType.STATE_FAILED);
				ChatStore.getInstance().updateMsg(msg);
				refreshPages();
				ChatMsgDispatcher.getInstance(context).dispatch(msg);
				if (callback != null) {
					callback.callback(response, isCache);
				}
			}
		}, chatId, msg.getGroupID(), msg.getMsgType(), msg.getMsg(), msg.getExtra());
	}

	private void refreshPages() {
		List<ChatMessageListener> copy;
		synchronized (this) {
			copy = new ArrayList<ChatMessageListener>(listeners);
		}
		for (ChatMessageListener l : copy) {
			if (l instanceof ChatActivity) {
				ChatAdapter adapter = ChatActivity.getChatAdapter((ChatActivity) l);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
