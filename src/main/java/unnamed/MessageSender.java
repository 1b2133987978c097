package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rallerel.blued.chat.activity.ChatActivity;
import com.rallerel.blued.chat.model.ChatFriendsNew;
import com.rallerel.blued.chat.model.ChatMsgNew;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds, stores and sends chat messages, and hands incoming ones to the open chat pages
 * (ChatMessageListener) and the conversation list (ChatMsgDispatcher).
 * Every message is written to ChatStore first with state sending; the server answer turns it into
 * sent or failed. While a chat page or the conversation list is open, new messages are fetched
 * from the server every few seconds (UserApi.getChatMessages).
 */
public class MessageSender {
	private static MessageSender instance;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<ChatMessageListener> listeners = new ArrayList<ChatMessageListener>();
	private static final long POLL_INTERVAL = 3000;
	private boolean polling;
	private boolean fetching;
	private final Runnable pollTask = new Runnable() {
		@Override
		public void run() {
			if (!hasListeners() && !ChatMsgDispatcher.getInstance(context).hasListeners()) {
				polling = false;
				return;
			}
			fetchNew();
			mainHandler.postDelayed(this, POLL_INTERVAL);
		}
	};

	private MessageSender(Context context) {
		this.context = context != null && context.getApplicationContext() != null
				? context.getApplicationContext() : context;
	}

	/**
	 * ChatActivity calls this from a field initialiser, before the activity has a base context,
	 * so the application context is used.
	 */
	public static synchronized MessageSender getInstance(Context context) {
		if (instance == null) {
			instance = new MessageSender(com.rallerel.blued.BluedApplication.context != null
					? com.rallerel.blued.BluedApplication.context : context);
		}
		return instance;
	}

	public synchronized void register(ChatMessageListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
		startPolling();
	}

