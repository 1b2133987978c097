package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.PublishedFeedActivity;

/**
 * Answer of the post's picture upload: the post is complete and the screen closes with RESULT_OK.
 */
public class FeedUploadCallback extends ResponseCallback<String> {
	private final PublishedFeedActivity activity;

	public FeedUploadCallback(PublishedFeedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		ListEnvelope<Object> result = ListEnvelope.parse(response, Object.class);
		if (result == null || !result.isOk()) {
			FeedSendCallback.fail(activity, result);
			return;
		}
		DialogUtils.dismissDialog(PublishedFeedActivity.getLoadingDialog(activity));
		ToastUtils.show(R.string.feed_published_ok);
		PublishedFeedActivity.finishWithResult(activity);
	}
}
