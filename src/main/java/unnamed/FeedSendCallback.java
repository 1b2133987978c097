package unnamed;

import android.app.Dialog;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.PublishedFeedActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Answer of UserApi.publishFeed. A post with a picture continues with the picture upload
 * (FeedUploadCallback); a text post is done and the screen closes with RESULT_OK.
 */
public class FeedSendCallback extends ResponseCallback<String> {
	private final PublishedFeedActivity activity;

	/**
	 * The created post: its id and "0" while its picture is still to come.
	 */
	private static class AddedFeed {
		String feed_id;
		String feed_status;
	}

	public FeedSendCallback(PublishedFeedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		ListEnvelope<AddedFeed> result = ListEnvelope.parse(response, AddedFeed.class);
		if (result == null || !result.isOk() || result.getData().isEmpty()) {
			fail(activity, result);
			return;
		}
		AddedFeed feed = result.getData().get(0);
		String picturePath = PublishedFeedActivity.getPicturePath(activity);
		if (!StringUtils.isEmpty(picturePath) && new File(picturePath).exists()) {
			try {
				Dialog loading = PublishedFeedActivity.getLoadingDialog(activity);
				if (loading != null && !loading.isShowing() && !activity.isFinishing()) {
					loading.show();
				}
				UserApi.uploadFeedPic(activity.uploadCallback, feed.feed_id, new FileInputStream(picturePath));
				return;
			} catch (FileNotFoundException e) {
				fail(activity, null);
				return;
			}
		}
		ToastUtils.show(R.string.feed_published_ok);
		PublishedFeedActivity.finishWithResult(activity);
	}

	/**
	 * Shows the server's message (or a network error) and lets the user send again.
	 */
	static void fail(PublishedFeedActivity activity, ListEnvelope<?> result) {
		DialogUtils.dismissDialog(PublishedFeedActivity.getLoadingDialog(activity));
		PublishedFeedActivity.getRightTitleView(activity).setEnabled(true);
		if (result != null && !StringUtils.isEmpty(result.message)) {
			ToastUtils.show(result.message);
		} else {
			ToastUtils.show(R.string.common_net_error);
		}
	}
}
