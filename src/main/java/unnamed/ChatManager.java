package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.chat.model.ChatMsgNew;
import com.rallerel.blued.model.BluedLoginResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat history of the logged-in user: for each conversation (a user name or a group id) the
 * messages in the order they were added. Each user's history is a JSON file in the app's files
 * folder; reload switches to the user who is logged in.
 */
public class ChatManager {

	private static ChatManager instance;

	private String uid = "";
	private Map<String, List<ChatMsgNew>> messages;

	public static synchronized ChatManager getInstance() {
		if (instance == null) {
			instance = new ChatManager();
		}
		return instance;
	}

	public static ChatManager a() {
		return getInstance();
	}

	/** Switches to the history of user (the session uid when user is null). */
	public synchronized void reload(BluedLoginResult user) {
		String newUid = user != null && !StringUtils.isEmpty(user.getUid()) ? user.getUid() : UserSession.getUid();
		uid = newUid == null ? "" : newUid;
		messages = read(uid);
	}

	private Map<String, List<ChatMsgNew>> data(String loadName) {
		if (messages == null || (loadName != null && !loadName.equals(uid))) {
			uid = loadName == null ? UserSession.getUid() : loadName;
			messages = read(uid);
		}
		return messages;
	}

	private static String key(String userName, String groupId) {
		return StringUtils.isEmpty(groupId) ? "u:" + (userName == null ? "" : userName) : "g:" + groupId;
	}

	/** Adds msg to the conversation of loadName with userName, or with the group when groupId is set. */
	public synchronized void saveMsg(String loadName, String userName, String groupId, ChatMsgNew msg) {
		Map<String, List<ChatMsgNew>> map = data(loadName);
		String k = key(userName, groupId);
		List<ChatMsgNew> list = map.get(k);
		if (list == null) {
			list = new ArrayList<ChatMsgNew>();
			map.put(k, list);
		}
		list.add(msg);
		write();
	}

	/** The conversation's messages, oldest first (a copy). */
	public synchronized List<ChatMsgNew> queryMsgs(String loadName, String userName, String groupId) {
		List<ChatMsgNew> list = data(loadName).get(key(userName, groupId));
		return list == null ? new ArrayList<ChatMsgNew>() : new ArrayList<ChatMsgNew>(list);
	}

	/** The conversation's newest message, or null when it has none. */
	public synchronized ChatMsgNew queryLastMsg(String loadName, String userName, String groupId) {
		List<ChatMsgNew> list = data(loadName).get(key(userName, groupId));
		return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
	}

	public synchronized void deleteMsgs(String loadName, String userName, String groupId) {
		if (data(loadName).remove(key(userName, groupId)) != null) {
			write();
		}
	}

	/** Deletes every message of the current user. */
	public synchronized void clearAll() {
		data(null).clear();
		write();
	}

	private static File file(String uid) {
		Context context = BluedApplication.context;
		return context == null ? null : new File(context.getFilesDir(), "chat_msgs_" + uid + ".json");
	}

	private static Map<String, List<ChatMsgNew>> read(String uid) {
		File file = file(uid);
		if (file != null && file.isFile()) {
			try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
				Map<String, List<ChatMsgNew>> map = new Gson().fromJson(reader,
						new TypeToken<HashMap<String, List<ChatMsgNew>>>() {
						}.getType());
				if (map != null) {
					return map;
				}
			} catch (IOException | RuntimeException e) {
				// An unreadable file starts an empty history.
			}
		}
		return new HashMap<String, List<ChatMsgNew>>();
	}

	private void write() {
		File file = file(uid);
		if (file == null) {
			return;
		}
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
			new Gson().toJson(messages, writer);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
