package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.chat.activity.ChatActivity;

import org.json.JSONObject;

/**
 * Server answer to a text message: MessageSender has already marked the row
 * sent or failed; the list is refreshed and a failure is announced with the server's message.
 */
public class SendTextCallback extends ResponseCallback<String> {
	private final ChatActivity activity;

	public SendTextCallback(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		ChatAdapter adapter = ChatActivity.getChatAdapter(activity);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		String message = null;
		try {
			if (response != null) {
				JSONObject json = new JSONObject(response);
				if (json.optInt("code") == 200) {
					return;
				}
				message = json.optString("message");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (StringUtils.isEmpty(message)) {
			ToastUtils.show(R.string.chat_send_failed);
		} else {
			ToastUtils.show(message);
		}
	}
}
