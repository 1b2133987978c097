package unnamed;

/**
 * Chat names are "blued" followed by the uid (one-to-one) or the gid (group); the chat id is that
 * number.
 */
public class ChatIdUtils {
	public static final String PREFIX = "blued";

	/** "blued1024" gives "1024"; a name without trailing digits gives "". */
	public static String getChatId(String userName) {
		if (StringUtils.isEmpty(userName)) {
			return "";
		}
		int i = userName.length();
		while (i > 0 && Character.isDigit(userName.charAt(i - 1))) {
			i--;
		}
		return userName.substring(i);
	}

	public static String getUserName(String id) {
		return PREFIX + id;
	}
}
