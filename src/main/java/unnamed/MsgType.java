package unnamed;

/**
 * Message types (ChatMsgNew.msgType) and send states (ChatMsgNew.msgStateStr) of the chat.
 */
public class MsgType {
	public static final String MSG_TEXT = "text";
	public static final String MSG_IMAGE = "img";
	public static final String MSG_AUDIO = "audio";
	public static final String MSG_LOCATION = "map";
	/** A group share sent into a chat (group card). */
	public static final String TYPE_DEFAULT = "group_share";
	/** A group invitation sent to one user. */
	public static final String TYPE_SHARE = "group_invite";
	/** The answer to an invitation: updates the status of the invitation row. */
	public static final String MSG_INVITE = "group_invite_reply";

	public static final String STATE_SENDING = "sending";
	public static final String STATE_SENT = "has_send";
	public static final String STATE_FAILED = "op_fail";
	/** Received and not yet seen in the chat page. */
	public static final String STATE_RECEIVED = "get";
	public static final String STATE_READ = "has_read";

	public static final String MSG_PENDING = STATE_SENDING;
	/** Status of an invitation that has been answered. */
	public static final String MSG_STATUS_UPDATE = "invite_done";
}
