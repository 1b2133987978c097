package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.feed.fragment.FeedSendFragment;

import org.json.JSONObject;

/**
 * The server's answer to the post: on success the screen closes (closeOnDone) with a toast; on a refusal
 * the server's message (or the upload failure text) is shown and the screen stays for another try.
 */
public class SendRequestCallback extends RequestCallback<String> {
	private final FeedSendFragment fragment;
	private final boolean closeOnDone;

	public SendRequestCallback(FeedSendFragment fragment, boolean closeOnDone) {
		this.fragment = fragment;
		this.closeOnDone = closeOnDone;
	}

	@Override
	public void callback(String response, boolean isCache) {
		fragment.dismissProgress();
		ImageTaskManager.getInstance().reset();
		String message = null;
		boolean ok = false;
		try {
			JSONObject json = new JSONObject(response);
			ok = json.optInt("code") == 200;
			message = json.optString("message", null);
		} catch (Exception e) {
			// no answer
		}
		if (!ok) {
			if (message != null && message.length() > 0) {
				ToastUtils.showToast(message);
			} else {
				ToastUtils.showToastRes(R.string.feed_add_upload_fail);
			}
			return;
		}
		ToastUtils.showToastRes(R.string.feed_add_done);
		if (closeOnDone && fragment.getActivity() != null) {
			fragment.getActivity().finish();
		}
	}
}
