package unnamed;

import com.rallerel.blued.chat.model.ChatFriendsNew;

import java.util.List;

/**
 * The conversation list: one ChatFriendsNew per user or group the logged-in user (loadName) has
 * chatted with, with the cached group name, avatar, member count, mute and pin flags. The rows
 * live in the chat store (ChatStore).
 */
public class GroupCacheManager {

	private static GroupCacheManager instance;

	public static synchronized GroupCacheManager getInstance() {
		if (instance == null) {
			instance = new GroupCacheManager();
		}
		return instance;
	}

	public static GroupCacheManager a() {
		return getInstance();
	}

	private static ChatStore store() {
		return ChatStore.getInstance();
	}

	/** The conversations of loadName: pinned first, then the most recent. */
	public List<ChatFriendsNew> getChatFriends(String loadName) {
		return store().queryFriends(loadName);
	}

	/** The conversation of loadName with userName, or null. */
	public ChatFriendsNew getChatFriend(String loadName, String userName) {
		return store().queryFriend(loadName, userName);
	}

	/** Adds the conversation or updates the one with the same loadName and userName. */
	public void saveChatFriend(ChatFriendsNew friend) {
		if (StringUtils.isEmpty(friend.getUpdateDate())) {
			friend.setUpdateDate(String.valueOf(System.currentTimeMillis()));
		}
		store().saveFriend(friend);
	}

	/** Removes the conversation with its messages. */
	public void deleteChatFriend(ChatFriendsNew friend) {
		if (friend != null) {
			deleteChatFriend(friend.getLoadName(), friend.getUserName());
		}
	}

	public void deleteChatFriend(String loadName, String userName) {
		store().deleteFriend(loadName, userName);
	}

	/** Writes the group's new avatar, name and member count into the conversations with it. */
	public synchronized void updateGroup(String groupId, String avatar, String name, String memberCount) {
		for (ChatFriendsNew friend : store().queryFriends(ChatStore.owner())) {
			if (!StringUtils.isEmpty(groupId) && groupId.equals(friend.getGroupID())) {
				if (avatar != null) friend.setHeadUrl(avatar);
				if (name != null) friend.setNickName(name);
				if (memberCount != null) friend.setGroup_number_num(memberCount);
				store().saveFriend(friend);
			}
		}
	}

	/** "1" silences the group's sound reminder, "0" turns it on again. */
	public synchronized void setGroupRemindAudio(String groupId, String value) {
		for (ChatFriendsNew friend : store().queryFriends(ChatStore.owner())) {
			if (!StringUtils.isEmpty(groupId) && groupId.equals(friend.getGroupID())) {
				friend.setGroup_remind_audio(value);
				store().saveFriend(friend);
			}
		}
	}

	/** "1" pins the group's conversation on top, "0" unpins it. */
	public synchronized void setGroupTop(String groupId, String value) {
		for (ChatFriendsNew friend : store().queryFriends(ChatStore.owner())) {
			if (!StringUtils.isEmpty(groupId) && groupId.equals(friend.getGroupID())) {
				friend.setGroup_lietop(value);
				store().saveFriend(friend);
			}
		}
	}

	/** Removes every conversation of loadName, with the messages. */
	public synchronized void clear(String loadName) {
		for (ChatFriendsNew friend : store().queryFriends(loadName)) {
			store().deleteFriend(loadName, friend.getUserName());
		}
	}

	/** Removes every conversation of the logged-in user. */
	public void clearAll() {
		clear(ChatStore.owner());
	}
}
