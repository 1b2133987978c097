package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.chat.activity.ChatSettingActivity;

import org.json.JSONObject;

/** Result of emptying the chat history in ChatSettingActivity. */
public class DeleteCallback extends ResponseCallback<String> {
	private final ChatSettingActivity activity;

	public DeleteCallback(ChatSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		if (ChatSettingActivity.getLoadingDialog(activity) != null
				&& ChatSettingActivity.getLoadingDialog(activity).isShowing()) {
			ChatSettingActivity.getLoadingDialog(activity).dismiss();
		}
		boolean ok = false;
		try {
			ok = response != null && new JSONObject(response).optInt("code") == 200;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (ok) {
			ChatSettingActivity.markDeleted(activity);
			ChatMsgDispatcher.getInstance(activity).dispatch(null);
			ToastUtils.show(R.string.chat_delete_success);
		} else {
			ToastUtils.show(R.string.common_net_error);
		}
	}
}
