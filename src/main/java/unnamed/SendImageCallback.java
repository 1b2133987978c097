/*
 * Judges success only by a top-level code of 200 in the JSON body, then sets the message state,
 * writes the message to ChatStore, dispatches it and refreshes the chat list.
 */
package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.chat.activity.ChatActivity;
import com.rallerel.blued.chat.model.ChatMsgNew;

import org.json.JSONObject;

/**
 * Answer of UserApi.shareToUsers for a group invitation sent to one user: the invitation row
 * becomes sent or failed and is stored.
 */
public class SendImageCallback extends ResponseCallback<String> {
	private final ChatActivity activity;
	private final ChatMsgNew msg;

	public SendImageCallback(ChatActivity activity, ChatMsgNew msg) {
		this.activity = activity;
		this.msg = msg;
	}

	@Override
	public void callback(String response, boolean isCache) {
		boolean ok = false;
		try {
			// A null body, unparsable JSON or any other code counts as failed; the exception is
			// only logged.
			ok = response != null && new JSONObject(response).optInt("code") == 200;
		} catch (Exception e) {
			e.printStackTrace();
		}
		msg.setMsgStateStr(ok ? MsgType.STATE_SENT : MsgType.STATE_FAILED);
		// An id of 0 means the row was never stored, so it is inserted and the conversation entry
		// is touched with the message time; otherwise the row is updated.
		if (msg.getId() == 0) {
			ChatStore.getInstance().insertMsg(msg);
			ChatStore.getInstance().touchFriend(msg.getLoadName(), msg.getUserName(), null, null,
					msg.getGroupID(), null, msg.getTimestamp());
		} else {
			ChatStore.getInstance().updateMsg(msg);
		}
		ChatMsgDispatcher.getInstance(activity).dispatch(msg);
		ChatAdapter adapter = ChatActivity.getChatAdapter(activity);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (!ok) {
			ToastUtils.show(R.string.chat_send_failed);
		}
	}
}
