package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.chat.model.ChatFriendsNew;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The conversation list: one ChatFriendsNew per user or group the logged-in user (loadName) has
 * chatted with, including the cached group name, avatar, member count, mute and pin flags. Kept
 * in memory and saved as JSON in the app's files folder; the messages themselves are in the chat
 * store.
 */
public class GroupCacheManager {

	private static final String FILE_NAME = "chat_friends.json";
	private static GroupCacheManager instance;

	private List<ChatFriendsNew> friends;

	public static synchronized GroupCacheManager getInstance() {
		if (instance == null) {
			instance = new GroupCacheManager();
		}
		return instance;
	}

	private synchronized List<ChatFriendsNew> all() {
		if (friends == null) {
			friends = read();
		}
		return friends;
	}

	private static boolean same(String a, String b) {
		return (a == null ? "" : a).equals(b == null ? "" : b);
	}

	/** The conversations of loadName, the most recently updated first. */
	public synchronized List<ChatFriendsNew> getChatFriends(String loadName) {
		List<ChatFriendsNew> result = new ArrayList<ChatFriendsNew>();
		for (ChatFriendsNew friend : all()) {
			if (same(friend.getLoadName(), loadName)) {
				result.add(friend);
			}
		}
		Collections.sort(result, new Comparator<ChatFriendsNew>() {
			@Override
			public int compare(ChatFriendsNew x, ChatFriendsNew y) {
				// Pinned (group_lietop "1") conversations first, then newest first.
				boolean px = "1".equals(x.getGroup_lietop());
				boolean py = "1".equals(y.getGroup_lietop());
				if (px != py) {
					return px ? -1 : 1;
				}
				long tx = StringUtils.isEmpty(x.getUpdateDate()) ? 0 : parseLong(x.getUpdateDate());
				long ty = StringUtils.isEmpty(y.getUpdateDate()) ? 0 : parseLong(y.getUpdateDate());
				return tx < ty ? 1 : (tx == ty ? 0 : -1);
			}
		});
		return result;
	}

	private static long parseLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The conversation of loadName with userName, or null. */
	public synchronized ChatFriendsNew getChatFriend(String loadName, String userName) {
		for (ChatFriendsNew friend : all()) {
			if (same(friend.getLoadName(), loadName) && same(friend.getUserName(), userName)) {
				return friend;
			}
		}
		return null;
	}

	/** Adds the conversation, or replaces the one with the same loadName and userName; stamps the time. */
	public synchronized void saveChatFriend(ChatFriendsNew friend) {
		ChatFriendsNew old = getChatFriend(friend.getLoadName(), friend.getUserName());
		if (old != null) {
			all().remove(old);
			friend.setId(old.getId());
		} else {
			int max = 0;
			for (ChatFriendsNew f : all()) {
				max = Math.max(max, f.getId());
			}
			friend.setId(max + 1);
		}
		if (StringUtils.isEmpty(friend.getUpdateDate())) {
			friend.setUpdateDate(String.valueOf(System.currentTimeMillis()));
		}
		all().add(friend);
		write();
	}

	public synchronized void deleteChatFriend(ChatFriendsNew friend) {
		if (friend != null) {
			deleteChatFriend(friend.getLoadName(), friend.getUserName());
		}
	}

	public synchronized void deleteChatFriend(String loadName, String userName) {
		ChatFriendsNew old = getChatFriend(loadName, userName);
		if (old != null) {
			all().remove(old);
			write();
		}
	}

	/** Writes the group's new avatar, name and member count into every conversation with it. */
	public synchronized void updateGroup(String groupId, String avatar, String name, String memberCount) {
		boolean changed = false;
		for (ChatFriendsNew friend : all()) {
			if (!StringUtils.isEmpty(groupId) && groupId.equals(friend.getGroupID())) {
				if (avatar != null) friend.setHeadUrl(avatar);
				if (name != null) friend.setNickName(name);
				if (memberCount != null) friend.setGroup_number_num(memberCount);
				changed = true;
			}
		}
		if (changed) {
			write();
		}
	}

	/** "1" silences the group's sound reminder, "0" turns it on again. */
	public synchronized void setGroupRemindAudio(String groupId, String value) {
		for (ChatFriendsNew friend : all()) {
			if (!StringUtils.isEmpty(groupId) && groupId.equals(friend.getGroupID())) {
				friend.setGroup_remind_audio(value);
			}
		}
		write();
	}

	/** "1" pins the group's conversation on top, "0" unpins it. */
	public synchronized void setGroupTop(String groupId, String value) {
		for (ChatFriendsNew friend : all()) {
			if (!StringUtils.isEmpty(groupId) && groupId.equals(friend.getGroupID())) {
				friend.setGroup_lietop(value);
			}
		}
		write();
	}

	/** Removes every conversation of loadName. */
	public synchronized void clear(String loadName) {
		List<ChatFriendsNew> keep = new ArrayList<ChatFriendsNew>();
		for (ChatFriendsNew friend : all()) {
			if (!same(friend.getLoadName(), loadName)) {
				keep.add(friend);
			}
		}
		friends = keep;
		write();
	}

	/** Removes every conversation. */
	public synchronized void clearAll() {
		friends = new ArrayList<ChatFriendsNew>();
		write();
	}

	private static File file() {
		Context context = BluedApplication.context;
		return context == null ? null : new File(context.getFilesDir(), FILE_NAME);
	}

	private static List<ChatFriendsNew> read() {
		File file = file();
		if (file != null && file.isFile()) {
			try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
				List<ChatFriendsNew> list = new Gson().fromJson(reader, new TypeToken<List<ChatFriendsNew>>() {
				}.getType());
				if (list != null) {
					return list;
				}
			} catch (IOException | RuntimeException e) {
				// An unreadable file starts an empty list.
			}
		}
		return new ArrayList<ChatFriendsNew>();
	}

	private void write() {
		File file = file();
		if (file == null) {
			return;
		}
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
			new Gson().toJson(friends, writer);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