	synchronized boolean hasListeners() {
		return !listeners.isEmpty();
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

	/**
	 * An image message (its content the picture's local path): the picture is uploaded first, then
	 * the message carries its url and is handed back with what 300.
	 */
	public void sendImage(ChatMsgNew msg, boolean groupChat, Handler handler) {
		store(msg);
		uploadImage(msg, handler);
	}

	/**
	 * Uploads the picture at the message's local path to the server's picture store; the message
	 * then carries the picture's url and goes to handler (what 300), or out at once without one. A
	 * failed upload marks it failed.
	 */
	private void uploadImage(final ChatMsgNew msg, final Handler handler) {
		InputStream in;
		try {
			in = new FileInputStream(msg.getMsg());
		} catch (IOException e) {
			failed(msg);
			return;
		}
		UserApi.uploadChatPic(new ResponseCallback<String>() {
			@Override
			public void callback(String response, boolean isCache) {
				String url = null;
				try {
					url = new JSONObject(response).getJSONArray("data").getJSONObject(0).optString("url");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (StringUtils.isEmpty(url)) {
					failed(msg);
					return;
				}
				msg.setMsg(url);
				msg.setImgUrl(url);
				ChatStore.getInstance().updateMsg(msg);
				if (handler != null) {
					Message.obtain(handler, 300, msg).sendToTarget();
				} else {
					transmit(msg, null);
				}
			}
		}, in);
	}

	private void failed(ChatMsgNew msg) {
		msg.setMsgStateStr(MsgType.STATE_FAILED);
		ChatStore.getInstance().updateMsg(msg);
		refreshPages();
		ChatMsgDispatcher.getInstance(context).dispatch(msg);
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
				peerAvatar, groupId, memberCount, isGroup(groupId) ? groupExtra : null, msg.getTimestamp());
		transmit(msg, null);
	}

	/** Re-sends a failed message that is already stored. */
	public void resend(ChatMsgNew msg) {
		msg.setMsgStateStr(MsgType.STATE_SENDING);
		ChatStore.getInstance().updateMsg(msg);
		if (MsgType.MSG_IMAGE.equals(msg.getMsgType()) && !msg.getMsg().startsWith("http")) {
			uploadImage(msg, null);
		} else {
			transmit(msg, null);
		}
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
		if (!msg.getUserName().equals(ChatActivity.currentChatName)) {
			ChatController.getInstance(context).notifyNewMessage(msg);
		}
	}

	/** Starts fetching new messages every few seconds while listeners are registered. */
	public void startPolling() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!polling) {
					polling = true;
					mainHandler.post(pollTask);
				}
			}
		});
	}

	/**
	 * Asks the server once for the messages newer than the last one received (kept per account)
	 * and takes them in as received.
	 */
	public void fetchNew() {
		final String owner = ChatStore.owner();
		if (StringUtils.isEmpty(owner) || fetching || context == null) {
			return;
		}
		fetching = true;
		final SharedPreferences prefs = context.getSharedPreferences("chat_inbox", Context.MODE_PRIVATE);
		UserApi.getChatMessages(new ResponseCallback<String>() {
			@Override
			public void callback(final String response, boolean isCache) {
				if (response == null) {
					fetching = false;
					return;
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject json = new JSONObject(response);
							JSONArray data = json.optJSONArray("data");
							long since = prefs.getLong("since_" + owner, 0);
							for (int i = 0; data != null && i < data.length(); i++) {
								JSONObject m = data.getJSONObject(i);
								long id = m.optLong("msg_id");
								if (id <= since) {
									continue;
								}
								since = id;
								receiveItem(m);
							}
							prefs.edit().putLong("since_" + owner, since).apply();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							fetching = false;
						}
					}
				}).start();
			}
		}, String.valueOf(context.getSharedPreferences("chat_inbox", Context.MODE_PRIVATE).getLong("since_" + owner, 0)));
	}

	/** One server message (msg_id, from_uid, from_name, from_avatar, group_id, type, content, extra, timestamp). */
	private void receiveItem(JSONObject m) {
		String gid = m.optString("group_id");
		boolean group = !StringUtils.isEmpty(gid) && !"0".equals(gid);
		String from = ChatIdUtils.getUserName(m.optString("from_uid"));
		ChatMsgNew msg = new ChatMsgNew();
		msg.setUserName(group ? ChatIdUtils.getUserName(gid) : from);
		msg.setFromName(from);
		msg.setToName(group ? ChatIdUtils.getUserName(gid) : ChatIdUtils.getUserName(m.optString("to_uid")));
		msg.setNickName(m.optString("from_name"));
		msg.setHeadImageUrl(m.optString("from_avatar"));
		msg.setMsgType(m.optString("type"));
		msg.setMsg(m.optString("content"));
		msg.setExtra(m.optString("extra"));
		msg.setGroupID(group ? gid : "0");
		msg.setChatId(m.optString("msg_id"));
		msg.setTimestamp(m.optLong("timestamp", System.currentTimeMillis()));
		if (MsgType.MSG_IMAGE.equals(msg.getMsgType())) {
			msg.setImgUrl(msg.getMsg());
		}
		receive(msg, group ? null : msg.getNickName(), group ? null : msg.getHeadImageUrl());
		if (group) {
			ChatFriendsNew row = ChatStore.getInstance().queryFriend(msg.getLoadName(), msg.getUserName());
			if (row != null && StringUtils.isEmpty(row.getGroup_create_id())) {
				fillGroup(msg.getLoadName(), msg.getUserName(), gid);
			}
		}
	}

	/** A group conversation that came in by a message gets the group's name, avatar, size and creator. */
	private void fillGroup(final String owner, final String userName, final String gid) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				UserApi.getGroupInfo(new ResponseCallback<String>() {
					@Override
					public void callback(final String response, boolean isCache) {
						if (response == null) {
							return;
						}
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									JSONObject json = new JSONObject(response);
									JSONArray data = json.optJSONArray("data");
									if (json.optInt("code") != 200 || data == null || data.length() == 0) {
										return;
									}
									JSONObject g = data.getJSONObject(0);
									ChatStore.getInstance().touchFriend(owner, userName, g.optString("groups_name"),
											g.optString("groups_avatar"), gid, g.optString("groups_members_count"),
											g.optString("created_uid"), System.currentTimeMillis());
									ChatMsgDispatcher.getInstance(context).dispatch(null);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				}, gid, "base");
			}
		});
	}

	private static boolean isGroup(String groupId) {
		return !StringUtils.isEmpty(groupId) && !"0".equals(groupId);
	}

	/** The open chat page of the conversation userName, or null. */
	private synchronized ChatActivity pageFor(String userName) {
		for (ChatMessageListener l : listeners) {
			if (l instanceof ChatActivity && userName != null && userName.equals(((ChatActivity) l).userName)) {
				return (ChatActivity) l;
			}
		}
		return null;
	}

	/** Stores an outgoing message; the conversation row takes the peer's name and avatar from its open page. */
	private void store(ChatMsgNew msg) {
		ChatStore.getInstance().insertMsg(msg);
		ChatActivity page = pageFor(msg.getUserName());
		ChatStore.getInstance().touchFriend(msg.getLoadName(), msg.getUserName(),
				page == null ? null : ChatActivity.getNickName(page), page == null ? null : ChatActivity.getAvatarUrl(page),
				msg.getGroupID(), page == null ? null : ChatActivity.getGroupMemberCount(page),
				isGroup(msg.getGroupID()) ? msg.getGroupExtra() : null, msg.getTimestamp());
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
						JSONObject json = new JSONObject(response);
						ok = json.optInt("code") == 200;
						JSONArray data = json.optJSONArray("data");
						if (ok && data != null && data.length() > 0 && !StringUtils.isEmpty(data.getJSONObject(0).optString("msg_id"))) {
							msg.setChatId(data.getJSONObject(0).optString("msg_id"));
						}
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
