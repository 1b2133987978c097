package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.chat.model.ChatFriendsNew;
import com.rallerel.blued.chat.model.ChatMsgNew;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Local chat store: the ChatMsgNew table (messages, columns = the model's fields) in SQLite, and
 * the conversation rows (ChatFriendsNew, kept by GroupCacheManager) that go with them. Every row
 * belongs to the account in loadName.
 */
public class ChatStore extends SQLiteOpenHelper {
	public static final String DB_NAME = "blued_chat.db";
	private static final int DB_VERSION = 1;

	private static ChatStore instance;

	public static synchronized ChatStore getInstance() {
		if (instance == null) {
			instance = new ChatStore(BluedApplication.context);
		}
		return instance;
	}

	private ChatStore(Context context) {
		super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE ChatMsgNew (id INTEGER PRIMARY KEY AUTOINCREMENT, loadName TEXT, userName TEXT,"
				+ " fromName TEXT, toName TEXT, nickName TEXT, headImageUrl TEXT, msg TEXT, msgType TEXT,"
				+ " msgStateStr TEXT, timestamp INTEGER, location TEXT, extra TEXT, imgUrl TEXT, groupID TEXT,"
				+ " groupExtra TEXT, group_share_invited TEXT, sendIM INTEGER, chatId TEXT)");
		db.execSQL("CREATE INDEX idx_msg_user ON ChatMsgNew (loadName, userName)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS ChatMsgNew");
		onCreate(db);
	}

	/** The owner of the rows: the chat uid of the logged-in account. */
	public static String owner() {
		Object uid = UserSession.getChatUid();
		return uid == null ? "" : String.valueOf(uid);
	}

	/************************** conversations **************************/
	// The conversation list itself is GroupCacheManager's (shared with the group screens); these
	// keep it in step with the messages stored here.

	/** Conversations of the account, topped groups first, then the most recent. */
	public List<ChatFriendsNew> queryFriends(String loadName) {
		return GroupCacheManager.getInstance().getChatFriends(loadName);
	}

	public ChatFriendsNew queryFriend(String loadName, String userName) {
		return GroupCacheManager.getInstance().getChatFriend(loadName, userName);
	}

	public void saveFriend(ChatFriendsNew f) {
		GroupCacheManager.getInstance().saveChatFriend(f);
	}

	/** Removes the conversation and its messages. */
	public synchronized void deleteFriend(String loadName, String userName) {
		GroupCacheManager.getInstance().deleteChatFriend(loadName, userName);
		deleteMsgs(loadName, userName);
	}

	/** Sets the nick name of a conversation (a remark is kept as "remark||nick"). */
	public synchronized void updateFriendNick(String loadName, String userName, String nickName) {
		ChatFriendsNew f = queryFriend(loadName, userName);
		if (f != null) {
			f.setNickName(nickName);
			saveFriend(f);
		}
	}

	/**
	 * Records a message in the conversation list: creates the conversation if needed and moves it
	 * to the top. Peer name and avatar are kept when the message is one's own.
	 */
	public synchronized void touchFriend(String loadName, String userName, String nickName,
			String headUrl, String groupId, String groupMemberCount, long time) {
		touchFriend(loadName, userName, nickName, headUrl, groupId, groupMemberCount, null, time);
	}

	/** As above; groupCreateId (the group's creator, a group chat's launch extra) is kept when given. */
	public synchronized void touchFriend(String loadName, String userName, String nickName,
			String headUrl, String groupId, String groupMemberCount, String groupCreateId, long time) {
		ChatFriendsNew f = queryFriend(loadName, userName);
		if (f == null) {
			f = new ChatFriendsNew();
			f.setLoadName(loadName);
			f.setUserName(userName);
			f.setGroup_remind_audio("0");
			f.setGroup_lietop("0");
		}
		if (!StringUtils.isEmpty(nickName)) {
			f.setNickName(nickName);
		} else if (f.getNickName() == null) {
			f.setNickName(userName);
		}
		if (!StringUtils.isEmpty(headUrl)) {
			f.setHeadUrl(headUrl);
		}
		f.setGroupID(StringUtils.isEmpty(groupId) ? "0" : groupId);
		if (!StringUtils.isEmpty(groupMemberCount)) {
			f.setGroup_number_num(groupMemberCount);
		}
		if (!StringUtils.isEmpty(groupCreateId)) {
			f.setGroup_create_id(groupCreateId);
		}
		f.setUpdateDate(String.valueOf(time));
		saveFriend(f);
	}

	/************************** messages **************************/

	public synchronized long insertMsg(ChatMsgNew m) {
		long id = getWritableDatabase().insert("ChatMsgNew", null, values(m));
		m.setId((int) id);
		return id;
	}

	/** Writes the row back by its id. */
	public synchronized void updateMsg(ChatMsgNew m) {
		getWritableDatabase().update("ChatMsgNew", values(m), "id = ?",
				new String[] { String.valueOf(m.getId()) });
	}

	public synchronized void updateMsgState(String loadName, String chatId, String state) {
		ContentValues v = new ContentValues();
		v.put("msgStateStr", state);
		getWritableDatabase().update("ChatMsgNew", v, "loadName = ? AND chatId = ?",
				new String[] { loadName, chatId });
	}

	/**
	 * Up to limit messages of the conversation older than the row beforeId (0: the newest), in
	 * time order.
	 */
	public synchronized List<ChatMsgNew> queryMsgs(String loadName, String userName, int beforeId,
			int limit) {
		List<ChatMsgNew> list = new ArrayList<ChatMsgNew>();
		String sql = "SELECT * FROM ChatMsgNew WHERE loadName = ? AND userName = ?"
				+ (beforeId > 0 ? " AND id < ?" : "") + " ORDER BY id DESC LIMIT " + limit;
		String[] args = beforeId > 0 ? new String[] { loadName, userName, String.valueOf(beforeId) }
				: new String[] { loadName, userName };
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				list.add(readMsg(c));
			}
		} finally {
			c.close();
		}
		Collections.reverse(list);
		return list;
	}

	/** The newest message of a conversation, or null. */
	public synchronized ChatMsgNew queryLastMsg(String loadName, String userName, String groupId) {
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT * FROM ChatMsgNew WHERE loadName = ? AND userName = ? ORDER BY id DESC LIMIT 1",
				new String[] { loadName, userName == null ? "" : userName });
		try {
			return c.moveToFirst() ? readMsg(c) : null;
		} finally {
			c.close();
		}
	}

	/** Received messages not yet read in the chat page. */
	public synchronized int countUnread(String loadName, String userName) {
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT COUNT(*) FROM ChatMsgNew WHERE loadName = ? AND userName = ? AND msgStateStr = ?",
				new String[] { loadName, userName, MsgType.STATE_RECEIVED });
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	public synchronized void markRead(String loadName, String userName) {
		ContentValues v = new ContentValues();
		v.put("msgStateStr", MsgType.STATE_READ);
		getWritableDatabase().update("ChatMsgNew", v,
				"loadName = ? AND userName = ? AND msgStateStr = ?",
				new String[] { loadName, userName, MsgType.STATE_RECEIVED });
	}

	/** Marks every received message of the account read ("ignore unread"). */
	public synchronized void markAllRead(String loadName) {
		ContentValues v = new ContentValues();
		v.put("msgStateStr", MsgType.STATE_READ);
		getWritableDatabase().update("ChatMsgNew", v, "loadName = ? AND msgStateStr = ?",
				new String[] { loadName, MsgType.STATE_RECEIVED });
	}

	public synchronized void deleteMsg(int id) {
		getWritableDatabase().delete("ChatMsgNew", "id = ?", new String[] { String.valueOf(id) });
	}

	/** Empties the history of a conversation; the conversation itself stays. */
	public synchronized void deleteMsgs(String loadName, String userName) {
		getWritableDatabase().delete("ChatMsgNew", "loadName = ? AND userName = ?",
				new String[] { loadName, userName });
	}

	private static ContentValues values(ChatMsgNew m) {
		ContentValues v = new ContentValues();
		v.put("loadName", m.getLoadName());
		v.put("userName", m.getUserName());
		v.put("fromName", m.getFromName());
		v.put("toName", m.getToName());
		v.put("nickName", m.getNickName());
		v.put("headImageUrl", m.getHeadImageUrl());
		v.put("msg", m.getMsg());
		v.put("msgType", m.getMsgType());
		v.put("msgStateStr", m.getMsgStateStr());
		v.put("timestamp", m.getTimestamp());
		v.put("location", m.getLocation());
		v.put("extra", m.getExtra());
		v.put("imgUrl", m.getImgUrl());
		v.put("groupID", m.getGroupID());
		v.put("groupExtra", m.getGroupExtra());
		v.put("group_share_invited", m.getGroup_share_invited());
		v.put("sendIM", m.getSendIM());
		v.put("chatId", m.getChatId());
		return v;
	}

	private static ChatMsgNew readMsg(Cursor c) {
		ChatMsgNew m = new ChatMsgNew();
		m.setId(c.getInt(c.getColumnIndexOrThrow("id")));
		m.setLoadName(str(c, "loadName"));
		m.setUserName(str(c, "userName"));
		m.setFromName(str(c, "fromName"));
		m.setToName(str(c, "toName"));
		m.setNickName(str(c, "nickName"));
		m.setHeadImageUrl(str(c, "headImageUrl"));
		m.setMsg(str(c, "msg"));
		m.setMsgType(str(c, "msgType"));
		m.setMsgStateStr(str(c, "msgStateStr"));
		m.setTimestamp(c.getLong(c.getColumnIndexOrThrow("timestamp")));
		m.setLocation(str(c, "location"));
		m.setExtra(str(c, "extra"));
		m.setImgUrl(str(c, "imgUrl"));
		m.setGroupID(str(c, "groupID"));
		m.setGroupExtra(str(c, "groupExtra"));
		m.setGroup_share_invited(str(c, "group_share_invited"));
		m.setSendIM(c.getInt(c.getColumnIndexOrThrow("sendIM")));
		m.setChatId(str(c, "chatId"));
		return m;
	}

	private static String str(Cursor c, String column) {
		return c.getString(c.getColumnIndexOrThrow(column));
	}
}
